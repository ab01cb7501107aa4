/*
 * Collects, as static getters, the hosts the app can reach and the names and values of the query
 * parameters that requests carry. Three fixed hosts are offered. liveUrl starts as the
 * getLiveUrlMe host, and setLiveUrl can replace it at runtime, so getLiveUrl returns whatever was
 * set last. The app id and the package both come from the build's application id. getSignKey
 * returns null.
 */
package me.belnovo.zhibo.config;

import me.belnovo.zhibo.BuildConfig;

/**
 * The API hosts and the names of the common request parameters. The live URL is the one host in
 * use. A null parameter name leaves that parameter out of requests.
 */
public class ApiConfig {
    public static final ApiConfig INSTANCE = new ApiConfig();

    /**
     * Initialised once, when the class loads, from getLiveUrlMe. Every later getLiveUrl call sees
     * the value from the latest setLiveUrl.
     */
    private static String liveUrl = getLiveUrlMe();

    public static String getLiveUrlCn() {
        return "http://127.0.0.1:8082";
    }

    public static String getLiveUrlCom() {
        return "http://127.0.0.1:8081";
    }

    public static String getLiveUrlMe() {
        return "http://127.0.0.1:8080";
    }

    public static String getLiveUrl() {
        return liveUrl;
    }

    public static void setLiveUrl(String url) {
        liveUrl = url;
    }

    public static String getSignKey() {
        return null;
    }

    public static String getAppIdParam() {
        return "appid";
    }

    /**
     * Returns the same value as getPackage, because both read BuildConfig.APPLICATION_ID.
     */
    public static String getAppId() {
        return BuildConfig.APPLICATION_ID;
    }

    public static String getSdkIntParam() {
        return "sdk";
    }

    public static String getVersionCodeParam() {
        return "vc";
    }

    public static String getSignKeyParam() {
        return "key";
    }

    public static String getDeviceIdParam() {
        return "did";
    }

    public static String getPlatformParam() {
        return "pf";
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getPackageParam() {
        return "pkg";
    }

    public static String getPackage() {
        return BuildConfig.APPLICATION_ID;
    }

    public static String getNetworkTypeParam() {
        return "net";
    }

    public static String getModelParam() {
        return "model";
    }

    public static String getManufacturerParam() {
        return "mf";
    }

    public static String getVersionParam() {
        return "ver";
    }

    public static String getChannelParam() {
        return "channel";
    }

    public static String getProductParam() {
        return "product";
    }
}
