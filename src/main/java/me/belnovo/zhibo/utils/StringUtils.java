/*
 * Offers null-safe emptiness tests and two cleaners that never return null.
 */
package me.belnovo.zhibo.utils;

import android.text.TextUtils;

/**
 * Null-safe string tests and the cleanup of text from the server.
 */
public class StringUtils {

    /**
     * Blank also covers text made only of whitespace as String.trim sees it, meaning characters up
     * to U+0020.
     */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Null becomes "" and every run of blanks one space.
     */
    public static String normalize(String s) {
        // Only spaces, tabs and U+3000 collapse, and line breaks are kept. For example, a space, a
        // tab and an ideographic space between two words shrink to one space.
        return s == null ? "" : s.replaceAll("[ \\t\\u3000]+", " ");
    }

    /**
     * Description text: line breaks as the server writes them ("\r\n", "<br>") become plain ones,
     * and each paragraph starts on its own line.
     */
    public static CharSequence formatText(CharSequence s) {
        if (s == null) {
            return "";
        }
        // Line endings are unified before the tags are replaced and the ends trimmed. The tags br,
        // BR/ and br / all match, so a<br/>b followed by CR LF gives a, a newline, then b.
        return s.toString().replace("\r\n", "\n").replaceAll("(?i)<br\\s*/?>", "\n").trim();
    }
}
