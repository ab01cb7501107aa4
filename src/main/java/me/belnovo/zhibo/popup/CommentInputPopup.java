/*
 * Builds a dialog in code, pinned to the bottom of the window: an EditText that fills the row,
 * beside a send button. The button trims the text and routes it to one of two listeners set after
 * construction. Neither listener is required; without the matching one, a tap does nothing. The
 * dialog never dismisses itself, so whichever listener receives the text is responsible for
 * closing it.
 */
package me.belnovo.zhibo.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import me.belnovo.zhibo.popup.base.DialogListeners;

/**
 * The comment input at the bottom: "发送" with no text calls the empty callback, with text the
 * confirm listener, which closes the popup itself once the comment is posted.
 */
public class CommentInputPopup extends Dialog {
    private final EditText input;
    private DialogListeners.CommentEmptyCallback emptyCallback;
    private DialogListeners.ConfirmListener<String> confirmListener;

    public CommentInputPopup(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        input = new EditText(context);
        input.setHint("说点什么吧");
        // A width of 0 with weight 1 lets the input take all the row space the button leaves.
        root.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, so "   " goes to the empty
                // callback. Text with padding reaches the confirm listener without its outer
                // spaces.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    if (emptyCallback != null) {
                        emptyCallback.onEmpty();
                    }
                } else if (confirmListener != null) {
                    // Passes this dialog so the listener can dismiss it after posting.
                    confirmListener.onConfirm(CommentInputPopup.this, text);
                }
            }
        });
        root.addView(send);
        setContentView(root);
        // getWindow can be null, and then the dialog keeps the default gravity.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public void setOnEmptyListener(DialogListeners.CommentEmptyCallback callback) {
        this.emptyCallback = callback;
    }

    public void setOnConfirmListener(DialogListeners.ConfirmListener<String> listener) {
        this.confirmListener = listener;
    }
}
