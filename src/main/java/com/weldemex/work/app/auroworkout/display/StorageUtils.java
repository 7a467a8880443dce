package com.weldemex.work.app.auroworkout.display;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/** Provides application storage paths */
public final class StorageUtils {

    /**
     * Returns a directory with the given name in the external storage root if the card is mounted,
     * the app has write permission and the directory exists or can be created. Else the
     * application cache directory on the device's file system.
     *
     * @param context Application context
     * @param cacheDirName Directory name
     * @return Storage {@link File directory}
     */
    public static File getStorageDir(Context context, String cacheDirName) {
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File appDir = null;
        // Without a mounted card or write permission, appDir stays null and the cache directory is
        // used.
        if (externalStorageAvailable && hasStoragePermission(context)) {
            appDir = new File(Environment.getExternalStorageDirectory(), cacheDirName);
        }

        // An existing path is returned as is; exists() is also true when the path is a file.
        if (appDir == null || (!appDir.exists() && !appDir.mkdirs())) {
            appDir = context.getCacheDir();
        }
        return appDir;
    }

    private static boolean hasStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
