package com.norbevan.seastorm.util;

import runtime.PackageInfoLoader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

public class StorageUtil {

    public static boolean isExternalStorageWritable() {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // media is only readable
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // something else is wrong. it may be one of many other states, but all we need
            // to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        // True only when the state is MEDIA_MOUNTED; a read-only mount counts as not writable.
        return (mExternalStorageAvailable == true && mExternalStorageWriteable == true) ? true : false;
    }
    
    // Checks whether the app is installed on external storage.
    // API level 8 = Android 2.2
    public static boolean isInstalledOnExternalStorage(final Context ctx) {
      boolean installedOnExternalStorage = false;
      // The external storage flag exists only from API 8, so older platforms always report false.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        try {
          final PackageInfo packageInfo = PackageInfoLoader.getPackageInfo(ctx.getPackageManager(), ctx.getPackageName(), 0);
          installedOnExternalStorage = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) 
              == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        } catch (Exception x) {
        }
      }
      return installedOnExternalStorage;
    }
}
