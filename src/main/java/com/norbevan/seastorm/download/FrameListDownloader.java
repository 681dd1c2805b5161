/*
 * Builds the list of image frames for the selected map and downloads each frame into the cache. A
 * listing is fetched first: an HTML index for marine maps, or a text listing whose first token per
 * line names a frame for GOES and floater maps. Each frame is then fetched with FileFetcher in
 * turn. The background loop fills frameUrls and publishes "message: k/n" strings. onProgressUpdate
 * parses these on the UI thread to hand over frame k-1, and onPostExecute reports the whole list.
 */
package com.norbevan.seastorm.download;

import android.content.Context;
import android.os.AsyncTask;

import com.norbevan.seastorm.R;
import com.norbevan.seastorm.net.DownloadEntry;
import com.norbevan.seastorm.urls.NhcConfig;
import com.norbevan.seastorm.util.ArrayResources;
import com.norbevan.seastorm.util.FileUtils;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.StormFeedParser;
import com.norbevan.seastorm.util.ValueChecks;
import com.norbevan.seastorm.ui.activities.DetailActivity;
import com.norbevan.seastorm.ui.activities.SummaryActivity;

import java.util.ArrayList;
import java.util.List;

public class FrameListDownloader extends AsyncTask<Void, String, Void> {
	
	private static final String TAG = FrameListDownloader.class.getSimpleName();
	
	private boolean failed;
	private int mapType;
	private String listingHtml;
	
	// current map selections of the summary screen
	private String marineType = SummaryActivity.mapTypeMarine;
	private String goesType = SummaryActivity.mapTypeGoes;
	/**
	 * These selections are copied from the SummaryActivity statics when the task is constructed,
	 * so later changes there do not affect a running task.
	 */
	private String selectedType = SummaryActivity.atMapType;
	private String atlanticLocation = SummaryActivity.atGoesLocation;
	private String goesTypeValue = SummaryActivity.atGoesType;
	private String eastPacificType = SummaryActivity.epMapType;
	private String eastPacificLocation = SummaryActivity.epGoesLocation;
	private String goesEastPacificType = SummaryActivity.epGoesType;
	
	// Floater map selection
	private String floaterType = DetailActivity.floaterMapGoesType;
	/**
	 * Inserted through String.format into the floater listing pattern when mapType is 7.
	 */
	private String floaterValue;
	
	// Local paths of the downloaded frames
	private List<String> frameUrls = new ArrayList<>();
	
	private String frameListMessage;
	/**
	 * Prefix of per-frame progress text; onProgressUpdate parses the text back, so this string
	 * must contain no ':' or '/'.
	 */
	private String frameMessage;

	private FrameListener callback;
	
	
	public FrameListDownloader(Context context, int mapType, String floaterValue, FrameListener callback) {
		frameListMessage = context.getResources().getString(R.string.dialog_bitmapview_progress_framelist);
		frameMessage = context.getResources().getString(R.string.dialog_bitmapview_progress_frames);
		this.mapType = mapType;
		this.floaterValue = floaterValue;
		this.callback = callback;
	}
	
	/** Important: this executes on the UI thread once the download begins. */
	@Override
	protected void onPreExecute() {
		callback.onStart(frameListMessage);
	}
	
