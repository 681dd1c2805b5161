package com.norbevan.seastorm.download;

import android.content.Context;
import android.os.AsyncTask;

import com.norbevan.seastorm.R;
import com.norbevan.seastorm.net.DownloadEntry;
import com.norbevan.seastorm.urls.NhcConfig;
import com.norbevan.seastorm.util.BufferedRandomAccessFile;
import com.norbevan.seastorm.util.DataUtils;
import com.norbevan.seastorm.util.FileUtils;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.MemoryUtils;
import com.norbevan.seastorm.util.ValueChecks;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

/**
 * Populate list of time of event values and list of station names from the
 * forecast station datafile.
 */
public class ForecastModelParser extends AsyncTask<String, String, Void> {
	
	private static final String TAG = ForecastModelParser.class.getSimpleName();
	
	private String dataPath;
	private boolean failed = false;
	private boolean truncated = false;
	
	// stations skipped while parsing
	private Set<String> excludedStations;
	
	private ParserListener listener;
	private String downloadingMessage;
	private String reducingMessage;
	private String parsingMessage;
	
	private Set<String> stationNames;
	/**
	 * Keys are "station::time"; each value lists the starting byte offsets of matching lines.
	 */
	private Map<String, ArrayList<Long>> indexByStation;
	private Map<Long, HashSet<String>> timesByValue;
	private Set<Integer> levels;
	
	/** Maximum number of bytes at the end of the file that are parsed */
	private long maxBytes;

	
	public ForecastModelParser(Context context, Set<String> excludedStations, ParserListener listener) {
		this.excludedStations = excludedStations;
		this.listener = listener;
		// messages
		downloadingMessage = context.getResources().getString(R.string.dialog_modelview_progress_downloading);
		reducingMessage = context.getResources().getString(R.string.dialog_modelview_progress_reducing);
		parsingMessage = context.getResources().getString(R.string.dialog_modelview_progress_parsing);
		// values
		stationNames = new TreeSet<>();
		indexByStation = new HashMap<>();
		timesByValue = new TreeMap<>();
		levels = new TreeSet<>();
		// Devices reporting a memory class of at least 24 parse the last 3 MiB (3145728 bytes);
		// others parse the last 1 MiB.
		if (MemoryUtils.getMemoryClass(context) >= 24) {
			maxBytes = 3145728L;
		} else {
			// keep a smaller tail of the file on low-memory devices
			maxBytes = 1048576L;
		}
	}
	
	/** Prepare for parsing -- Runs on UI thread */
	@Override
	protected void onPreExecute() {
		listener.onStart();
	}
	
