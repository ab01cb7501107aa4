/*
 * Runs once at process start. It sets up the shared context first, then the initializer, share SDK
 * and crash reporter. Next it picks the live server URL, where a saved preference overrides the
 * build-flavour default. Last it starts the live-jar request and the network log thread.
 */
package me.belnovo.zhibo;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import me.belnovo.zhibo.config.ApiConfig;
import me.belnovo.zhibo.model.NetLog;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.utils.AppContext;
import me.belnovo.zhibo.utils.AppInitializer;
import me.belnovo.zhibo.utils.CrashReporter;
import me.belnovo.zhibo.utils.PreferenceHelper;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first, because the later setup calls and AppConfig.getFileProviderAuthorities
        // read the context through AppContext.
        AppContext.init(this);

        AppInitializer.init();

        ShareSDK.initSDK(this);

        CrashReporter.init(this);

        AppContext.setup();

        String tv_middle_url;
        // The build flags choose the default host: IS_CN gives the Cn URL, IS_COM the Com URL, and
        // any other build the Me URL.
        if (BuildConfig.IS_CN) {
            tv_middle_url = ApiConfig.INSTANCE.getLiveUrlCn();
        } else if(BuildConfig.IS_COM){
            tv_middle_url = ApiConfig.INSTANCE.getLiveUrlCom();
        }else{
            tv_middle_url = ApiConfig.INSTANCE.getLiveUrlMe();
        }

        AppConfig.version = AppConfig.AppVersion.B;


        // A stored "host_url" wins over the flavour default; the default is only the fallback when
        // nothing is stored.
        String host_url = PreferenceHelper.getInstance().getString("host_url", tv_middle_url);
        // If the preference lookup yields null, setLiveUrl is skipped and ApiConfig keeps whatever
        // live URL it already had.
        if(host_url!=null) {
            ApiConfig.INSTANCE.setLiveUrl(host_url);
        }

        new TvControl(null)
                .requestLiveJar(null)
                .start();

        NetLog.startThread();
    }
}
