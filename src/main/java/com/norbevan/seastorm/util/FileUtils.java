package com.norbevan.seastorm.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * File helpers for the download cache. Read failures are logged, not thrown.
 */
public class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    public static boolean fileExists(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * True when the file holds at least one byte.
     */
    public static boolean hasContent(String path) {
        // length() is 0 for a missing file too, so a null, missing or empty path all give false.
        return path != null && new File(path).length() > 0;
    }

    public static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Milliseconds since the file was last modified.
     */
    public static long getFileAgeMillis(String path) {
        // A missing file has lastModified() 0, so its age is the whole time since 1970 and it
        // reads as very old.
        return System.currentTimeMillis() - new File(path).lastModified();
    }

    /**
     * Renames from onto to, replacing an existing file at to.
     */
    public static void moveFile(String from, String to) {
        // renameTo does not copy, so a move across file systems fails. Failure is only logged, and
        // from stays in place.
        if (!new File(from).renameTo(new File(to))) {
            Logger.logMessage(TAG, "could not move " + from + " to " + to);
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            // delete()'s result is ignored, so a file that cannot be removed stays without notice.
            new File(path).delete();
        }
    }

    /**
     * The whole file as UTF-8 text, or null when it cannot be read.
     */
    public static String readFileText(String path) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[8192];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
            return text.toString();
        } catch (Exception e) {
            Logger.logException(TAG, e);
            // null distinguishes an unreadable file from an empty one, which gives "".
            return null;
        } finally {
            close(reader);
        }
    }

    /**
     * The lines of the file without their terminators; the lines read so far (usually none) when
     * it cannot be read.
     */
    public static ArrayList<String> readFileLines(String path) {
        ArrayList<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            // readLine() accepts "\n", "\r" and "\r\n" as terminators, unlike
            // BufferedRandomAccessFile, which splits only on "\n".
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        } finally {
            close(reader);
        }
        return lines;
    }

    /**
     * Close failures are logged, so they never replace the read's result.
     */
    private static void close(Reader reader) {
        try {
            if (reader != null) {
                reader.close();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }
}
