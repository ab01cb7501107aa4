/*
 * Binds one grid row made of two live channel cards, taken from a two-element ChannelProgramPair
 * array. Each card gets its thumbnail, its logo if one is present, the channel name, an HD marker,
 * the program title with an optional number in parentheses, and a progress bar for how far the
 * current program has run. An extra overlay view appears once the program counts as ended, and a
 * click opens the channel in the player and reports it through UmesgUtils. data[0] is always read,
 * and data[1] may be null.
 */
package me.belnovo.zhibo.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.PlayerActivity3;
import me.belnovo.zhibo.adapter.base.ViewHolder;
import me.belnovo.zhibo.adapter.base.ViewHolderAdapter;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.utils.UmesgUtils;

public class LivePairAdapter extends ViewHolderAdapter<ChannelProgramPair[]> {
    @Override
    public void bindView(ViewGroup parent, View view, final ChannelProgramPair[] data, ViewHolder holder, int position) {
        super.bindView(parent, view, data, holder, position);
        View itemOne = holder.findView(R.id.live_item_one);
        View itemOne_ad = holder.findView(R.id.live_item_one_ad);
        final ChannelProgramPair pairOne = data[0];
        holder.loadImage(R.id.live_item_one_pic, pairOne.getPthumb());
        String chlogo = pairOne.getClogo();
        // The logo loads only when a URL is present. With no URL, the logo image view is left
        // untouched.
        if (!TextUtils.isEmpty(chlogo)) {
            holder.loadImage(R.id.live_item_one_chpic, chlogo);
        }

        holder.setText(R.id.live_item_one_chname, pairOne.getCname());
        if (pairOne.getHasHd()) {
            holder.findView(R.id.live_item_one_hd).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.live_item_one_hd).setVisibility(View.INVISIBLE);
        }
        // A non-empty pnum is added in parentheses, so "News" with pnum "12" shows as "News(12)".
        holder.setText(R.id.live_item_one_proname, (pairOne.getPname() + (TextUtils.isEmpty(pairOne.getPnum()) ? "" : ("(" + pairOne.getPnum() + ")"))));
        // Without program data, both times are 0, which sends the progress bar to 0 below.
        long begin = pairOne.getProgramData() == null ? 0 : pairOne.getProgramData().getCdate().getTime();
        long end = pairOne.getProgramData() == null ? 0 : pairOne.getProgramData().getCedate().getTime();
        // now is taken once and reused for the second card, so both bars are measured at the same
        // moment.
        long now = System.currentTimeMillis();//获取当前时间戳

        if (begin == 0 || end == 0) {
            holder.getProgressBar(R.id.live_item_one_progress).setProgress(0);
        } else {
            // Progress is the elapsed share of the program as a percent. For example, begin 10:00,
            // end 11:00 and now 10:15 give 15 × 100 / 60 = 25. The multiplication is done in long
            // before the cast to int.
            int status = (int) ((now - begin) * 100L / (end - begin));
            holder.getProgressBar(R.id.live_item_one_progress).setProgress(status);
        }

        // The overlay shows only when program data exists and
        // TvRefreshControl.DelayedTask.isProgramEnded reports it as ended. Otherwise it is set
        // invisible, so a recycled row never keeps a stale overlay.
        if (pairOne.getProgramData() != null && TvRefreshControl.DelayedTask.isProgramEnded(pairOne.getProgramData())) {
            itemOne_ad.setVisibility(View.VISIBLE);
        } else {
            itemOne_ad.setVisibility(View.INVISIBLE);
        }

        itemOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click captures pairOne from this bind. A recycled view gets a new listener
                // on each bind, so a click always opens the channel it currently shows.
                PlayerActivity3.Companion.startChannel(v.getContext(), pairOne.getCid());
                UmesgUtils.onLiveClick();
            }
        });
        final ChannelProgramPair pairTwo = data[1];
        View itemTwo = holder.findView(R.id.live_item_two);
        // With no second pair, the second slot is hidden, so a recycled view shows nothing of the
        // channel it showed before.
        itemTwo.setVisibility(pairTwo == null ? View.INVISIBLE : View.VISIBLE);
        // The second card repeats the first card's binding. It reuses the chlogo, begin and end
        // variables and the same now timestamp.
        if (pairTwo != null) {
            View itemTwo_ad = holder.findView(R.id.live_item_two_ad);
            holder.loadImage(R.id.live_item_two_pic, pairTwo.getPthumb());
            chlogo = pairTwo.getClogo();
            if (!TextUtils.isEmpty(chlogo)) {
                holder.loadImage(R.id.live_item_two_chpic, chlogo);
            }

            holder.setText(R.id.live_item_two_chname, pairTwo.getCname());
            if (pairTwo.getHasHd()) {
                holder.findView(R.id.live_item_two_hd).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.live_item_two_hd).setVisibility(View.INVISIBLE);
            }
            holder.setText(R.id.live_item_two_proname, (pairTwo.getPname() + (TextUtils.isEmpty(pairTwo.getPnum()) ? "" : ("(" + pairTwo.getPnum() + ")"))));
            begin = pairTwo.getProgramData() == null ? 0 : pairTwo.getProgramData().getCdate().getTime();
            end = pairTwo.getProgramData() == null ? 0 : pairTwo.getProgramData().getCedate().getTime();
            if (begin == 0 || end == 0) {
                holder.getProgressBar(R.id.live_item_two_progress).setProgress(0);
            } else {
                int status = (int) ((now - begin) * 100L / (end - begin));
                holder.getProgressBar(R.id.live_item_two_progress).setProgress(status);
            }

            if (pairTwo.getProgramData() != null && TvRefreshControl.DelayedTask.isProgramEnded(pairTwo.getProgramData())) {
                itemTwo_ad.setVisibility(View.VISIBLE);
            } else {
                itemTwo_ad.setVisibility(View.INVISIBLE);
            }
            // This listener is set only when a second pair exists. A hidden card keeps its old
            // listener, but it cannot be clicked while invisible.
            itemTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayerActivity3.Companion.startChannel(v.getContext(), pairTwo.getCid());
                    UmesgUtils.onLiveClick();
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_live_item;
    }

}
