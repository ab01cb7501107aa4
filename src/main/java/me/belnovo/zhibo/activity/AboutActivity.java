/*
 * Shows the app name and version, plus two hidden gestures on the icon. Taps are counted in
 * clickCount, and once five have been counted each further tap opens the command input dialog. A
 * long press shows a short build line, or the full diagnostic line when more than three taps were
 * counted, and that full view resets the count.
 */
package me.belnovo.zhibo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.model.dao.UserStore;
import me.belnovo.zhibo.popup.InputCommandDialog;
import me.belnovo.zhibo.utils.AppContext;

public class AboutActivity extends BaseActivity {

    private View iconView;

    private TextView infoText;

    /**
     * Shared by the tap and long-press listeners. Taps raise it to at most 5, and only the
     * full-info long press sets it back to 0.
     */
    private int clickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("关于");
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        // initViews can be handed the toolbar as root; in that case the content views are not
        // looked up or wired.
        if (root == getToolbar()) return;
        iconView = root.findViewById(R.id.iv_app_icon);
        infoText = (TextView) root.findViewById(R.id.tv_info);
        infoText.setText(AppContext.getContext().getResources().getText(R.string.app_name)
                + AppContext.getVersionName());
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: taps one to five take the count from 0 to 5, and the sixth and every
                // later tap opens a new dialog, since nothing here lowers the count.
                if(clickCount<5){
                    clickCount++;
                }else{
                    InputCommandDialog dialog = new InputCommandDialog(v.getContext(),true);
                    dialog.show();
                }

            }
        });
    }

    /**
     * The diagnostic line: name_version_code_debug|release_buildtime…_v…_channel_device_uid.
     */
    private static String buildInfoLine() {

        return new StringBuilder()
                .append("Beauty")
                .append("_")
                .append(AppContext.getVersionName())
                .append("_").append(AppContext.getVersionCode())
                .append("_").append(AppContext.isDebuggable(AppContext.getContext()) ? "debug" : "release")
                .append("_").append("buildtime")
                .append(AppContext.getString(R.string.build_time))
                .append("_").append("v")
                .append(AppContext.getString(R.string.svn_version))
                .append("_").append(AppContext.getChannel())
                .append("_").append(AppContext.getDeviceInfo())
                .append("_").append(UserStore.getUserId())
                .toString();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        iconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // After four or more taps (count 4 or 5) the full line appears and the count
                // resets, so the next long press shows the short line again unless more taps
                // follow.
                if(clickCount>3) {
                    infoText.setText(buildInfoLine());
                    clickCount = 0;
                }else{
                    infoText.setText(AppContext.getContext().getResources().getText(R.string.app_name)
                            + AppContext.getVersionName() + "_buildtime" + AppContext.getString(R.string.build_time)
                            + "_v" + AppContext.getString(R.string.svn_version));
                }
                // Returning false leaves the long press unconsumed, so the icon's click listener
                // can still run on release and count it as a tap.
                return false;
            }
        });
    }
}
