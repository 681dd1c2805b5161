/*
 * Runs ForecastModelParser on gzip aid files fetched over HTTP and checks what reaches its
 * listener: station names, run times, forecast levels and per-station offsets.
 * DataUtils.readLinesAt turns those offsets back into the file's own lines. The first test uses
 * the sample file from NhcServer; the second lowers the memory class and serves a generated
 * 1,200,000-byte file, so the parser keeps only its tail. Each parse waits on the main looper
 * until a terminal callback sets the outcome.
 */
package com.norbevan.seastorm.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.norbevan.seastorm.NhcServer;
import com.norbevan.seastorm.R;
import com.norbevan.seastorm.urls.NhcConfig;
import com.norbevan.seastorm.util.DataUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ForecastModelParserTest {

    /**
     * Replaces NhcServer on the same port in the second test only, so it stays null in the first.
     */
    private HttpServer bigFileServer;

    @After
    public void tearDown() {
        NhcServer.stop();
        if (bigFileServer != null) {
            bigFileServer.stop(0);
        }
    }

    /** What the parser handed its listener. */
    private static class Result implements ForecastModelParser.ParserListener {
        final List<String> progress = new ArrayList<>();
        /**
         * Null until onError, onFailure or onSuccess runs; parse polls it.
         */
        String outcome;
        String path;
        Set<String> stations;
        Map<String, ArrayList<Long>> index;
        Map<Long, HashSet<String>> times;
        Set<Integer> levels;

        @Override public void onStart() { }
        @Override public void onProgress(String message) { progress.add(message); }
        @Override public void onError() { outcome = "download error"; }
        @Override public void onFailure() { outcome = "parse failure"; }

        @Override
        public void onSuccess(String dataPath, Set<String> stationNames, Map<String, ArrayList<Long>> indexByStation,
                Map<Long, HashSet<String>> timesByValue, Set<Integer> levels) {
            outcome = "success";
            this.path = dataPath;
            this.stations = stationNames;
            this.index = indexByStation;
            this.times = timesByValue;
            this.levels = levels;
        }
    }

    private static Result parse(String fileName) throws Exception {
        Result result = new Result();
        new ForecastModelParser(RuntimeEnvironment.getApplication(), NhcConfig.reservedModelIds, result).execute(fileName);
        // waitFor gives up after about 30 seconds, so a parser that never finishes fails here with
        // a null outcome instead of hanging.
        NhcServer.waitFor(() -> result.outcome != null);
        assertEquals("success", result.outcome);
        return result;
    }

    /** The lines of an aid text for one model and run, as the parser's offsets should give them back. */
    private static List<String> linesOf(String text, String model, long time) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\n")) {
            String[] fields = line.split(",");
            // Field 2 is the run time and field 4 the model, trimmed of the space after each
            // comma; with " 2026090612" and " AVNI" a line matches AVNI at 2026090612.
            if (fields[4].trim().equals(model) && Long.parseLong(fields[2].trim()) == time) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Test
    public void indexesTheSampleAidFileAndReadsEachModelRunBack() throws Exception {
        NhcServer.start();
        Result result = parse("aal012026.dat.gz");

        String text;
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream("stubs/nhc/atcf/aid_public/aal012026.dat.gz"))) {
            text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        // Compared as lists, so the iteration order matters too: stations alphabetical, times and
        // levels ascending.
        assertEquals(Arrays.asList("AEMI", "AVNI", "BAMD", "BAMM", "BAMS", "CARQ", "OFCL"), new ArrayList<>(result.stations));
        assertEquals(Arrays.asList(2026090612L, 2026090618L), new ArrayList<>(result.times.keySet()));
        assertEquals(Arrays.asList(12, 24, 36, 48, 72, 96, 120), new ArrayList<>(result.levels));
        assertEquals(linesOf(text, "CARQ", 2026090618L), DataUtils.readLinesAt("CARQ", 2026090618L, result.index, result.path));
        // A fixed count makes sure the match is not empty on both sides, which would let the next
        // assertion pass.
        assertEquals(8, DataUtils.readLinesAt("AVNI", 2026090612L, result.index, result.path).size());
        assertEquals(linesOf(text, "AVNI", 2026090612L), DataUtils.readLinesAt("AVNI", 2026090612L, result.index, result.path));
        assertTrue(DataUtils.readLinesAt("AVNI", 2026090600L, result.index, result.path).isEmpty());
    }

    @Test
    public void aFileOverTheByteLimitIsParsedFromTheFirstWholeRunOfItsTail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Memory class below 24: the parser keeps the last 1 MiB (1,048,576 bytes).
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(16);

        // 120 runs six hours apart, each 100 lines of exactly 100 bytes: 1,200,000 bytes in all.
        String[] models = {"CARQ", "AEMI", "AVNI", "BAMD", "BAMM", "BAMS", "LBAR", "OFCL", "TVCN", "HWRF"};
        List<Long> runs = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        for (int run = 0; run < 120; run++) {
            // Run 0 is 2026080100 and each next run is six hours on, so run 119 is 2026083018.
            long time = Long.parseLong(LocalDateTime.of(2026, 8, 1, 0, 0).plusHours(6L * run)
                    .format(DateTimeFormatter.ofPattern("yyyyMMddHH")));
            runs.add(time);
            for (String model : models) {
                for (int hour = 0; hour < 120; hour += 12) {
                    String line = String.format("AL, 01, %d, 03, %s, %3d, 185N,  0550W,  80,  970,", time, model, hour);
                    text.append(String.format("%-99s\n", line));
                }
            }
        }
        // The %-99s format pads but never truncates, so a line over 99 chars would show up here.
        assertEquals(1200000, text.length());
        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
            // ISO-8859-1 writes one byte per char, keeping the byte count equal to the char count.
            out.write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        serve(gzip.toByteArray());

        Result result = parse("aal972026.dat.gz");

        // The tail starts at byte 151,424, inside run 15: that run may be incomplete, so it is
        // dropped with every run before it.
        assertTrue(result.progress.contains(context.getString(R.string.dialog_modelview_progress_reducing)));
        // 1,200,000 minus 1,048,576 is 151,424, and 151,424 over 10,000 bytes a run falls in run
        // 15, so the 104 runs from index 16 to 119 remain.
        assertEquals(runs.subList(16, 120), new ArrayList<>(result.times.keySet()));
        // The first and last kept runs check the offsets at both ends of the trimmed data.
        for (long time : new long[] {runs.get(16), runs.get(119)}) {
            assertEquals(linesOf(text.toString(), "BAMM", time), DataUtils.readLinesAt("BAMM", time, result.index, result.path));
        }
    }

    /** Serves the same body for every path at the tests' base URL. */
    private void serve(byte[] body) throws Exception {
        // NhcServer is stopped first because both servers bind the port of the tests' base URL.
        NhcServer.stop();
        int port = URI.create(System.getProperty("seastorm.baseUrl")).getPort();
        bigFileServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        bigFileServer.createContext("/", exchange -> {
            // Ignores the path and request headers and always answers 200 with a fixed-length
            // body.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        bigFileServer.start();
    }
}
