/*
 * Tests the feed parser on a sample feed read from disk: listing storms after one is renamed,
 * storing items into SummaryActivity's static lists, and finding a hyphenated word with the word
 * after it. Robolectric runs it because SummaryActivity is an Android class.
 */
package com.norbevan.seastorm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norbevan.seastorm.net.StormInfo;
import com.norbevan.seastorm.ui.activities.SummaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StormFeedParserTest {

    private static String sampleFeed() throws Exception {
        // The path is relative, so it resolves against the test's working directory.
        return new String(Files.readAllBytes(Paths.get("stubs/nhc/index-at.xml")), "UTF-8");
    }

    @Test
    public void unnamedStormIsListedAndTheNamedOneKeepsItsMaps() throws Exception {
        // Renaming Bravo's graphics title makes it an unnamed potential cyclone, which is listed
        // first and has no track map.
        String feed = sampleFeed().replace("Tropical Storm Bravo Graphics", "Potential Tropical Cyclone Three Graphics");
        List<StormInfo> storms = StormFeedParser.parseFeed(feed).getSortedStorms();

        assertEquals(2, storms.size());
        assertEquals("Potential", storms.get(0).getClassification());
        assertNull(storms.get(0).getTrackMap());
        assertEquals("Alpha", storms.get(1).getName());
        assertTrue(storms.get(1).getTrackMap().endsWith("AL012026_5day_cone_with_line_and_wind.gif"));
    }

    @Test
    public void emptyItemElementIsStoredAsEmptyText() throws Exception {
        StormFeedParser.storeFeedInActivity(sampleFeed().replace("<title>About this sample feed</title>", "<title></title>"), 1, 3);

        // These lists are static, so the test reads what storeFeedInActivity left there; the
        // emptied title is kept as "" rather than dropped.
        assertEquals(4, SummaryActivity.primaryFeedTitles.size());
        assertEquals("", SummaryActivity.primaryFeedTitles.get(3));
        assertEquals(4, SummaryActivity.primaryFeedDescriptions.size());
    }

    @Test
    public void hyphenatedWordWithNothingAfterItIsNoPair() {
        assertEquals("06-Sep-2026 18:00", StormFeedParser.findHyphenatedPair("aal012026.dat.gz 06-Sep-2026 18:00", "aal01"));
        // With nothing after the date, the result is "" rather than the date alone.
        assertEquals("", StormFeedParser.findHyphenatedPair("aal012026.dat.gz 06-Sep-2026", "aal01"));
    }
}
