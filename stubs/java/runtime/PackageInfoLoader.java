package runtime;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * Stand-in for a small runtime helper (imported as runtime, shim and wrappers.PackageInfoLoader,
 * one class under three names): reads package info and a file's last-modified time.
 */
public class PackageInfoLoader {

    /**
     * @return the package info from the package manager
     * @throws PackageManager.NameNotFoundException when the package is not installed
     */
    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(packageName, flags);
    }

    /**
     * @return the file's last-modified time in milliseconds, 0 when it does not exist
     */
    public static long lastModified(File file) {
        return file.lastModified();
    }
}
