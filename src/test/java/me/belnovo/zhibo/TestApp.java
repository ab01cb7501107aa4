package me.belnovo.zhibo;

import android.content.Context;

import me.belnovo.zhibo.model.TvRefreshControl;

/**
 * The host's part before the app starts: points the app's own host_url setting at the stub server
 * (its URL in the system property stub.url), then runs MyApplication as Android would.
 */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        String url = System.getProperty("stub.url");
        if (url != null) {
            getSharedPreferences("zhibo", Context.MODE_PRIVATE).edit().putString("host_url", url).commit();
        }
        TvRefreshControl.INSTANCE.reset();
        super.onCreate();
    }
}
