/*
 * Static logging helpers where only the debug and trace methods write to the Android log, both at
 * debug priority under a prefixed, timestamped tag. The warn, error, verbose and info methods have
 * empty bodies and output nothing.
 */
package app.util;

import java.util.Date;

public class DevLog {
    public static void logWarn(Object msg) {
        DevLog.logWarn(null, msg);
    }

    public static void logWarn(final Object tag, final Object msg) {
    }

    /**
     * helper
     *
     * @param src src tag
     * @return formatted tag
     */
    private static String buildTag(Object src) {
        // E.g. a source of "Net" gives the current Date text followed by " : |DEV| : Net ", and a
        // null source drops the " : Net" part.
        return new Date() + " : " + "|DEV|" + (src != null ? " : " + src : "") + " ";
    }

    public static void logError(final Object tag, final Object msg) {
    }

    public static void logDebug(Object msg) {
        DevLog.logDebug(null, msg);
    }

    /**
     * priority: debug
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logDebug(final Object tag, final Object msg) {
        // A null message is dropped without logging; logTrace does the same.
        if (msg == null) {
            return;
        }
        final String _tag = "DEV_LOG " + buildTag(tag);
        android.util.Log.d(_tag, String.valueOf(msg));
    }

    public static void logTrace(Object msg) {
        DevLog.logTrace(null, msg);
    }

    /**
     * priority: debug
     *
     * @param tag tag
     * @param msg msg
     */
    public static void logTrace(final Object tag, final Object msg) {
        if (msg == null) {
            return;
        }
        final String _tag = "DEV_TRACE " + buildTag(tag);
        android.util.Log.d(_tag, String.valueOf(msg));
    }

    public static void logVerbose(Object tag, Object msg) {
    }

    public static void logInfo(Object tag, Object msg) {
    }
}
