/*
 * Binds one grid row of two on-demand program cards from a two-element array. Each card shows the
 * program's name, episode title and thumbnail. A click opens the program in the player and reports
 * it through UmesgUtils. data[0] is always read, and data[1] may be null, in which case the second
 * card is hidden.
 */
package me.belnovo.zhibo.adapter;

import android.view.View;
import android.view.ViewGroup;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.PlayerActivity3;
import me.belnovo.zhibo.adapter.base.ViewHolder;
import me.belnovo.zhibo.adapter.base.ViewHolderAdapter;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.utils.UmesgUtils;

public class VodItemAdapter extends ViewHolderAdapter<DianboBean.list.programList[]> {
    @Override
    public void bindView(ViewGroup parent, View view, final DianboBean.list.programList[] data, ViewHolder holder, int position) {
        super.bindView(parent, view, data, holder, position);
        View v1 = holder.findView(R.id.vod_item_one);
        View v2 = holder.findView(R.id.vod_item_two);
        final DianboBean.list.programList d1 = data[0];
        holder.setText(R.id.vod_item_one_name, d1.getName());
        holder.setText(R.id.vod_item_one_epi, d1.getTitle());
        holder.loadImage(R.id.vod_item_one_pic, d1.getThumb());

        // The listener is set again on every bind and captures d1, so a recycled row opens the
        // program it currently shows.
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerActivity3.Companion.startVod(v.getContext(),d1);
                UmesgUtils.onVodClick();
            }
        });
        final DianboBean.list.programList d2 = data[1];
        // With no second program, the second slot is hidden, so a recycled view shows nothing of
        // the program it showed before.
        v2.setVisibility(d2 == null ? View.INVISIBLE : View.VISIBLE);
        // The text, image and listener are updated only for a non-null second program. The hidden
        // card keeps its old content, which the visibility call above keeps out of view.
        if (d2 != null) {
            holder.setText(R.id.vod_item_two_name, d2.getName());
            holder.setText(R.id.vod_item_two_epi, d2.getTitle());
            holder.loadImage(R.id.vod_item_two_pic, d2.getThumb());

            v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the second program in the player, then records the click the same way
                    // as the first card.
                    PlayerActivity3.Companion.startVod(v.getContext(),d2);
                    UmesgUtils.onVodClick();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_void_item;
    }
}
