/*
 * Maps a URL to a file in the app cache directory and decides whether to download it again, based
 * on whether that file exists, its age, the retrieveFresh flag and network availability. A
 * download is written to a .tmp file through ConditionalDownloader, which sends If-Modified-Since
 * when a cached copy exists. The .tmp file is moved over the cached file only on HTTP 200. The
 * returned entry always carries the cache path, and its status says why the file was or wasn't
 * replaced, so callers must check the status before relying on the file.
 */
package com.norbevan.seastorm.download;

import com.norbevan.seastorm.MainApplication;
import com.norbevan.seastorm.model.DownloadStatus;
import com.norbevan.seastorm.net.DownloadEntry;
import com.norbevan.seastorm.util.FileUtils;
import com.norbevan.seastorm.util.Logger;
import com.norbevan.seastorm.util.Network;

import java.net.HttpURLConnection;

/** Downloads a URL into the cache directory, reusing the cached copy where possible. */
public class FileFetcher {
	
	private static final String TAG = FileFetcher.class.getSimpleName();
	
	public static DownloadEntry fetchCached(String sourceUrl, boolean retrieveFresh) {
		
		MainApplication context = MainApplication.getInstance();
		DownloadEntry de = new DownloadEntry();

		// rule out bad chars of remote filename
		String destFilename = sourceUrl.replaceAll("[^A-Za-z0-9]+", "");
		String destPath = FileUtils.getCacheDirPath(context) + "/" + destFilename;
		String tempPath = FileUtils.getCacheDirPath(context) + "/" + destFilename + ".tmp";
		de.setPath(destPath);
		
		if (FileUtils.fileExists(destPath)) {
			if (retrieveFresh) {
				// A cached file no more than 60000 ms (one minute) old is reused without touching
				// the network.
				if (!(FileUtils.getFileAgeMillis(destPath) > 60000L)) {
					de.setStatus(DownloadStatus.PreviousDueToYoungFile);
				} else if (Network.isAvailable()) {
					try {
						Network.NetworkResponse response = ConditionalDownloader.fetchConditional(sourceUrl, destPath, tempPath);
						if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
							// The cached copy is replaced only after a 200 response; a 304 leaves
							// it as it was.
							FileUtils.moveFile(tempPath, destPath);
							de.setStatus(DownloadStatus.Updated);
						} else if (response.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
							de.setStatus(DownloadStatus.PreviousDueToRemoteUnchanged);
						} else {
							FileUtils.deleteFile(tempPath);
							de.setStatus(DownloadStatus.PreviousDueToDownloadError);
						}
					} catch (Exception e) {
						FileUtils.deleteFile(tempPath);
						de.setStatus(DownloadStatus.PreviousDueToDownloadError);
						Logger.logException(TAG, e);
					}
				} else {
					de.setStatus(DownloadStatus.PreviousDueToDisabledNetwork);
				}
			} else {
				de.setStatus(DownloadStatus.PreviousDueToNoUpdateRequested);
			}
		} else {
			// file doesn't exist
			if (retrieveFresh) {
				if (Network.isAvailable()) {
					try {
						Network.NetworkResponse response = ConditionalDownloader.fetchConditional(sourceUrl, destPath, tempPath);
						if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {
							FileUtils.moveFile(tempPath, destPath);
							de.setStatus(DownloadStatus.Updated);
						} else {
							FileUtils.deleteFile(tempPath);
							de.setStatus(DownloadStatus.UnavailableDueToDownloadError);
						}
					} catch (Exception e) {
						de.setStatus(DownloadStatus.UnavailableDueToDownloadError);
						Logger.logException(TAG, e);
					}
				} else {
					de.setStatus(DownloadStatus.UnavailableDueToDisabledNetwork);
				}
			} else {
				de.setStatus(DownloadStatus.UnavailableDueToNoUpdateRequested);
			} // end file not exist
		} // end else
		Logger.logMessage(TAG, de.getPath() + " : " + de.getStatus().name());
		return de;
	}
	
}
