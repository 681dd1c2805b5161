/*
 * Runs one background download chosen by the request code: codes 101 to 107 fill static fields on
 * SummaryActivity and 201 to 206 fill static fields on DetailActivity. Each branch fetches through
 * FileFetcher.fetchCached, stores the returned path and status, and for feeds parses the
 * downloaded text into the activity. Any exception inside a branch only sets that item's status to
 * UnavailableDueToDownloadError. A finally block then clears the item's busy or disabled flag and
 * posts a message code to the owning activity, so it is notified on success and failure alike. A
 * request code outside these values does nothing and sends no message.
 */
package com.norbevan.seastorm.util;

import android.content.Context;

import com.norbevan.seastorm.R;
import com.norbevan.seastorm.urls.NhcConfig;
import com.norbevan.seastorm.model.DownloadStatus;
import com.norbevan.seastorm.net.DownloadEntry;
import com.norbevan.seastorm.download.FileFetcher;
import com.norbevan.seastorm.ui.activities.DetailActivity;
import com.norbevan.seastorm.ui.activities.SummaryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;

public class NhcFetchTask implements Runnable {

	/**
	 * Fixed at construction; run() uses it to pick exactly one branch.
	 */
	private int requestCode;
	
	public NhcFetchTask(final Context ctx, final int requestCode) {
		this.requestCode = requestCode;
	}
	
