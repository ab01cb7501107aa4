/*
 * Adds one button per option into InputDialog's root. Each button writes its option into the input
 * but does not confirm. Every call adds more buttons, and earlier ones are never removed.
 */
package me.belnovo.zhibo.popup;

import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * An InputDialog with preset choices: tapping one puts it into the input.
 */
public class FilterInputDialog extends InputDialog {

    public FilterInputDialog(Context context) {
        super(context);
        setTitleText("filter");
    }

    public void setOptions(String... options) {
        for (final String option : options) {
            Button b = new Button(getContext());
            b.setText(option);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    input.setText(option);
                }
            });
            // Inserting at childCount - 1 places each button just before the last child, the
            // confirm button, so the options keep their given order above it.
            root.addView(b, root.getChildCount() - 1);
        }
    }
}
