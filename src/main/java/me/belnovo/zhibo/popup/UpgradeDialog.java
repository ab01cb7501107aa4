/*
 * Shows a version line and a release note, with two buttons. "更新" dismisses and then calls the
 * confirm listener with null data. "忽略此版本" saves the current version string under ignore_version
 * and dismisses without calling the listener. setVersion and setVersionName each redraw the
 * version line, so they may be called in either order.
 */
package me.belnovo.zhibo.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.belnovo.zhibo.popup.base.DialogListeners;
import me.belnovo.zhibo.utils.PreferenceHelper;

/**
 * Offers an optional upgrade: "更新" confirms, "忽略此版本" stores the version under
 * ignore_version so it is not offered again.
 */
public class UpgradeDialog extends Dialog {
    private final TextView versionView;
    private final TextView noteView;
    private String version;
    private String versionName;
    private DialogListeners.ConfirmListener listener;

    public UpgradeDialog(Activity activity) {
        super(activity);
        setTitle("发现新版本");
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        versionView = new TextView(activity);
        noteView = new TextView(activity);
        root.addView(versionView);
        root.addView(noteView);
        Button ok = new Button(activity);
        ok.setText("更新");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the listener runs, so the listener may open another dialog.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(UpgradeDialog.this, null);
                }
            }
        });
        root.addView(ok);
        Button ignore = new Button(activity);
        ignore.setText("忽略此版本");
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves version, not versionName: whatever setVersion last set.
                PreferenceHelper.getInstance().putString("ignore_version", version);
                dismiss();
            }
        });
        root.addView(ignore);
        setContentView(root);
    }

    public void setVersion(String version) {
        this.version = version;
        showVersion();
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
        showVersion();
    }

    private void showVersion() {
        // A null versionName shows as empty, while version is concatenated as it is. For example,
        // name 2.1 with version 210 gives "版本：2.1 (210)".
        versionView.setText("版本：" + (versionName == null ? "" : versionName) + " (" + version + ")");
    }

    public void setReleaseNote(String note) {
        noteView.setText(note);
    }

    public void setOnConfirmListener(DialogListeners.ConfirmListener listener) {
        this.listener = listener;
    }
}
