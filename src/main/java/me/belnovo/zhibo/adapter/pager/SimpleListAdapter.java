/*
 * Shows each item as one text row from layout adapter_simple_list_adapter, using its R.id.tv
 * TextView. The style fields (height, gravity, color, size, padding) are read only in
 * onHolderCreated, and bindView changes nothing but the text. Because of that split, a style
 * setter only affects views styled after it is called. The row text comes from the TextFormatter,
 * or from the item's toString when the formatter is null.
 */
package me.belnovo.zhibo.adapter.pager;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.ViewHolder;
import me.belnovo.zhibo.adapter.base.ViewHolderAdapter;
import me.belnovo.zhibo.utils.AppContext;

/**
 * 简单的列表适配
 *
 * @param <T> 待转换的数据类型
 */
public class SimpleListAdapter<T> extends ViewHolderAdapter<T> {

    /**
     * Defaults: 45dp row height in pixels, 15dp left padding, black text and 15sp text.
     */
    private int itemHeight = AppContext.dpToPx(45);
    private int gravity = Gravity.CENTER;
    private int paddingLeft = AppContext.dpToPx(15);
    private int textColor = Color.BLACK;
    private int textSize = 15;
    /**
     * May be null; formatText then falls back to toString on the item.
     */
    private TextFormatter<T> formatter;

    public SimpleListAdapter(TextFormatter<T> formatter) {
        this.formatter = formatter;
    }

    public String formatText(T data, int position) {
        // With a null formatter, a null item throws NullPointerException from toString.
        return formatter != null ? formatter.format(data, position) : data.toString();
    }

    @Override
    public void onHolderCreated(View view, ViewHolder holder, int position) {
        super.onHolderCreated(view, holder, position);
        TextView textView = holder.getTextView(R.id.tv);
        // Edits the view's existing LayoutParams in place; the later setLayoutParams passes the
        // same object back so the height change is laid out.
        textView.getLayoutParams().height = itemHeight;
        textView.setGravity(gravity);
        textView.setTextColor(textColor);
        // The unit is given explicitly as sp, so textSize 15 means 15sp; itemHeight and
        // paddingLeft, by contrast, are used as raw pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Sets only the left padding and zeroes top, right and bottom, overriding any padding from
        // the layout.
        textView.setPadding(paddingLeft, 0, 0, 0);
        textView.setLayoutParams(textView.getLayoutParams());
    }

    @Override
    public void bindView(ViewGroup parent, View convertView, T data, ViewHolder holder, int position) {
        TextView textView = holder.getTextView(R.id.tv);
        textView.setText(formatText(data, position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_simple_list_adapter;
    }

    /**
     * Expects pixels, since the value goes straight into LayoutParams.height.
     */
    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }


    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public interface TextFormatter<T1> {
        String format(T1 data, int position);
    }
}
