package com.weldemex.work.app.auroworkout.data;

/**
 * The one debug switch: extra logging and debug-only paths.
 */
public class DebugConfig {
    public static boolean DEBUG = false;
}