	/** Attempt download. Parse on success. File caching logic is in the FileFetcher. */
	@Override
	protected Void doInBackground(String... params) {
		try {
			// The demo file is copied from the assets instead of being downloaded.
			if (params[0].equals("demo/forecastmodels.dat")) {
				dataPath = DataUtils.copyAssetToCache("demo/forecastmodels.dat");
			} else {
				String sourceTarget = NhcConfig.atcfAidPublicFallbackUrl + "/" + params[0];
				DownloadEntry de = FileFetcher.fetchCached(sourceTarget, true);
				dataPath = de.getPath();
				// The listing names gzip files; the parser reads their plain text, so they are
				// unpacked first. A failed download leaves no file and fails here.
				if (sourceTarget.endsWith(".gz")) {
					dataPath = gunzip(dataPath);
				}
			}
		} catch (Exception e) {
			failed = true;
			Logger.logException(TAG, e);
		}
		if (!failed) {
			BufferedRandomAccessFile raf = null;
			try {
				
				// Store for comparison to retain final consecutive entries
				long indexVal;
				long indexStartMaxCache;
				String timeVal;
				
				raf = new BufferedRandomAccessFile(dataPath, "r", 1024 * 64);
				raf.seek(0);
				
				indexVal = raf.getFilePointer();
				
				long fileBytes = raf.length();
				// Progress is reported about every 1% of the bytes to parse; for a 500000 byte
				// file, each 5000 bytes.
				long occasionalPublishThreshold = fileBytes / 100;
				long occasionalPublishSize = fileBytes / 100;
				if (fileBytes > maxBytes) {
					// the file is too large: parse only its tail
					publishProgress(reducingMessage);
					// Seeks to maxBytes before the end; the first line read there may start
					// mid-record.
					raf.seek(fileBytes - maxBytes);
					indexStartMaxCache = raf.getFilePointer();
					// skip the partial line at the seek position
					raf.readNextLine();
					String[] tokens = raf.readNextLine().split(",");
					timeVal = tokens[2].trim();
					// Skips every line sharing the first complete line's time value, since entries
					// for that time may begin before the seek point and would be incomplete.
					// Assumes lines are grouped by time and that another time value follows; a
					// null line ends in an exception.
					while (tokens[2].trim().equals(timeVal)) {
						indexVal = raf.getFilePointer();
						tokens = raf.readNextLine().split(",");
						if (this.isCancelled()) {
							break;
						}
					}
					raf.seek(indexVal); // return to the first entry with a new time value
					// Thresholds are recomputed relative to the new start; for a 3145728 byte tail
					// the step is about 31457 bytes.
					occasionalPublishThreshold = (indexVal + (maxBytes / 100));
					occasionalPublishSize = ((maxBytes - (indexVal - indexStartMaxCache)) / 100);
				}
				
				System.gc();
				
				int percentComplete = 1;
				publishProgress(parsingMessage + ": 0%");
				
				String line;
				while ((line = raf.readNextLine()) != null) {
					String[] tokens = line.split(",");
					// Columns are comma separated: column 2 is the time, column 4 the station
					// name, column 5 the level. A malformed line throws and stops parsing, leaving
					// partial results flagged as truncated.
					long thisAtcfTime = Long.parseLong(tokens[2].trim());
					String thisStationName = tokens[4].trim();
					int thisLevel = Integer.parseInt(tokens[5].trim());
					if (!excludedStations.contains(thisStationName)) {
						stationNames.add(thisStationName);
						ArrayList<Long> entryIndices = indexByStation.get(thisStationName + "::" + thisAtcfTime);
						if (entryIndices == null) {
							entryIndices = new ArrayList<>();
							indexByStation.put(thisStationName + "::" + thisAtcfTime, entryIndices);
						}
						// indexVal still holds the offset at which this line started, so the
						// stored offset points to the line's beginning.
						entryIndices.add(indexVal);
						HashSet<String> stationsAtThisTime = timesByValue.get(thisAtcfTime);
						if (stationsAtThisTime == null) {
							stationsAtThisTime = new HashSet<>();
							timesByValue.put(thisAtcfTime, stationsAtThisTime);
						}
						stationsAtThisTime.add(thisStationName);
						// Only levels of 6 or more are collected.
						if (thisLevel >= 6) {
							levels.add(thisLevel);
						}
					} // end if not excludedStations
					indexVal = raf.getFilePointer();
					// occasionally inform the listener of progress
					if (indexVal > occasionalPublishThreshold) {
						// The percentage stops at 100 even if more thresholds are crossed.
						publishProgress(parsingMessage + ": " + ((percentComplete < 100) ? percentComplete++ : percentComplete) + "%");
						occasionalPublishThreshold += occasionalPublishSize;
					}
					if (this.isCancelled()) {
						Logger.logMessage(TAG, "cancelled -- terminating parsing loop");
						break;
					}
				} // end while
				
				System.gc();
				
			} catch (Exception e) {
				truncated = true;
				Logger.logException(TAG, e);
			} finally {
				try {
					raf.close();
					// A cancelled parse deletes the cached data file so an incompletely used
					// download is not kept.
					if (this.isCancelled()) {
						Logger.logMessage(TAG, "deleting " + dataPath);
						FileUtils.deleteFile(dataPath);
					}
				} catch (Exception e) {
					Logger.logException(TAG, e);
				}
			} // end finally
		} // end if !failed
		return null;
	}
	
	/** Unpacks a gzip file next to itself and returns the unpacked file's path. */
	private static String gunzip(String gzipPath) throws IOException {
		String plainPath = gzipPath + ".txt";
		try (InputStream in = new GZIPInputStream(new FileInputStream(gzipPath));
				OutputStream out = new FileOutputStream(plainPath)) {
			byte[] buffer = new byte[64 * 1024];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		}
		return plainPath;
	}

	/** Pass progress messages back to the listener */
	@Override
	protected void onProgressUpdate(String... values) {
		listener.onProgress(values[0]);
	}
	
	/** After attempting download AND parsing, provide results to the listener */
	@Override
	protected void onPostExecute(Void result) {
		// A failed download reports an error; a parse that yields any empty collection reports a
		// failure instead.
		if (failed) {
			listener.onError();
		} else if (
				ValueChecks.isNotBlank(dataPath)
				&& ValueChecks.isNotEmpty(stationNames)
				&& ValueChecks.isNotEmpty(indexByStation)
				&& ValueChecks.isNotEmpty(timesByValue)
				&& ValueChecks.isNotEmpty(levels)) {
			listener.onSuccess(dataPath, stationNames, indexByStation, timesByValue, levels);
		} else {
			listener.onFailure();
		}
	}
	
	public interface ParserListener {
		public void onStart();
		public void onProgress(String message);
		public void onSuccess(
				String dataPath,
				Set<String> stationNames,
				Map<String, ArrayList<Long>> indexByStation,
				Map<Long, HashSet<String>> timesByValue,
				Set<Integer> levels);
		public void onError();
		public void onFailure();
	}
	
}
