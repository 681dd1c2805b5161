package com.norbevan.seastorm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norbevan.seastorm.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Helpers for the data the screens show: bundled demo assets, cached images and the lines of the
 * forecast model data file.
 */
public class DataUtils {

    private static final String TAG = DataUtils.class.getSimpleName();

    /**
     * Copies a bundled asset (such as "demo/detail_trackmap.gif") into the cache directory and
     * returns the path of the copy. The copy is named after the asset path with "/" replaced by
     * "_".
     */
    public static String copyAssetToCache(String assetPath) throws IOException {
        MainApplication context = MainApplication.getInstance();
        // Paths that match after replacing "/" share one file, e.g. "a/b_c" and "a_b/c" both
        // become "a_b_c". An existing copy is overwritten.
        File destination = new File(context.getCacheDir(), assetPath.replace('/', '_'));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(assetPath);
            out = new FileOutputStream(destination);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return destination.getAbsolutePath();
    }

    /**
     * Decodes the image file at path; null when it cannot be decoded.
     */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Returns the lines of the data file at dataPath that start at the byte offsets recorded
     * under model + "::" + time (see download.ForecastModelParser), in recorded order. The list
     * is empty when nothing is recorded under that key.
     */
    public static ArrayList<String> readLinesAt(String model, long time, Map<String, ArrayList<Long>> index, String dataPath) {
        ArrayList<String> lines = new ArrayList<>();
        // The key must match the parser's exactly: model, "::", then the time in decimal, e.g.
        // "CARQ::2026090618".
        ArrayList<Long> offsets = index.get(model + "::" + time);
        if (offsets == null || offsets.isEmpty()) {
            return lines;
        }
        BufferedRandomAccessFile raf = null;
        try {
            raf = new BufferedRandomAccessFile(dataPath, "r", 8192);
            // One handle serves every offset. A seek inside the current 8 KiB buffer reads nothing
            // from disk.
            for (Long offset : offsets) {
                raf.seek(offset);
                String line = raf.readNextLine();
                // An offset at or past the end of the file gives null and is skipped, so the list
                // can be shorter than offsets.
                if (line != null) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            // Failures are logged, never thrown; the lines read so far are returned.
            Logger.logException(TAG, e);
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }
        return lines;
    }
}
