/*
 * Writes Android log lines at info, debug or error level, but only while the static enabled flag
 * is true. The tag is a fixed prefix plus the caller's suffix. Each message is prefixed with the
 * process id, the thread name, and the class, method and line that called the logging method.
 */
package ralnetro.broadcastschedule.common;

import android.os.Binder;
import android.util.Log;

public final class AppLog {

    /**
     * Starts false, so nothing is logged until it is set true.
     */
    private static boolean enabled;

    private static String tag = "BroadCastSchedule";

    public static String simpleNameOf(Class c) {
        return c.getSimpleName();
    }

    public static void info(String t, String msg) {
        if (enabled) {
            msg = buildLogMessage(msg);
            // For t = "Foo" the tag is "BroadCastScheduleFoo"; no separator is inserted.
            Log.i(tag + t , msg);
        }
    }

    public static void debug(String t, String msg) {
        if(enabled) {
            msg = buildLogMessage(msg);
            Log.d(tag + t, msg);
        }
    }

    public static void error(String t, String msg, Throwable throwable) {
        if(enabled) {
            msg = buildLogMessage(msg);
            Log.e(tag + t, msg, throwable);
        }
    }

    public static String buildLogMessage(String message)
    {
        Thread currentThread = Thread.currentThread();
        // Index 4 points at the caller only when exactly one of info, debug or error sits between
        // that caller and this method; calling buildLogMessage directly reports the caller's
        // caller instead.
        StackTraceElement stackTraceElement = currentThread.getStackTrace()[4];

        StringBuilder logBuilder = new StringBuilder(128);
        logBuilder.append("[")
                .append(Binder.getCallingPid())
                .append(":")
                .append(currentThread.getName())
                .append("]")
                .append("[")
                .append(stackTraceElement.getClassName())
                .append("]")
                .append("[")
                .append(stackTraceElement.getMethodName())
                .append("]")
                .append("[")
                .append(stackTraceElement.getLineNumber())
                .append("]")
                .append(message);

        return logBuilder.toString();
    }
}
