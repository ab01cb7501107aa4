/*
 * Unwraps the given context through the base contexts of each ContextWrapper until it finds an
 * Activity, and keeps null when there is none. The Enter key, on release, calls the confirm
 * listener with null data and dismisses the dialog. Without a listener, the key goes to the
 * default handling.
 */
package me.belnovo.zhibo.popup.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;

/**
 * A dialog over a list that is confirmed with the Enter key; it knows the activity it was opened
 * from.
 */
public class BaseListDialog<T> extends Dialog {
    private final Activity activity;
    private DialogListeners.ConfirmListener<T> confirmListener;

    public BaseListDialog(Context context) {
        super(context);
        Context c = context;
        // Stops at the first Activity, or at a context that is not a wrapper. An application
        // context therefore ends the loop with no Activity found.
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        activity = c instanceof Activity ? (Activity) c : null;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setOnConfirmListener(DialogListeners.ConfirmListener<T> listener) {
        this.confirmListener = listener;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts on key release only, and only when a listener is set. Otherwise Enter falls through
        // to Dialog's handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && confirmListener != null) {
            confirmListener.onConfirm(this, null);
            dismiss();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
