/*
 * Checks the statuses FileFetcher.fetchCached reports against the sample server, which is started
 * before and stopped after each test. The cases are a first download, a copy kept because it is
 * young, a copy kept after the server answers 304, and a failed download with nothing cached.
 */
package com.norbevan.seastorm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norbevan.seastorm.NhcServer;
import com.norbevan.seastorm.model.DownloadStatus;
import com.norbevan.seastorm.net.DownloadEntry;
import com.norbevan.seastorm.urls.NhcConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileFetcherTest {

    @Before
    public void setUp() throws Exception {
        NhcServer.start();
    }

    @After
    public void tearDown() {
        NhcServer.stop();
    }

    @Test
    public void downloadsThenKeepsAYoungFileThenKeepsAnUnchangedOne() {
        // The served file is older than any cached copy, so the server answers 304 to a refresh.
        new File("stubs/nhc/index-at.xml").setLastModified(System.currentTimeMillis() - 86400000L);

        DownloadEntry fresh = FileFetcher.fetchCached(NhcConfig.atIndexUrl, true);
        assertEquals(DownloadStatus.Updated, fresh.getStatus());
        assertTrue(new File(fresh.getPath()).length() > 0);

        // Called right after the download, so the cached copy is only moments old.
        assertEquals(DownloadStatus.PreviousDueToYoungFile, FileFetcher.fetchCached(NhcConfig.atIndexUrl, true).getStatus());

        // Back-dating the copy by 120,000 ms takes it past the young case; the server's 304 then
        // keeps it.
        new File(fresh.getPath()).setLastModified(System.currentTimeMillis() - 120000L);
        assertEquals(DownloadStatus.PreviousDueToRemoteUnchanged, FileFetcher.fetchCached(NhcConfig.atIndexUrl, true).getStatus());
    }

    @Test
    public void aFailedDownloadWithoutACachedCopyIsUnavailable() {
        // No sample file has this path, so the server answers 404.
        DownloadEntry missing = FileFetcher.fetchCached(NhcConfig.nhcBaseUrl + "/missing.xml", true);

        assertEquals(DownloadStatus.UnavailableDueToDownloadError, missing.getStatus());
        assertTrue(!new File(missing.getPath()).exists());
    }
}
