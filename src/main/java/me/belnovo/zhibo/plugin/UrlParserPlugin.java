/*
 * Holds constant strings naming plugin jar, temporary jar and native library files, the URL_VENDOR
 * type code, and three preference key strings.
 */
package me.belnovo.zhibo.plugin;

public class UrlParserPlugin {
    public static final String VENDOR_JAR_FILENAME = "tvmaolivelib";
    public static final String VENDOR_JAR_TMP_FILENAME = "livetemplib";

    public static final String VENDOR_SO_FILENAME = "tvmaoliveso";
    public static final String SOURCE_JAR_FILENAME = "tvmaodemanlib";
    public static final String VENDOR_DEST_JAR_FILENAME = "tvmaodest";

    public static final String SOURCE_JAR_TMP_FILENAME = "demantemplib";

    public static final short URL_VENDOR = 1;

    /**
     * These three keys are not final, so any code can reassign them at runtime.
     */
    public static String SHAREDPRE_VENDOR_LIB_KEY = "vendor_lib_key";
    public static String SHAREDPRE_VENDOR_AUTO_LIB_KEY = "kk_vendor_lib_key";
    public static String SHAREDPRE_SOURCE_AUTO_LIB_KEY = "kk_source_lib_key";
}
