/*
 * Shows a list of category names in which the row at checkedPosition is drawn in the checked color
 * and in fake bold, and every other row uses the normal color at regular weight. checkedPosition
 * starts at 0, so the first row is highlighted until a caller sets another index.
 */
package me.belnovo.zhibo.adapter;

import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.ViewHolder;
import me.belnovo.zhibo.adapter.base.ViewHolderAdapter;
import me.belnovo.zhibo.model.ChannelOrProgramCategory;

public final class ChannelCategoryAdapter extends ViewHolderAdapter<ChannelOrProgramCategory> {

    private int checkedPosition;

    public final int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Only stores the index. The highlight moves when rows are next bound, because bindView
     * compares each row's position against this value.
     */
    public final void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_channel_category;
    }

    @Override
    public void bindView(ViewGroup parent, View view, ChannelOrProgramCategory data, ViewHolder holder, int position) {
        super.bindView(parent, view, data, holder, position);
        if (holder != null) {
            holder.setText(R.id.tv_category_name, data == null ? null : data.getName());
        }

        if (holder != null) {
            TextView textView = holder.getTextView(R.id.tv_category_name);
            if (textView != null) {
                // Both the color and the bold flag are set on every bind. A recycled row that was
                // checked before therefore goes back to normal when it is reused for another
                // position.
                textView.setTextColor(position == checkedPosition ? getColor(R.color.text_color_program_category_check) : getColor(R.color.text_color_program_category_normal));
            }
        }
        if (holder != null) {
            TextView textView = holder.getTextView(R.id.tv_category_name);
            if (textView != null) {
                TextPaint paint = textView.getPaint();
                if (paint != null) {
                    paint.setFakeBoldText(position == checkedPosition);
                }
            }
        }

    }
}
