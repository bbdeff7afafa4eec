// Stand-in for the app author's library class com.carlosefonseca.common.utils.Log (not served):
// static logging onto android.util.Log. Calls without a tag take the calling class's simple name;
// d() with no arguments logs the calling method. "r" is the always-on level (written as INFO).
package com.carlosefonseca.common.utils;

public final class Log {
    private Log() {}

    private static final int R = android.util.Log.INFO;

    private static StackTraceElement caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement element : trace) {
            if (!element.getClassName().equals(Log.class.getName())) return element;
        }
        return trace[trace.length - 1];
    }

    private static String callerTag() {
        String name = caller().getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }

    private static void write(int priority, String tag, Object msg, Throwable t) {
        String text = String.valueOf(msg);
        if (t != null) text = text + "\n" + android.util.Log.getStackTraceString(t);
        android.util.Log.println(priority, tag, text);
    }

    public static void v(Object msg) { write(android.util.Log.VERBOSE, callerTag(), msg, null); }
    public static void v(String tag, Object msg) { write(android.util.Log.VERBOSE, tag, msg, null); }

    public static void d() { write(android.util.Log.DEBUG, callerTag(), caller().getMethodName() + "()", null); }
    public static void d(Object msg) { write(android.util.Log.DEBUG, callerTag(), msg, null); }
    public static void d(String tag, Object msg) { write(android.util.Log.DEBUG, tag, msg, null); }

    public static void i(Object msg) { write(android.util.Log.INFO, callerTag(), msg, null); }
    public static void i(String tag, Object msg) { write(android.util.Log.INFO, tag, msg, null); }

    public static void w(Object msg) { write(android.util.Log.WARN, callerTag(), msg, null); }
    public static void w(String tag, Object msg) { write(android.util.Log.WARN, tag, msg, null); }
    public static void w(String tag, Throwable t) { write(android.util.Log.WARN, tag, t == null ? null : t.toString(), t); }
    public static void w(String tag, Object msg, Throwable t) { write(android.util.Log.WARN, tag, msg, t); }

    public static void e(Object msg) { write(android.util.Log.ERROR, callerTag(), msg, null); }
    public static void e(String tag, Object msg) { write(android.util.Log.ERROR, tag, msg, null); }
    public static void e(String tag, Throwable t) { write(android.util.Log.ERROR, tag, t == null ? null : t.toString(), t); }
    public static void e(String tag, Object msg, Throwable t) { write(android.util.Log.ERROR, tag, msg, t); }

    public static void r(String tag, Object msg) { write(R, tag, msg, null); }
    public static void r(String tag, Object msg, Throwable t) { write(R, tag, msg, t); }

    /** Whether verbose lines reach the log. */
    public static boolean isVerbose() {
        return android.util.Log.isLoggable("CFLog", android.util.Log.VERBOSE);
    }
}
