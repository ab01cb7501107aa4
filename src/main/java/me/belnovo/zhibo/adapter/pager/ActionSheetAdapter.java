/*
 * Turns a list of strings into fixed-height, centered text rows for an action sheet and forwards
 * row taps to an optional listener. createView builds each row in code as a bare TextView.
 * bindView then fills in the text, picks a background drawable by where the row sits (alone,
 * first, middle or last) and installs the tap handler.
 */
package me.belnovo.zhibo.adapter.pager;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.BeanListAdapter;
import me.belnovo.zhibo.adapter.base.ViewHolder;
import me.belnovo.zhibo.adapter.base.ViewHolderAdapter;
import me.belnovo.zhibo.utils.AppContext;

public class ActionSheetAdapter extends ViewHolderAdapter<String> {

    /**
     * Read when a row is tapped, not when it is bound, so calling setItemClickListener after rows
     * are shown still takes effect; null makes taps do nothing.
     */
    private OnItemClickListener itemClickListener;

    @Override
    public View createView(final ViewGroup parent, int position) {
        // No layout file is used; bindView casts convertView straight back to TextView, so this
        // method must keep returning a TextView.
        TextView itemView = new TextView(parent.getContext());
        // The 16 below is in sp, the default unit of setTextSize(float).
        itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppContext.dpToPx(45)));
        itemView.setTextColor(parent.getContext().getResources().getColor(R.color.action_sheet_item_text_color));
        itemView.setTextSize(16);
        itemView.setGravity(Gravity.CENTER);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return itemView;
    }

    @Override
    public void bindView(final ViewGroup parent, final View convertView, String data, ViewHolder holder, final int position) {
        TextView textView = (TextView) convertView;
        textView.setText(data);
        // The single-row test must come before the last-row test, because with one row position 0
        // also equals getCount() - 1. With three rows: 0 gets start, 1 gets center, 2 gets end.
        if (getCount() == 1) {
            textView.setBackgroundResource(R.drawable.selector_action_sheet_item_back_both_stlib);
        } else if (position == getCount() - 1) {
            textView.setBackgroundResource(R.drawable.selector_action_sheet_item_back_end_stlib);
        } else if (position == 0) {
            textView.setBackgroundResource(R.drawable.selector_action_sheet_item_back_start_stlib);
        } else {
            textView.setBackgroundResource(R.drawable.selector_action_sheet_item_back_center_stlib);
        }
        // Replaced on every bind so the anonymous listener captures this bind's position; a reused
        // row view then reports the position it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, convertView, position, ActionSheetAdapter.this);
                }
            }
        });
    }

    public interface OnItemClickListener {
        /**
         * The adapter argument is this ActionSheetAdapter itself, typed as its BeanListAdapter
         * ancestor.
         */
        void onItemClick(ViewGroup parent, View view, int position, BeanListAdapter adapter);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
