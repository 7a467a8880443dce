/*
 * Two small I/O helpers: one reads a whole stream into a String, and one creates a folder when it
 * is missing.
 */
package com.weldemex.work.app.auroworkout.display;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Reads the stream to its end as UTF-8 text. The stream is left open.
     */
    public static String readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = stream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // Decoding once at the end keeps multi-byte UTF-8 characters intact, even when a single
        // read splits one across two buffers.
        return out.toString("UTF-8");
    }

    /**
     * Creates the folder when missing; true when it exists afterwards.
     */
    public static boolean ensureDir(File dir) {
        if (!dir.exists()) {
            // The result of mkdirs is not checked, because isDirectory decides. A plain file
            // already at that path therefore gives false.
            dir.mkdirs();
        }
        return dir.isDirectory();
    }
}
