package me.belnovo.zhibo;

import android.content.Context;

import me.belnovo.zhibo.model.DianboHistoryControl;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.model.db.DatabaseHelper;
import me.belnovo.zhibo.plugin.UrlParserHelper;

/**
 * The host's part before the app starts: points the app's own host_url setting at the stub server
 * (its URL in the system property stub.url), forgets the previous start's state that a new process
 * would not have, then runs MyApplication as Android would.
 */
public class TestApp extends MyApplication {
    /**
     * Each start is a new process on a device; here the JVM stays, so what the previous start
     * kept in static fields (FileProvider's roots, the database helper and the history DAO, all
     * bound to another data directory, and the live refresh's channels and programs) is forgotten.
     */
    private static void forgetPreviousStart() {
        try {
            ((java.util.Map<?, ?>) staticField(android.support.v4.content.FileProvider.class, "sCache").get(null)).clear();
            staticField(DatabaseHelper.class, "instance").set(null, null);
            staticField(DianboHistoryControl.class, "historyDb").set(null, null);
            TvRefreshControl.INSTANCE.cancelTasks();
            staticField(TvRefreshControl.class, "channels").set(null, null);
            ((java.util.Map<?, ?>) staticField(TvRefreshControl.class, "programs").get(null)).clear();
            staticField(TvRefreshControl.class, "provider").set(null, null);
            staticField(TvRefreshControl.class, "tvControl").set(null, new TvControl(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static java.lang.reflect.Field staticField(Class<?> owner, String name) throws NoSuchFieldException {
        java.lang.reflect.Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Override
    public void onCreate() {
        String url = System.getProperty("stub.url");
        if (url != null) {
            getSharedPreferences("zhibo", Context.MODE_PRIVATE).edit().putString("host_url", url).commit();
        }
        UrlParserHelper.release();
        forgetPreviousStart();
        super.onCreate();
    }
}
