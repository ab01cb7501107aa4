/*
 * Builds a horizontal row with a progress spinner and a message, padded by 16dp, that the user
 * cannot cancel. setMessage replaces the default text and returns the dialog for chaining.
 */
package me.belnovo.zhibo.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.belnovo.zhibo.utils.AppContext;

/**
 * A modal spinner with a line of text.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
        // The user cannot cancel it, so the caller must dismiss it when loading ends.
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        // Needs AppContext's context to be set first. For example, 16dp at density 2.0 gives 32px.
        int pad = AppContext.dpToPx(16);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        messageView.setText("加载中...");
        root.addView(messageView);
        setContentView(root);
    }

    public LoadingDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }
}
