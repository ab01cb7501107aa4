/*
 * Keeps one static Context and answers app, device, network and display questions from it. Most
 * methods therefore throw NullPointerException before init or setContext. setup must run after
 * that, since it caches the channel from manifest meta-data and the ANDROID_ID; until it runs,
 * getChannel and getDeviceId return null. The photo methods build camera, gallery and crop
 * intents, share files through the FileProvider authority and launch them through an
 * ActivityProvider. getPhotoPath then turns a returned intent into a readable file path.
 */
package me.belnovo.zhibo.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.UiModeManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

import me.belnovo.zhibo.AppConfig;
import me.belnovo.zhibo.config.ApiConfig;
import me.belnovo.zhibo.utils.encrypt.EncryptUtil;

/**
 * The application context and the app and device facts the app reports, plus the camera, album
 * and crop intents of the photo picker. getContext() is null until init or setContext.
 */
public class AppContext {
    /**
     * Shared by every static method here; init and setContext replace it.
     */
    private static Context context;
    private static String channel;
    private static String deviceId;

    public static void init(Application application) {
        context = application;
    }

    /**
     * Reads the facts that do not change while the app runs.
     */
    public static void setup() {
        // Reads through context, so it must run after init or setContext. A missing meta-data key
        // leaves channel null.
        channel = metaData("UMENG_CHANNEL");
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        // Prefers the application context, which lives as long as the process, over the given
        // context. It falls back to c itself only when that is null.
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Returns null when the package is not found, the manifest has no meta-data, or the key is
     * absent.
     */
    private static String metaData(String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            return meta == null ? null : meta.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // Returns 0 here, and "" in getVersionName, when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static boolean isDebuggable(Context c) {
        // True when the debuggable bit is set in the application flags. The check reads the given
        // context, not the stored one.
        return (c.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getUmesgKey() {
        // Read from manifest meta-data on each call, unlike the cached channel.
        return metaData("UMENG_APPKEY");
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getDeviceInfo() {
        // Joins maker, model and SDK level with underscores: maker M, model X on SDK 28 gives
        // M_X_28.
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
    }

    public static String getDebugInfo() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // One line per fact, each ending in a newline. The channel and device id show as null
        // until setup has run.
        return "device:" + getDeviceInfo() + "\ndeviceId:" + deviceId + "\nchannel:" + channel
                + "\nnetwork:" + getNetworkType() + "\nscreen:" + dm.widthPixels + "x" + dm.heightPixels
                + "@" + dm.densityDpi + "\nversion:" + getVersionName() + "(" + getVersionCode() + ")\n";
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the connectivity service is missing, and the callers treat that as
        // offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi, including ethernet, reports mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getDataDir() {
        return context.getFilesDir().getAbsolutePath();
    }

    public static File getCacheDir() {
        return context.getCacheDir();
    }

    public static int dpToPx(int dp) {
        // Multiplies and rounds to the nearest pixel. 10dp at density 1.5 is 15px, and 3dp at 1.5
        // is 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dp(int px) {
        // The inverse of dpToPx: 45px at density 1.5 gives 30dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getBrightness() {
        // Returns -1 when the brightness setting is missing.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    public static AppInfo getAppInfo(String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkg, 0);
            // An app that is not installed yields an AppInfo with a null name, never a null
            // AppInfo.
            return new AppInfo(String.valueOf(info.applicationInfo.loadLabel(pm)));
        } catch (PackageManager.NameNotFoundException e) {
            return new AppInfo(null);
        }
    }

    /**
     * MD5 of the app's signing certificate, empty when the package has none.
     */
    public static String getSignMd5() {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A package with no signatures gives "" rather than a hash.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Hashes only the first signature, taken as its char form.
            return EncryptUtil.md5(new String(info.signatures[0].toChars()));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The stream that the play_url command offers first: the API host's sample stream.
     */
    public static String getDefaultPlayUrl() {
        // Built from the current live host, so it follows setLiveUrl.
        return ApiConfig.getLiveUrl() + "/media/sample.m3u8";
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static boolean isTvMode() {
        UiModeManager ui = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // True only when the UI mode service exists and reports television mode.
        return ui != null && ui.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * mm:ss, or h:mm:ss from an hour on.
     */
    public static String formatTime(long ms) {
        // A negative ms counts as zero. For example, 3725000 ms is 3725 s, which gives 1:02:05;
        // 65000 ms gives 01:05.
        long s = Math.max(ms, 0) / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private static Uri shareUri(File file) {
        // The file must lie under the provider's configured paths, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, AppConfig.getFileProviderAuthorities(), file);
    }

    public static void takePhoto(me.belnovo.zhibo.lifecycle.ActivityProvider provider, File out, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to out through the content uri,
        // instead of returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(out));
        // The camera needs write access to store the photo and read access to the uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        provider.launchForResult(intent, requestCode);
    }

    public static void pickPhoto(me.belnovo.zhibo.lifecycle.ActivityProvider provider, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The result intent's data is the picked item's uri, which getPhotoPath resolves.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        provider.launchForResult(intent, requestCode);
    }

    /**
     * The crop activity reads src and writes at most maxWidth x maxHeight to out.
     */
    public static void cropPhoto(me.belnovo.zhibo.lifecycle.ActivityProvider provider, File src, File out, int maxWidth,
                                 int maxHeight, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(shareUri(src), "image/*");
        intent.putExtra("crop", "true");
        // An aspect of 1 to 1 makes the crop square.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", maxWidth);
        intent.putExtra("outputY", maxHeight);
        // With false, the cropper writes to the EXTRA_OUTPUT uri instead of returning a bitmap in
        // the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(out));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        provider.launchForResult(intent, requestCode);
    }

    /**
     * The file behind a picked image: a file: uri's path, the media store's path, or else a copy
     * of the content in the cache directory.
     */
    public static String getPhotoPath(Intent data) {
        // A null intent or one without data returns null.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        // A file: uri already holds a path, so no lookup is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // The DATA column may be missing, or may name a file that does not exist. Only a path
            // that exists on disk is accepted.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the media store gave no usable path; a failure inside the query also lands
        // here.
        try {
            // Each call creates a new, uniquely named pick*.jpg in the cache directory, whatever
            // the image's real type.
            File copy = File.createTempFile("pick", ".jpg", getCacheDir());
            InputStream in = context.getContentResolver().openInputStream(uri);
            FileUtils.writeStreamToFile(in, copy.getAbsolutePath());
            in.close();
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // If creating, reading or writing the copy fails, the method returns null.
            return null;
        }
    }

    /**
     * An installed app's label.
     */
    public static class AppInfo {
        /**
         * Null when the package was not found.
         */
        private final String name;

        AppInfo(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