	/** Download the frame listing of the selected map, then each of its frames. */
	@Override
	protected Void doInBackground(Void... params) {
		// Each fetch replaces this entry; a mapType other than 1, 2 or 7 fetches nothing and
		// leaves the frame list empty.
		DownloadEntry de = new DownloadEntry();
		try {
			StringBuilder mapUrl = new StringBuilder();
			List<String> srcFrameUrls = new ArrayList<>();
			// prepare the download target
			// Summary Map
			if (mapType == 1) {
				// If neither type matches, no frame URLs are built, and onPostExecute reports
				// failure because frameUrls stays empty.
				if (selectedType.equals(marineType)) {
					String sourceUrlSsdSummaryMapAtlanticFrames = mapUrl.append(NhcConfig.ssdBaseUrl).append(ArrayResources.getStringAt(0, R.array.summaryMap_atlantic_marine_array_urls)).toString();
					de = FileFetcher.fetchCached(sourceUrlSsdSummaryMapAtlanticFrames, true);
					SummaryActivity.atMarineIndexPath = de.getPath();
					// Each value found in the index page is appended to the index URL after a
					// slash to form a frame URL.
					Iterable<String> htmlLinks = StormFeedParser.findAttributes(FileUtils.readFileText(SummaryActivity.atMarineIndexPath), "a", "href", ".jpg", "href");
					for (String s : htmlLinks) {
						srcFrameUrls.add(sourceUrlSsdSummaryMapAtlanticFrames + "/" + s);
					}
				} else if (selectedType.equals(goesType)) {
					mapUrl.append(NhcConfig.ssdBaseUrl);
					mapUrl.append(ArrayResources.translateString(atlanticLocation, R.array.summaryMap_goes_atlantic_location_array_vals, R.array.summaryMap_goes_atlantic_location_array_urls));
					// Remember the base url so we can append the frame name later
					String urlBase = mapUrl.toString();
					mapUrl.append(ArrayResources.translateString(goesTypeValue, R.array.summaryMap_goes_type_array_vals, R.array.summaryMap_goes_type_array_loopreference_urls));
					String sourceUrlSsdSummaryMapAtlanticLocation = mapUrl.toString();
					de = FileFetcher.fetchCached(sourceUrlSsdSummaryMapAtlanticLocation, true);
					listingHtml = de.getPath();
					// Extract the actual loop frames
					Iterable<String> htmlLines = FileUtils.readFileLines(listingHtml);
					for (String s : htmlLines) {
						// Only the first whitespace-separated token is used, so a line "f01.jpg
						// 12K" yields urlBase + "/f01.jpg".
						String[] htmlTokens = s.split("\\s+");
						srcFrameUrls.add(urlBase + "/" + htmlTokens[0]);
					}
				}
			} else if (mapType == 2) {
				if (eastPacificType.equals(marineType)) {
					String sourceUrlSsdSummaryMapEpacFrames = mapUrl.append(NhcConfig.ssdBaseUrl).append(ArrayResources.getStringAt(0, R.array.summaryMap_easternPacific_marine_array_urls)).toString();
					de = FileFetcher.fetchCached(sourceUrlSsdSummaryMapEpacFrames, true);
					SummaryActivity.epMarineIndexPath = de.getPath();
					Iterable<String> htmlLinks = StormFeedParser.findAttributes(FileUtils.readFileText(SummaryActivity.epMarineIndexPath), "a", "href", ".jpg", "href");
					for (String s : htmlLinks) {
						srcFrameUrls.add(sourceUrlSsdSummaryMapEpacFrames + "/" + s);
					}
				} else if (eastPacificType.equals(goesType)) {
					mapUrl.append(NhcConfig.ssdBaseUrl);
					mapUrl.append(ArrayResources.translateString(eastPacificLocation, R.array.summaryMap_goes_easternPacific_location_array_vals, R.array.summaryMap_goes_easternPacific_location_array_urls));
					// Following will remain the same as new children are appended below
					String urlBase = mapUrl.toString();
					mapUrl.append(ArrayResources.translateString(goesEastPacificType, R.array.summaryMap_goes_type_array_vals,R.array.summaryMap_goes_type_array_loopreference_urls));
					String sourceUrlSsdSummaryMapEpacLocation = mapUrl.toString();
					de = FileFetcher.fetchCached(sourceUrlSsdSummaryMapEpacLocation, true);
					listingHtml = de.getPath();
					// Extract the actual loop frames
					Iterable<String> htmlLines = FileUtils.readFileLines(listingHtml);
					for (String s : htmlLines) {
						String[] htmlTokens = s.split("\\s+");
						srcFrameUrls.add(urlBase + "/" + htmlTokens[0]);
					}
				}
			// Floater Map
			} else if (mapType == 7) {
				// The translated pattern has a placeholder for floaterValue.
				String formattedFloaterPath = String.format(ArrayResources.translateString(floaterType, R.array.floaterMap_goes_type_array_vals, R.array.floaterMap_goes_type_array_loopreference_urls), floaterValue);
				String sourceUrlSsdSummaryMapEpacLocation = mapUrl.append(NhcConfig.ssdBaseUrl).append(formattedFloaterPath).toString();
				// Following will remain the same as new children are appended below
				String urlBase = sourceUrlSsdSummaryMapEpacLocation.replace(formattedFloaterPath.split("/")[formattedFloaterPath.split("/").length - 1], "");
				de = FileFetcher.fetchCached(sourceUrlSsdSummaryMapEpacLocation, true);
				listingHtml = de.getPath();
				// Extract the actual loop frames
				Iterable<String> htmlLines = FileUtils.readFileLines(listingHtml);
				for (String s : htmlLines) {
					String[] htmlTokens = s.split("\\s+");
					srcFrameUrls.add(urlBase + htmlTokens[0]);
				}
			}
			frameUrls.clear();
			int i = 1;
			for (String s : srcFrameUrls) {
				// The counter stops at the list size, so three frames give "1/3", "2/3", "3/3" and
				// a single frame gives "1/1". Frame k's message is published before frame k is
				// fetched, so frames 1 to k-1 are already in frameUrls when it is handled.
				publishProgress(frameMessage + ": " + ((i < srcFrameUrls.size()) ? i++ : srcFrameUrls.size()) + "/" + srcFrameUrls.size());
				DownloadEntry frameEntry = FileFetcher.fetchCached(s, true);
				// The path is added whatever the download status, so a frame that could not be
				// fetched still takes a slot.
				frameUrls.add(frameEntry.getPath());
				if (this.isCancelled()) {
					Logger.logMessage(TAG, "cancelled -- terminating frame download loop");
					// a cancelled loop discards the frames downloaded so far
					if (ValueChecks.isNotEmpty(frameUrls)) {
						for (String frameUrl : frameUrls) {
							FileUtils.deleteFile(frameUrl);
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any exception, even after some frames arrived, makes onPostExecute report failure.
			failed = true;
			Logger.logException(TAG, e);
		}
		return null;
	}
	
	/** Pass progress messages back to the listener */
	@Override
	protected void onProgressUpdate(String... values) {
		callback.onProgress(values[0]);
		// Hand the previously downloaded frame to the listener so the list fills progressively
		String firstFrame = "1";
		// "Frames: 3/10" splits to " 3", so frameNumber is 3 and frameUrls.get(1), the second
		// frame, is handed over.
		String currentFrame = values[0].split("/")[0].split(":")[1].trim();
		int frameNumber = Integer.parseInt(currentFrame);
		// Frame 1 has no earlier frame to hand over. The last frame never reaches
		// onFrameDownloaded, so listeners get it only through onSuccess.
		if (frameNumber > Integer.parseInt(firstFrame)) {
			callback.onFrameDownloaded(frameUrls.get(frameNumber - 2));
		}
	}
	
	/** After downloading, provide results back to the listener */
	@Override
	protected void onPostExecute(Void result) {
		// A cancelled AsyncTask runs onCancelled instead of this method, so a cancelled task calls
		// neither onSuccess nor onFailure.
		if (failed) {
			callback.onFailure();
		} else if (ValueChecks.isNotEmpty(frameUrls)) {
			callback.onSuccess(frameUrls);
		} else {
			callback.onFailure();
		}
	}
	
	/**
	 * Callbacks arrive on the UI thread in this order: onStart, then onProgress with
	 * onFrameDownloaded, then one of onSuccess or onFailure.
	 */
	public interface FrameListener {
		public void onStart(String message);
		public void onProgress(String message);
		public void onFrameDownloaded(String path);
		public void onSuccess(List<String> frames);
		public void onFailure();
	}
	
}
