package com.norbevan.seastorm.download;

import cz.msebera.android.httpclient.impl.cookie.DateUtils;

import com.norbevan.seastorm.util.FileUtils;
import com.norbevan.seastorm.util.Network;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConditionalDownloader {
	
	/**
	 * Sends a conditional request only when a cached copy exists; the body is always written to
	 * the temp path, never to the destination.
	 */
	public static Network.NetworkResponse fetchConditional(String sourceUrl, String destinationPath, String destinationTempPath) {
		Map<String, String> headers = new HashMap<>();
		if (FileUtils.fileExists(destinationPath)) {
			// Ask the server to send the file only if it changed since the cached copy was written.
			long lastModifiedTime = new File(destinationPath).lastModified();
			// The timestamp is formatted as an HTTP date in GMT, as the If-Modified-Since header
			// requires.
			headers.put("If-Modified-Since", DateUtils.formatDate(new Date(lastModifiedTime), "EEE, dd MMM yyyy HH:mm:ss 'GMT'"));
		}
		return Network.download(sourceUrl, headers, destinationTempPath);
	}
	
}
