/*
 * Holds app-wide settings: a mutable static version flag that defaults to B, and the file-provider
 * authority read from string resources.
 */
package me.belnovo.zhibo;

import me.belnovo.zhibo.utils.AppContext;

public class AppConfig {

    public static AppVersion version  = AppVersion.B;

    public static String getFileProviderAuthorities() {
        return AppContext.getContext().getString(R.string.file_provider_authorities);
    }

    public enum AppVersion {
        A, B
    }
}