	@Override
	public void run() {
		// The thread name carries the request code, for example SeaStorm_NHCService_107, so
		// concurrent downloads can be told apart.
		Thread.currentThread().setName("SeaStorm_NHCService_" + requestCode);
		// Placeholder entry; each branch that uses it replaces it with the result of fetchCached.
		DownloadEntry fileInfo = new DownloadEntry();

		// each request code downloads one feed or map and then reports back to its activity
		if (requestCode == 101) {
			try {
				// Path and status are stored before parsing, so if parsing throws, the path stays
				// set and the catch overwrites only the status.
				fileInfo = FileFetcher.fetchCached(NhcConfig.atIndexUrl, true);
				SummaryActivity.atIndexPath = fileInfo.getPath();
				SummaryActivity.atlanticStormsStatus = fileInfo.getStatus();
				// When no file exists at the returned path, parsing is skipped and atlanticStorms
				// keeps its previous value.
				if (FileUtils.fileExists(SummaryActivity.atIndexPath)) {
					String contentAdvisories = FileUtils.readFileText(SummaryActivity.atIndexPath);
					SummaryActivity.atlanticStorms = StormFeedParser.parseFeed(contentAdvisories); 
				}
			} catch(Exception ex) {
				SummaryActivity.atlanticStormsStatus = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				SummaryActivity.atIndexBusy = false;
				// Runs in finally, so the summary screen gets 202 even after a failure, with
				// atIndexBusy already cleared.
				MessageSender.sendSummaryMessage(202);
			}
		} else if (requestCode == 102) {
			try {
				String url = "";
				String fullUrl = "";
				// The map source depends on atMapType: basic maps and most marine entries are NHC
				// base URL plus a translated suffix, the first marine entry is an index page
				// scanned for images, and GOES images are assembled from location and type parts.
				// A type matching none of the three leaves atMapPath and atMapStatus untouched.
				if(SummaryActivity.atMapType.equalsIgnoreCase(SummaryActivity.mapTypeBasic)) {
					// Atlantic Basic Preferences
					url = ArrayResources.translateString(SummaryActivity.atBasicSelection,
							R.array.summaryMap_atlantic_basic_array_vals,
							R.array.summaryMap_atlantic_basic_array_urls);
					
					DownloadEntry mapInfo;
					// translateString maps the saved selection value to its paired entry in the
					// URL array, which is appended to the NHC base URL.
					fullUrl = NhcConfig.nhcBaseUrl + url;

					mapInfo = FileFetcher.fetchCached(fullUrl, true);
					SummaryActivity.atMapPath = mapInfo.getPath();
					SummaryActivity.atMapStatus = mapInfo.getStatus();
				} else if (SummaryActivity.atMapType.equalsIgnoreCase(SummaryActivity.mapTypeMarine)) {
					// Atlantic Imagery Preferences
					boolean flMIMC = false;

					// Only the first entry of the marine values array takes the index-scan path
					// below; every other entry is fetched directly.
					if (SummaryActivity.atMarineSelection.equalsIgnoreCase(ArrayResources.getStringAt(
							0,R.array.summaryMap_atlantic_marine_array_vals))) {
						flMIMC = true;
					} 
					
					if (flMIMC) {
						url = ArrayResources.getStringAt(
								0, R.array.summaryMap_atlantic_marine_array_urls);

						DownloadEntry indexInfo;
						fullUrl = NhcConfig.ssdBaseUrl + url;

						ArrayList<String> matching = null;
						indexInfo = FileFetcher.fetchCached(fullUrl, true);
						SummaryActivity.atMarineIndexPath = indexInfo.getPath();
						SummaryActivity.atMarineIndexStatus = indexInfo.getStatus();
						
						// Collects the href values of anchor tags ending in .jpg from the
						// downloaded index page.
						matching = StormFeedParser.findAttributes(FileUtils.readFileText(
								SummaryActivity.atMarineIndexPath), "a", "href", ".jpg", "href" );

						// Takes the last matching link in page order, so links [a.jpg, b.jpg] give
						// fullUrl/b.jpg. An index with no .jpg links makes get(-1) throw, which
						// the catch turns into UnavailableDueToDownloadError.
						String mostRecentImageUrl = fullUrl + "/"
								+ matching.get(matching.size() - 1);
						DownloadEntry mapInfo = FileFetcher.fetchCached(mostRecentImageUrl, true);
						SummaryActivity.atMapPath = mapInfo.getPath();
						SummaryActivity.atMapStatus = mapInfo.getStatus();
					} else {
						url = ArrayResources.translateString(SummaryActivity.atMarineSelection,
								R.array.summaryMap_atlantic_marine_array_vals,
								R.array.summaryMap_atlantic_marine_array_urls);

						fullUrl = NhcConfig.nhcBaseUrl + url;
						DownloadEntry mapInfo;
						mapInfo = FileFetcher.fetchCached(fullUrl, true);
						SummaryActivity.atMapPath = mapInfo.getPath();
						SummaryActivity.atMapStatus =  mapInfo.getStatus();
					}
				} else if (SummaryActivity.atMapType.equalsIgnoreCase(SummaryActivity.mapTypeGoes)) {
					// Atlantic GOES Preferences

					url = NhcConfig.ssdBaseUrl + 
							ArrayResources.translateString(SummaryActivity.atGoesLocation,
							R.array.summaryMap_goes_atlantic_location_array_vals,
							R.array.summaryMap_goes_atlantic_location_array_urls)+
							ArrayResources.translateString(SummaryActivity.atGoesType,
							R.array.summaryMap_goes_type_array_vals,
							R.array.summaryMap_goes_type_array_urls);

					DownloadEntry mapInfo;

					// The URL is the SSD base plus the translated location part plus the
					// translated type part; with atGoesLarge set, replace turns every .jpg in it
					// into -l.jpg, so .../x.jpg becomes .../x-l.jpg.
					if (SummaryActivity.atGoesLarge) {
						url = url.replace(".jpg", "-l.jpg");
					}

					// The GOES URL is already absolute, so no base is prepended here.
					mapInfo = FileFetcher.fetchCached(url, true);
					SummaryActivity.atMapPath = mapInfo.getPath();
					SummaryActivity.atMapStatus = mapInfo.getStatus();
				} 
			} catch(Exception ex) {
				SummaryActivity.atMapStatus = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				SummaryActivity.atMapBusy = false;
				// Message 204 reports the Atlantic map result after atMapBusy is cleared, whether
				// the fetch worked or not.
				MessageSender.sendSummaryMessage(204); 
			}
		} else if (requestCode == 103) {
			try {
				fileInfo = FileFetcher.fetchCached(NhcConfig.atOutlookUrl, true);
				SummaryActivity.atOutlookPath = fileInfo.getPath();
				SummaryActivity.atOutlookStatus = fileInfo.getStatus();
				if (FileUtils.fileExists(SummaryActivity.atOutlookPath)) {
					String content = FileUtils.readFileText(SummaryActivity.atOutlookPath);
					// The parsed outlook reaches the activity through storeFeedInActivity with
					// arguments 1 and 3; the Eastern Pacific outlook uses 2 and 3.
					StormFeedParser.storeFeedInActivity(content, 1, 3);
				}
			} catch(Exception ex) {
				SummaryActivity.atOutlookStatus = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				SummaryActivity.atOutlookBusy = false;
				// Message 206 follows the same rule: sent after atOutlookBusy is cleared, on
				// success or failure.
				MessageSender.sendSummaryMessage(206);
			}
		} else if (requestCode == 104) {
			try {
				fileInfo = FileFetcher.fetchCached(NhcConfig.epIndexUrl, true);
				SummaryActivity.epIndexPath = fileInfo.getPath();
				SummaryActivity.easternPacificStormsStatus = fileInfo.getStatus();
				if (FileUtils.fileExists(SummaryActivity.epIndexPath)) {
					String contentAdvisories = FileUtils.readFileText(SummaryActivity.epIndexPath);
					SummaryActivity.easternPacificStorms = StormFeedParser.parseFeed(contentAdvisories); 
				}
			} catch(Exception ex) {
				// Unlike the other branches, this one logs the exception before marking the status
				// unavailable.
				Logger.logException(ex);
				SummaryActivity.easternPacificStormsStatus = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				SummaryActivity.epIndexBusy = false;
				// Message 302 reports the Eastern Pacific index result.
				MessageSender.sendSummaryMessage(302);
			}
		} else if (requestCode == 105) {
			try {
				String url = "";
				String fullUrl = "";
				// Same three map types and branching as the Atlantic map, using the Eastern
				// Pacific arrays and ep fields.
				if(SummaryActivity.epMapType.equalsIgnoreCase(SummaryActivity.mapTypeBasic)) {
					// Eastern Pacific Basic Preferences
					url = ArrayResources.translateString(SummaryActivity.epBasicSelection,
							R.array.summaryMap_easternPacific_basic_array_vals,
							R.array.summaryMap_easternPacific_basic_array_urls);
					
					DownloadEntry mapInfo;
					fullUrl = NhcConfig.nhcBaseUrl + url;

					mapInfo = FileFetcher.fetchCached(fullUrl, true);
					SummaryActivity.epMapPath = mapInfo.getPath();
					SummaryActivity.epMapStatus = mapInfo.getStatus();
				} else if (SummaryActivity.epMapType.equalsIgnoreCase(SummaryActivity.mapTypeMarine)) {
					// Eastern Pacific Imagery Preferences
					boolean flMIMC = false;
					if (SummaryActivity.epMarineSelection.equalsIgnoreCase(ArrayResources.
							getStringAt(0, R.array.summaryMap_easternPacific_marine_array_vals))) {
						flMIMC = true;
					} 
					
					if (flMIMC) {
						url = ArrayResources.getStringAt(
								0, R.array.summaryMap_easternPacific_marine_array_urls);

						DownloadEntry indexInfo;
						fullUrl = NhcConfig.ssdBaseUrl + url;

						ArrayList<String> matching = null;
						indexInfo = FileFetcher.fetchCached(fullUrl, true);
						SummaryActivity.epMarineIndexPath = indexInfo.getPath();
						SummaryActivity.epMarineIndexStatus = indexInfo.getStatus();
						
						matching = StormFeedParser.findAttributes(FileUtils.readFileText(
								SummaryActivity.epMarineIndexPath), "a", "href", ".jpg", "href" );

						// As in the Atlantic case, the last .jpg link is used, and an empty match
						// list ends in the catch.
						String mostRecentImageUrl = fullUrl + "/"
								+ matching.get(matching.size() - 1);
						
						DownloadEntry mapInfo = FileFetcher.fetchCached(mostRecentImageUrl, true);
						SummaryActivity.epMapPath = mapInfo.getPath();
						SummaryActivity.epMapStatus = mapInfo.getStatus();
					} else {
						url = ArrayResources.translateString(SummaryActivity.epMarineSelection,
								R.array.summaryMap_easternPacific_marine_array_vals,
								R.array.summaryMap_easternPacific_marine_array_urls);
						
						DownloadEntry mapInfo;
						fullUrl = NhcConfig.nhcBaseUrl + url;

						mapInfo = FileFetcher.fetchCached(fullUrl, true);
						SummaryActivity.epMapPath = mapInfo.getPath();
						SummaryActivity.epMapStatus = mapInfo.getStatus();
					}
				} else if (SummaryActivity.epMapType.equalsIgnoreCase(SummaryActivity.mapTypeGoes)) {
					// Eastern Pacific GOES Preferences

					url = NhcConfig.ssdBaseUrl + 
							ArrayResources.translateString(SummaryActivity.epGoesLocation,
							R.array.summaryMap_goes_easternPacific_location_array_vals,
							R.array.summaryMap_goes_easternPacific_location_array_urls)+
							ArrayResources.translateString(SummaryActivity.epGoesType,
							R.array.summaryMap_goes_type_array_vals,
							R.array.summaryMap_goes_type_array_urls);

					DownloadEntry mapInfo;

					if (SummaryActivity.epGoesLarge) {
						url = url.replace(".jpg", "-l.jpg");
					}

					mapInfo = FileFetcher.fetchCached(url, true);
					SummaryActivity.epMapPath = mapInfo.getPath();
					SummaryActivity.epMapStatus = mapInfo.getStatus();
				} 
			} catch(Exception ex) {
				SummaryActivity.epMapStatus = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				SummaryActivity.epMapBusy = false;
				// Message 304 reports the Eastern Pacific map result after epMapBusy is cleared.
				MessageSender.sendSummaryMessage(304); 
			}
		} else if (requestCode == 106) {
			try {
				fileInfo = FileFetcher.fetchCached(NhcConfig.epOutlookUrl, true);
				SummaryActivity.epOutlookPath = fileInfo.getPath();
				SummaryActivity.epOutlookStatus = fileInfo.getStatus();
				if (FileUtils.fileExists(SummaryActivity.epOutlookPath)) {
					String content = FileUtils.readFileText(SummaryActivity.epOutlookPath);
					StormFeedParser.storeFeedInActivity(content, 2, 3);
				}
			} catch(Exception ex) {
				SummaryActivity.epOutlookStatus = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				SummaryActivity.epOutlookBusy = false;
				// Message 306 reports the Eastern Pacific outlook result.
				MessageSender.sendSummaryMessage(306);
			}
		}  else if (requestCode == 107) {
			try {
				String url = NhcConfig.atcfAidPublicUrl;

				fileInfo = FileFetcher.fetchCached(url, true);
				SummaryActivity.atcfIndexPath = fileInfo.getPath();
				SummaryActivity.forecastModelsStatus = fileInfo.getStatus();
				
				if (FileUtils.fileExists(SummaryActivity.atcfIndexPath)) {
					String content = FileUtils.readFileText(SummaryActivity.atcfIndexPath);
					// Each match is an href ending in .dat.gz; that href text is used as the key
					// and to find its timestamp in the index.
					ArrayList<String> matching = StormFeedParser.findAttributes(content, "a", "href", ".dat.gz", "href" );

					ArrayList<String> filesDownloaded = new ArrayList<String>();
					// Files whose listed update time is more than 24 whole hours old are skipped.
					int maxAgeHours = 24;
					Date nowDate = new Date();
					// Index timestamps are read in GMT as day, English month abbreviation, year,
					// hour and minute.
					SimpleDateFormat sdfFeed = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US);
					SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyyMMddHH", Locale.US);
					sdfFeed.setTimeZone(TimeZone.getTimeZone("GMT"));
					sdfOutput.setTimeZone(TimeZone.getTimeZone("GMT"));

					// Replaced before the loop, so ranks from an earlier run never remain; it maps
					// each kept filename to its age in whole hours.
					SummaryActivity.modelRanks = new HashMap<String, Integer>();
					for(String stormId : matching) {
						stormId.substring(1, stormId.length()).replace(".dat.gz", "");

						// findHyphenatedPair returns the timestamp text tied to this filename in
						// the index; a blank result keeps the file with age 0.
						String lastUpdatedDtLabel = StormFeedParser.findHyphenatedPair(content, stormId);
						
						int elapsedHours = 0;
						boolean include = true;
						if (ValueChecks.isNotBlank(lastUpdatedDtLabel)) {
							// check max age
							Date lastUpdateDt = sdfFeed.parse(lastUpdatedDtLabel);
							// Integer division by 3,600,000 ms truncates to whole hours: 24 h 59
							// min gives 24 and is kept, 25 h gives 25 and is dropped. A label that
							// fails to parse throws, ending the loop and marking forecast models
							// unavailable with modelRanks only partly filled.
							elapsedHours = (int) ((nowDate.getTime() - lastUpdateDt.getTime()) / (60 * 60 * 1000));

							if(elapsedHours > maxAgeHours) {
								include = false;
							}
						}
						
						if (include == true) {
							filesDownloaded.add(stormId);
							SummaryActivity.modelRanks.put(stormId, elapsedHours);
						}
					}

					// A TreeMap keeps model data sorted by index filename; it is rebuilt on each
					// run.
					SummaryActivity.modelData = new TreeMap<String, ArrayList<String>>();
					for(String filename : filesDownloaded) {
						// Track name: drop the first character, strip .dat.gz, then prefix b and
						// append .dat, so axy01.dat.gz becomes bxy01.dat.
						String trackFilename = filename.substring(1, filename.length());
						trackFilename = "b" + trackFilename.replace(".dat.gz", "") + ".dat";
						
						url = NhcConfig.atcfBtkUrl + "/" + trackFilename;

						fileInfo = FileFetcher.fetchCached(url, true);
						// These fields are overwritten on every iteration, so after the loop they
						// describe the last track fetched.
						SummaryActivity.atcfTrackPath = fileInfo.getPath();
						SummaryActivity.atcfTrackStatus = fileInfo.getStatus();

						if (FileUtils.fileExists(SummaryActivity.atcfTrackPath)) {
							ArrayList<String> contentLines = FileUtils.readFileLines(SummaryActivity.atcfTrackPath);
							// Only tracks whose file exists are added, keyed by the original
							// .dat.gz name so they line up with modelRanks.
							SummaryActivity.modelData.put(filename, contentLines);
						}
					}
				}
			} catch(Exception ex) {
				SummaryActivity.forecastModelsStatus = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				SummaryActivity.atcfBusy = false;
				// Message 402 reports the forecast model result after atcfBusy is cleared.
				MessageSender.sendSummaryMessage(402);
			}
		} 
		else if (requestCode == 201) {
			try {
				// Demo mode copies a bundled asset into the cache instead of fetching, marks it
				// Updated and pauses before notifying.
				if (DetailActivity.demoMode) {
					DetailActivity.trackMapLoadedUrl = DataUtils.copyAssetToCache("demo/detail_trackmap.gif");
					DetailActivity.trackMapState = DownloadStatus.Updated;
					Thread.sleep(400);
				} else {
					fileInfo = FileFetcher.fetchCached(DetailActivity.trackMapSrc, true);
					DetailActivity.trackMapLoadedUrl = fileInfo.getPath();
					DetailActivity.trackMapState = fileInfo.getStatus();
				}
			} catch(Exception ex) {
				DetailActivity.trackMapState = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				DetailActivity.trackMapDisabled = false;
				// trackMapDisabled is cleared before message 502 is posted, on success or failure.
				MessageSender.sendDetailMessage(502);
			}
		} else if (requestCode == 202) {
			try {
				if (DetailActivity.demoMode) {
					DetailActivity.windMapLoadedUrl = DataUtils.copyAssetToCache("demo/detail_windmap.gif");
					DetailActivity.windMapState = DownloadStatus.Updated;
					Thread.sleep(600);
				} else {
					fileInfo = FileFetcher.fetchCached(DetailActivity.windMapSrc, true);
					DetailActivity.windMapLoadedUrl = fileInfo.getPath();
					DetailActivity.windMapState = fileInfo.getStatus();
				}
			} catch(Exception ex) {
				DetailActivity.windMapState = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				DetailActivity.windMapDisabled = false;
				// Message 504 reports the wind map after windMapDisabled is cleared.
				MessageSender.sendDetailMessage(504);
			}
		} else if (requestCode == 203) {
			try {
				if (DetailActivity.demoMode) {
					// In demo mode the surge map always reports unavailable, and surgeMapLoadedUrl
					// is not set.
					DetailActivity.surgeMapState = DownloadStatus.UnavailableDueToDownloadError;
					Thread.sleep(600);
				} else {
					fileInfo = FileFetcher.fetchCached(DetailActivity.surgeMapSrc, true);
					DetailActivity.surgeMapLoadedUrl = fileInfo.getPath();
					DetailActivity.surgeMapState = fileInfo.getStatus();
				}
			} catch(Exception ex) {
				DetailActivity.surgeMapState = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				DetailActivity.surgeMapDisabled = false;
				// Message 506 reports the surge map after surgeMapDisabled is cleared.
				MessageSender.sendDetailMessage(506);
			}
		} else if (requestCode == 204) {
			try {
				if (DetailActivity.demoMode) {
					DetailActivity.floaterMapLoadedUrl = DataUtils.copyAssetToCache("demo/detail_floatermap.gif");
					DetailActivity.floaterMapState = DownloadStatus.Updated;
					Thread.sleep(600);
				} else {
					fileInfo = FileFetcher.fetchCached(DetailActivity.floaterMapUrl, true);
					DetailActivity.floaterMapLoadedUrl = fileInfo.getPath();
					DetailActivity.floaterMapState = fileInfo.getStatus();
				}
			} catch(Exception ex) {
				DetailActivity.floaterMapState = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				DetailActivity.floaterMapDisabled = false;
				// Message 508 reports the floater map after floaterMapDisabled is cleared.
				MessageSender.sendDetailMessage(508);
			}
		} else if (requestCode == 205) {
			try {
				if (DetailActivity.demoMode) {
					DetailActivity.advisoryTextPath = DataUtils.copyAssetToCache("demo/detail_advisorytext.xml");
					DetailActivity.advisoryState = DownloadStatus.Updated;
					String content = FileUtils.readFileText(DetailActivity.advisoryTextPath);
					// Demo and live paths parse the advisory the same way, with arguments 0 and 4;
					// the discussion uses 0 and 5.
					StormFeedParser.storeFeedInActivity(content, 0, 4);
					Thread.sleep(800);
				} else {
					fileInfo = FileFetcher.fetchCached(DetailActivity.publicAdvisoryTextSrc, true);
					DetailActivity.advisoryTextPath = fileInfo.getPath();
					DetailActivity.advisoryState = fileInfo.getStatus();
					// Parsing happens only when the fetched file exists, so advisory fields keep
					// their previous values otherwise.
					if (FileUtils.fileExists(DetailActivity.advisoryTextPath)) {
						String content = FileUtils.readFileText(DetailActivity.advisoryTextPath);
						StormFeedParser.storeFeedInActivity(content, 0, 4);
					}
				}
			} catch(Exception ex) {
				DetailActivity.advisoryState = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				DetailActivity.publicAdvisoryDisabled = false;
				// Message 510 reports the advisory result after publicAdvisoryDisabled is cleared.
				MessageSender.sendDetailMessage(510);
			}
		} else if (requestCode == 206) {
			try {
				if (DetailActivity.demoMode) {
					DetailActivity.discussionTextPath = DataUtils.copyAssetToCache("demo/detail_discussiontext.xml");
					DetailActivity.discussionState = DownloadStatus.Updated;
					String content = FileUtils.readFileText(DetailActivity.discussionTextPath);
					StormFeedParser.storeFeedInActivity(content, 0, 5);
					Thread.sleep(700);
				} else {
					fileInfo = FileFetcher.fetchCached(DetailActivity.discussionTextSrc, true);
					DetailActivity.discussionTextPath = fileInfo.getPath();
					DetailActivity.discussionState = fileInfo.getStatus();
					if (FileUtils.fileExists(DetailActivity.discussionTextPath)) {
						String content = FileUtils.readFileText(DetailActivity.discussionTextPath);
						StormFeedParser.storeFeedInActivity(content, 0, 5);
					}
				}
			} catch(Exception ex) {
				DetailActivity.discussionState = DownloadStatus.UnavailableDueToDownloadError;
			} finally {
				// notify activity to update
				DetailActivity.discussionDisabled = false;
				// Message 512 reports the discussion result after discussionDisabled is cleared.
				MessageSender.sendDetailMessage(512);
			}
		}
	}
}
