/*
 * Lays out a title, a single-line EditText and a confirm button in a vertical root built in code.
 * root and input are protected, so subclasses such as FilterInputDialog can insert views and write
 * text. A tap on the button passes the text to the listener when one is set.
 */
package me.belnovo.zhibo.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.belnovo.zhibo.popup.base.DialogListeners;

/**
 * A one-line text editor; "确定" hands the text to the confirm listener and closes.
 */
public class InputDialog extends Dialog {
    protected final LinearLayout root;
    protected final EditText input;
    private final TextView titleView;
    private DialogListeners.ConfirmListener<String> listener;

    public InputDialog(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        root.addView(titleView);
        input = new EditText(context);
        input.setSingleLine(true);
        root.addView(input);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The text is passed as typed: untrimmed, and possibly empty.
                    listener.onConfirm(InputDialog.this, input.getText().toString());
                }
                // This runs even without a listener, so the button always closes the dialog after
                // any callback.
                dismiss();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setText(String text) {
        input.setText(text);
    }

    public void setOnConfirmListener(DialogListeners.ConfirmListener<String> listener) {
        this.listener = listener;
    }
}
