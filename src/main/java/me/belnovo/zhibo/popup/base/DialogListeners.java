/*
 * Groups the callback types the popups use: a generic confirm listener that receives the dialog
 * and its data, and a callback for a comment sent with no text.
 */
package me.belnovo.zhibo.popup.base;

import android.app.Dialog;

/**
 * Listeners of the app's dialogs.
 */
public class DialogListeners {

    /**
     * The dialog was confirmed with data.
     */
    public static abstract class ConfirmListener<T> {
        public abstract void onConfirm(Dialog dialog, T data);
    }

    /**
     * A comment was sent without text.
     */
    public interface CommentEmptyCallback {
        void onEmpty();
    }
}
