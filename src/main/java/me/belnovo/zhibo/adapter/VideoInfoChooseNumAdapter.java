/*
 * Fills an episode grid for the video info screen. Each cell shows the title and an icon chosen
 * from videoType. The public layoutStyle field picks gravity, padding, text color and width. The
 * cell at selectedPosition gets the grey background and every other cell gets white.
 */
package me.belnovo.zhibo.adapter;

import android.graphics.Color;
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

public class VideoInfoChooseNumAdapter extends ViewHolderAdapter<vodDataList> {

    /**
     * -1 means no selection, so every cell shows the white background until setSelectedPosition is
     * called.
     */
    int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds every visible cell so the grey background moves to the new position.
        notifyDataSetChanged();
    }

    @Override
    public void bindView(ViewGroup parent, View view, vodDataList data, ViewHolder holder, final int position) {
        TextView tvChooseNum = holder.getTextView(R.id.tv);
        View vWrapTextView = holder.findView(R.id.fl_choose_num_adapter_root);
        ImageView iv_icon_extra = holder.getImageView(R.id.iv_icon_extra);

        tvChooseNum.setText(data.getTitle());
        // videoType 0 shows the icon, and 1 or 2 clear it to transparent. Any other value leaves
        // the image view unchanged.
        if (data.getVideoType() == 0) {
            iv_icon_extra.setImageResource(R.drawable.icon_yugao);
        } else if (data.getVideoType() == 1) {
            iv_icon_extra.setImageResource(R.color.transparent);
        } else if (data.getVideoType() == 2) {
            iv_icon_extra.setImageResource(R.color.transparent);
        }

        tvChooseNum.setText(data.getTitle());
        // Style 0 gives centered, unpadded text in the comment color. Any other style gives opaque
        // black text, 10dp side padding and MATCH_PARENT width. Both use a height of 50dp.
        tvChooseNum.setGravity(layoutStyle == 0 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        if (layoutStyle == 0) {
            tvChooseNum.setPadding(0, 0, 0, 0);
            tvChooseNum.setTextColor(getResources().getColor(R.color.hudong_comment_color));
            ViewUtils.setViewSize(vWrapTextView, null, AppContext.dpToPx(50));
        } else {
            tvChooseNum.setTextColor(Color.BLACK);
            tvChooseNum.setPadding(AppContext.dpToPx(10), 0, AppContext.dpToPx(10), 0);
            ViewUtils.setViewSize(vWrapTextView, ViewGroup.LayoutParams.MATCH_PARENT, AppContext.dpToPx(50));
        }

        if (selectedPosition == position) {
            tvChooseNum.setBackgroundResource(R.drawable.shape_choose_num_back_grey);
        } else {
            tvChooseNum.setBackgroundResource(R.drawable.shape_choose_num_back_white);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_videoinfo_choose_num_grid;
    }

    /**
     * Read on every bind, with a default of 0. A change takes effect only once cells are rebound.
     */
    public int layoutStyle;
}
