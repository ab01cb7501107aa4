/*
 * Collects request parameters in insertion order, preloaded by the constructor with common app,
 * device and user fields, plus optional upload files, and joins them into a query string.
 * addCommonParams fills a caller's map through putIfNotNull, which drops any pair whose key or
 * value is null. buildQuery and toQueryString join the entries as key=value pairs separated by &,
 * URL-encoding values on request. getParams returns the live map, so changes made through it show
 * up in later query strings.
 */
package me.belnovo.zhibo.utils.http;

import android.os.Build;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import me.belnovo.zhibo.config.ApiConfig;
import me.belnovo.zhibo.model.dao.UserStore;
import me.belnovo.zhibo.utils.AppContext;

public class RequestParams {

    /**
     * Entries with a null value are skipped and keys are never encoded; for example {a=1, b=null,
     * c=x} with needEncode false gives a=1&c=x.
     */
    public static String buildQuery(Map<String, String> params, boolean needEncode) {
        StringBuilder builder = new StringBuilder();

        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            // The separator precedes every written entry but the first, so skipped ones add none.
            if (i != 0) {
                builder.append("&");
            }
            builder.append(entry.getKey()).append("=");
            builder.append(needEncode ? HttpUtil.urlEncode(entry.getValue().toString()) : entry.getValue().toString());
            i++;
        }
        return builder.toString();
    }

    /**
     * Keys from ApiConfig that are null are skipped rather than stored, and ek takes the current
     * time in milliseconds, so two calls can give different values.
     */
    public static void addCommonParams(Map<String, String> params) {
        putIfNotNull(params, "userid", UserStore.getUserId());
        putIfNotNull(params, ApiConfig.INSTANCE.getAppIdParam(), ApiConfig.INSTANCE.getAppId());
        putIfNotNull(params, ApiConfig.INSTANCE.getSdkIntParam(), "" + Build.VERSION.SDK_INT);
        putIfNotNull(params, ApiConfig.INSTANCE.getVersionCodeParam(), ""+ AppContext.getVersionCode());

        putIfNotNull(params, ApiConfig.INSTANCE.getSignKeyParam(), ApiConfig.INSTANCE.getSignKey());
        putIfNotNull(params, ApiConfig.INSTANCE.getDeviceIdParam(), AppContext.getDeviceId());
        putIfNotNull(params, ApiConfig.INSTANCE.getPlatformParam(), ApiConfig.INSTANCE.getPlatform());
        putIfNotNull(params, ApiConfig.INSTANCE.getPackageParam(), ApiConfig.INSTANCE.getPackage());
        putIfNotNull(params, ApiConfig.INSTANCE.getNetworkTypeParam(), AppContext.getNetworkType());
        putIfNotNull(params, ApiConfig.INSTANCE.getModelParam(), Build.MODEL);
        putIfNotNull(params, ApiConfig.INSTANCE.getManufacturerParam(), Build.MANUFACTURER);

        putIfNotNull(params, ApiConfig.INSTANCE.getVersionParam(), "330");
        putIfNotNull(params, ApiConfig.INSTANCE.getChannelParam(), AppContext.getChannel());
        putIfNotNull(params, "ek", ""+System.currentTimeMillis());
        putIfNotNull(params, ApiConfig.INSTANCE.getProductParam(), "livehaotv");
        putIfNotNull(params, "tvid", UserStore.getTvId());
    }

    public static void putIfNotNull(Map<String, String> params, String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /**
     * LinkedHashMap keeps the common parameters first in the query; putting an existing key again
     * replaces its value but keeps its first position.
     */
    private Map<String, String> params = new LinkedHashMap<>();

    private Map<String, File> files; // upload files

    public RequestParams() {
        addCommonParams(params);
    }

    /**
     * The & follows each written entry unless its count equals the map's last index; with a=1 and
     * b=2 this gives a=1&b=2.
     */
    public String toQueryString(boolean encode) {
        StringBuilder builder = new StringBuilder();

        int i = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            builder.append(entry.getKey()).append("=");
            builder.append(encode ? HttpUtil.urlEncode(entry.getValue().toString()) : entry.getValue().toString());
            if (i != params.size() - 1) {
                builder.append("&");
            }
            i++;
        }
        return builder.toString();
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Stores the decimal text of value; unlike the other overloads, this one does not check key
     * for null.
     */
    public RequestParams addParam(String key, int value) {
        params.put(key, ""+value);
        return this;
    }

    public RequestParams addFile(String key, File value) {
        // The map is created on the first call even when the pair is then rejected, so getFiles
        // returns null only before any addFile call.
        if (files == null) {
            files = new LinkedHashMap<String, File>();
        }
        if (value != null && key != null) {
            files.put(key, value);
        }
        return this;
    }

    /**
     * Stores value.toString(); a null key or value leaves the map unchanged.
     */
    public RequestParams addParam(String key, Object value) {
        if (value != null && key != null) {
            params.put(key, value.toString());
        }
        return this;
    }

    public RequestParams addParam(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        // Uses the URL-encoded form.
        return toQueryString(true);
    }
}
