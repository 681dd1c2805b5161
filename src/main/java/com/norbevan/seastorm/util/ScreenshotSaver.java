/*
 * Saves either the current activity window or a given bitmap as a JPEG in the app's external
 * pictures directory, then opens a share chooser for it. Both public methods return false without
 * writing when external storage is not writable, and true once the chooser is started; write
 * errors surface as IOException. The context must be an Activity, since both the window capture
 * and starting the chooser cast it.
 */
package com.norbevan.seastorm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotSaver {
	
    public static boolean saveScreenshot(Context ctx, final String filename, final int compression) throws IOException {
        if (!StorageUtil.isExternalStorageWritable()) {
            return false;
        }
        File saveToFile = null;
        View rootView = ((Activity) ctx).getWindow().getDecorView();

        rootView.setDrawingCacheEnabled(true);
        // The bitmap is copied before the cache is turned off, because disabling the drawing cache
        // discards the cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        saveToFile = writeJpeg(ctx, bitmap, filename, compression);
        shareFile(ctx, saveToFile);
        return true;
    }

    public static boolean saveBitmap(Context ctx, Bitmap bitmap, final String filename, final int compression) throws IOException {
        if (!StorageUtil.isExternalStorageWritable()) {
            return false;
        }
        File saveToFile = null;
        saveToFile = writeJpeg(ctx, bitmap, filename, compression);
        shareFile(ctx, saveToFile);
        return true;
    }
    
    /**
     * compression is the JPEG quality from 0 to 100; an existing file with the same name is
     * overwritten.
     */
    private static File writeJpeg(Context ctx, Bitmap bitmap, final String filename, final int compression) throws IOException {
        File externalStoragePicturesDirOut = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File out = new File(externalStoragePicturesDirOut, filename);
        FileOutputStream fos = new FileOutputStream(out);
        BufferedOutputStream bos = new BufferedOutputStream(fos, 8 * 1024);
        bitmap.compress(Bitmap.CompressFormat.JPEG, compression, fos);
        bos.flush();
        bos.close();
       return out;
    }
    
    private static void shareFile(Context ctx, File saveToFile) {
        Uri fileLnk = Uri.parse("file://" + saveToFile.getAbsolutePath());
        Intent intShare = new Intent(Intent.ACTION_SEND);
        intShare.setType("image/jpeg");
        intShare.putExtra(Intent.EXTRA_STREAM, fileLnk);
        ((Activity) ctx).startActivity(Intent.createChooser(intShare, null));
    }
}
