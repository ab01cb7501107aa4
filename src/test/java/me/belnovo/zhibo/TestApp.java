package me.belnovo.zhibo;

import android.content.Context;

import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.plugin.UrlParserHelper;

/**
 * The host's part before the app starts: points the app's own host_url setting at the stub server
 * (its URL in the system property stub.url), forgets the previous start's state that a new process
 * would not have, then runs MyApplication as Android would.
 */
public class TestApp extends MyApplication {
    /**
     * Each start is a new process on a device; here the JVM stays, so the FileProvider's roots of
     * the previous start (another data directory) are forgotten.
     */
    private static void clearFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        String url = System.getProperty("stub.url");
        if (url != null) {
            getSharedPreferences("zhibo", Context.MODE_PRIVATE).edit().putString("host_url", url).commit();
        }
        TvRefreshControl.INSTANCE.reset();
        UrlParserHelper.release();
        clearFileProviderRoots();
        super.onCreate();
    }
}
