// Stand-in for the ABTO VoIP SDK (not served): a plain telephony engine that lets the app's code run.
package org.abtollc.utils;

/** The engine's own log settings; this stand-in writes no log file. */
public final class Log {
    private static int logLevel;
    private static boolean useFile;

    private Log() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void setUseFile(boolean value) {
        useFile = value;
    }
}
