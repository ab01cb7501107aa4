/*
 * Fills a grid of episode cells. Each cell shows the item's title, an extra icon chosen from its
 * videoType, a size and padding chosen from the public layoutStyle field, and a blue or black
 * background depending on whether its position equals selectedPosition. setSelectedPosition
 * redraws the whole grid, and getSelectedItem looks up the bean at that index.
 */
package me.belnovo.zhibo.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.ViewHolder;
import me.belnovo.zhibo.adapter.base.ViewHolderAdapter;
import me.belnovo.zhibo.bean.ChooseNumBean.vodDataList;
import me.belnovo.zhibo.utils.AppContext;
import me.belnovo.zhibo.utils.ViewUtils;

public class ChooseNumAdapter extends ViewHolderAdapter<vodDataList> {

    /**
     * -1 means nothing is selected, so no cell matches and every cell gets the black background.
     */
    int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * notifyDataSetChanged rebinds every visible cell, so the old selection loses its blue
     * background and the new one gains it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(ViewGroup parent, View view, vodDataList data, ViewHolder holder, final int position) {
        TextView tvChooseNum = holder.getTextView(R.id.tv);
        View vWrapTextView = holder.findView(R.id.fl_choose_num_adapter_root);
        ImageView iv_icon_extra = holder.getImageView(R.id.iv_icon_extra);

        tvChooseNum.setText(data.getTitle());
        // videoType 0 shows the icon, and 1 or 2 clear it to transparent. Any other value leaves
        // the image view as it was.
        if (data.getVideoType() == 0) {
            iv_icon_extra.setImageResource(R.drawable.icon_yugao);
        } else if (data.getVideoType() == 1) {
            iv_icon_extra.setImageResource(R.color.transparent);
        } else if (data.getVideoType() == 2) {
            iv_icon_extra.setImageResource(R.color.transparent);
        }

        // layoutStyle 0 gives centered text with no padding and a height of 50dp. Any other value
        // pads both sides with 10dp and uses 45dp.
        tvChooseNum.setGravity(layoutStyle == 0 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        if (layoutStyle == 0) {
            tvChooseNum.setPadding(0, 0, 0, 0);
            ViewUtils.setViewSize(vWrapTextView, null, AppContext.dpToPx(50));
        } else {
            tvChooseNum.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
            ViewUtils.setViewSize(vWrapTextView, null, AppContext.dpToPx(45));
        }

        if (selectedPosition == position) {
            tvChooseNum.setBackgroundResource(R.drawable.shape_choose_num_back_blue);
        } else {
            tvChooseNum.setBackgroundResource(R.drawable.shape_choose_num_back_black);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_choose_num_grid;
    }

    public vodDataList getSelectedItem() {
        // Returns null both when nothing is selected (-1) and when the stored index is past the
        // end, for example after the list shrank from 10 items to 5 while selectedPosition was
        // still 7.
        return selectedPosition >= 0 && selectedPosition < getCount() ? getBean(selectedPosition) : null;
    }

    /**
     * Read on every bind. After changing it, the grid has to be rebound before cells take the new
     * sizing.
     */
    public int layoutStyle;
}
