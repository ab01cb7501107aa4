/*
 * Shows and dismisses an app LoadingDialog as a LoadingIndicator; with a null context no dialog is
 * built and both show and hide do nothing.
 */
package me.belnovo.zhibo.model.net.callback;

import android.app.Dialog;
import android.content.Context;

import me.belnovo.zhibo.popup.LoadingDialog;

public class DialogLoadingIndicator implements LoadingIndicator {
    private Dialog dialog;

    public DialogLoadingIndicator(Context context) {
        this(context, null);
    }

    /**
     * A null message leaves the dialog's own default text in place.
     */
    public DialogLoadingIndicator(Context context, String message) {
        if (context != null)
            this.dialog = createDialog(context, message);
    }

    private Dialog createDialog(Context context, String message) {
        LoadingDialog dlg = new LoadingDialog(context);
        if (message != null) {
            dlg.setMessage(message);
        }
        return dlg;
    }

    @Override
    public void hide() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void show() {
        if (dialog != null)
            dialog.show();
    }
}
