// Stand-in for Alibaba anet's log helper (anet.channel.util.ALog): logs through android.util.Log.
package anet.channel.util;

import android.util.Log;

public class ALog {
    public static final int LEVEL_V = 0, LEVEL_D = 1, LEVEL_I = 2, LEVEL_W = 3, LEVEL_E = 4;

    /** Whether messages of this level (LEVEL_V..LEVEL_E) are logged. */
    public static boolean isPrintLog(int level) {
        return Log.isLoggable("anet", Log.VERBOSE + level);
    }

    public static void d(String tag, String msg, String seq, Object... kvs) {
        if (isPrintLog(LEVEL_D)) Log.d(tag, format(msg, seq, kvs));
    }

    public static void w(String tag, String msg, String seq, Object... kvs) {
        if (isPrintLog(LEVEL_W)) Log.w(tag, format(msg, seq, kvs));
    }

    public static void e(String tag, String msg, String seq, Object... kvs) {
        if (isPrintLog(LEVEL_E)) Log.e(tag, format(msg, seq, kvs));
    }

    public static void e(String tag, String msg, String seq, Throwable tr, Object... kvs) {
        if (isPrintLog(LEVEL_E)) Log.e(tag, format(msg, seq, kvs), tr);
    }

    /** "[seq] msg key:value ..." */
    private static String format(String msg, String seq, Object... kvs) {
        StringBuilder sb = new StringBuilder();
        if (seq != null) sb.append('[').append(seq).append("] ");
        sb.append(msg);
        for (int i = 0; kvs != null && i + 1 < kvs.length; i += 2) {
            sb.append(' ').append(kvs[i]).append(':').append(kvs[i + 1]);
        }
        return sb.toString();
    }
}
