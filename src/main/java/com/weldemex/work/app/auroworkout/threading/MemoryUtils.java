/*
 * Reports device memory by reading the MemTotal line of /proc/meminfo and caching the result in
 * static fields. isLowMemoryDevice converts the cached kilobytes to megabytes and counts anything
 * under 300 MB as low. closeQuietly releases each reader even when reading fails.
 */
package com.weldemex.work.app.auroworkout.threading;

import android.content.Context;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class MemoryUtils {
    static Boolean largeHeapFlag;
    static int memoryClassCache = -1;
    static int memoryMb = -1;
    static long totalMemoryKb;
    static Boolean lowMemoryFlag;
    static String stringCache;
    static String deviceModel;

    public static boolean isLowMemoryDevice(Context context) {
        // memoryMb is computed only once. If the read failed, it becomes 0, and the device then
        // counts as low-memory for the rest of the process.
        if (memoryMb == -1) {
            long totalMemory = getTotalMemory(context);
            memoryMb = (int) (totalMemory / 1024L);
        }
        return memoryMb < 300;
    }

    static Boolean tabletFlag;
    static Boolean emulatorFlag;
    private static Boolean bootFlag;
    private static Boolean sdkFlag;

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignore) {
        }
    }
    public static Long getTotalMemory(Context context) {
        // Zero means the value has not been read yet, so a failed read is retried on the next
        // call.
        if (totalMemoryKb == 0) {
            FileInputStream inputStream = null;
            InputStreamReader reader = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = new FileInputStream("/proc/meminfo");
                reader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(reader);

                String line;
                // reading stops at the end or at the first empty line
                while ((line = bufferedReader.readLine()) != null && line.length() > 0) {
                    if (line.startsWith("MemTotal:")) {
                        // For "MemTotal:    2048000 kB", the trimmed rest is "2048000 kB" and the
                        // number before the first space is 2048000, which becomes 2000 MB. A line
                        // with no space, or with a non-number, throws; the catch swallows it and
                        // the total stays 0.
                        line = line.substring("MemTotal:".length()).trim();
                        totalMemoryKb = Long
                                .parseLong(line.substring(0, line.indexOf(' ')));
                        break;
                    }
                }
            } catch (Exception ignore) {
            } finally {
                closeQuietly(inputStream);
                closeQuietly(reader);
                closeQuietly(bufferedReader);
            }
        }
        return totalMemoryKb;
    }
}
