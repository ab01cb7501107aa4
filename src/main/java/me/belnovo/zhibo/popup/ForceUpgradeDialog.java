/*
 * Shows a spinner and a status line. show() downloads the package into the cache directory on a
 * background thread and reports back on the UI thread. On success the status changes and install
 * opens the system package installer through a FileProvider uri; the result returns to the
 * activity under requestCode. On failure only the status text changes and the dialog stays open.
 * Each call to show starts a new download to the same path.
 */
package me.belnovo.zhibo.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import me.belnovo.zhibo.AppConfig;
import me.belnovo.zhibo.utils.AppContext;
import me.belnovo.zhibo.utils.ThreadHelper;
import me.belnovo.zhibo.utils.http.HttpResult;
import me.belnovo.zhibo.utils.http.HttpUtil;

/**
 * Downloads the new package when shown and hands it to the system installer with requestCode. A
 * forced upgrade (cancelable false) cannot be dismissed.
 */
public class ForceUpgradeDialog extends Dialog {
    private final Activity activity;
    private final String url;
    private final int requestCode;
    private final TextView statusView;

    public ForceUpgradeDialog(Activity activity, String url, boolean cancelable, int requestCode) {
        super(activity);
        this.activity = activity;
        this.url = url;
        this.requestCode = requestCode;
        // With false, the back key and outside taps cannot close the dialog. After a failed
        // download nothing here dismisses it.
        setCancelable(cancelable);
        setTitle("升级");
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(new ProgressBar(activity));
        statusView = new TextView(activity);
        statusView.setText("正在下载新版本...");
        root.addView(statusView);
        setContentView(root);
    }

    @Override
    public void show() {
        super.show();
        // The same cache path on every show, so each download targets the file the previous one
        // used.
        final File apk = new File(AppContext.getCacheDir(), "upgrade.apk");
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                final HttpResult result = HttpUtil.fetchToFile(url, apk.getAbsolutePath());
                // The result is applied on the UI thread, because it touches statusView and starts
                // an activity.
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isSuccess()) {
                            statusView.setText("下载完成");
                            // The dialog is not dismissed here; it stays up while the installer
                            // runs.
                            install(apk);
                        } else {
                            statusView.setText("下载失败");
                        }
                    }
                });
            }
        });
    }

    private void install(File apk) {
        // The authority must match the provider declared for
        // AppConfig.getFileProviderAuthorities(), and the file must lie under its configured
        // paths. Otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, AppConfig.getFileProviderAuthorities(), apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Lets the installer read the content uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
