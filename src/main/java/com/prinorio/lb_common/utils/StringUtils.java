package com.prinorio.lb_common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Digits with an optional sign; "" also matches, so callers check for empty first.
     */
    public static boolean isInteger(String str) {
        // A null string throws.
        return Pattern.compile("^[-+]?\\d*$").matcher(str).matches();
    }

    /**
     * Digits and points with an optional sign; the number of points is not checked.
     */
    public static boolean isDouble(String str) {
        return Pattern.compile("^[-+]?[.\\d]*$").matcher(str).matches();
    }

    public static boolean isContainChinese(String str) {
        // Only U+4E00 to U+9FA5 count; find() needs one such character anywhere.
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
