/*
 * Builds a chat-style comment list that mixes comment rows with time-tag rows. addComments turns
 * raw comments into CommentItem rows and inserts a tag whenever the list starts or two
 * neighbouring comments are more than five minutes apart. getItemViewType returns each item's
 * itemType, and the two delegates in the constructor bind the matching row layouts. removeExisting
 * drops rows whose comment id already appears in a second list, and it prunes the incoming beans
 * to match.
 */
package me.belnovo.zhibo.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.base.LayoutItemDelegate;
import me.belnovo.zhibo.adapter.base.MultiTypeAdapter;
import me.belnovo.zhibo.adapter.base.ViewHolder;
import me.belnovo.zhibo.bean.CommentListBean;
import me.belnovo.zhibo.utils.DateUtils;
import me.belnovo.zhibo.utils.ListUtils;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.StringUtils;

public class CommentListAdapter extends MultiTypeAdapter<CommentListAdapter.CommentItem, ViewHolder> {

    /**
     * One list row, either a comment (itemType 0, timestamp 0) or a time tag (itemType 1, comment
     * null). Code that reads comment must first check itemType.
     */
    public static class CommentItem {

        public final CommentListBean.list comment;
        public final int itemType;
        public final long timestamp;

        public CommentItem(CommentListBean.list comment) {
            this.comment = comment;
            this.itemType = 0;
            this.timestamp = 0;
        }

        public CommentItem(long timestamp) {
            this.comment = null;
            this.itemType = 1;
            this.timestamp = timestamp;
        }
    }

    SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
    SimpleDateFormat yearDayFormat = new SimpleDateFormat("yyyy年MM月dd日");

    DateUtils.TimeTextFormatter timeHelper = new DateUtils.TimeTextFormatter();

    /**
     * Today's times show only the clock text. Other dates this year get a month-day prefix, and
     * older dates get the full year-month-day prefix, each followed by the same clock text.
     */
    public String formatTime(long timestamp) {
        return DateUtils.isToday(new Date(timestamp)) ?
                timeHelper.format(timestamp) :
                DateUtils.isThisYear(timestamp) ?
                        monthDayFormat.format(timestamp) + " " + timeHelper.format(timestamp) :
                        yearDayFormat.format(timestamp) + " " + timeHelper.format(timestamp);
    }

    public CommentListAdapter() {
        // Delegates are registered comment first and time tag second, in the same order as the
        // itemType values 0 and 1 that getItemViewType returns.
        addDelegate(new LayoutItemDelegate<CommentItem>() {
            @Override
            public int getLayoutId() {
                return R.layout.adapter_comment_list;
            }

            @Override
            public void onBindItem(ViewGroup parentList, View parentView, CommentItem bean, ViewHolder helper, int position) {
                CommentListBean.list comment = bean.comment;
                helper.loadImage(R.id.iv_user_icon, comment.getThumb());
                String NAME = comment.getUserName() + "：";
                String MASS = NAME + StringUtils.normalize(comment.getContent()).trim();

                SpannableString sp = new SpannableString(MASS);
                // The colored span ranges are based on NAME's length, so the name plus its
                // full-width colon gets one color. For example, "Li：" colors indices 0 to 2, and
                // the rest of MASS gets the comment color.
                sp.setSpan(new ForegroundColorSpan(CommentListAdapter.this.getResources().getColor(R.color.hudong_user_name_color)), 0, NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(CommentListAdapter.this.getResources().getColor(R.color.hudong_comment_color)), NAME.length(), MASS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                helper.getTextView(R.id.tv_user_name).setText(sp);
            }
        });

        addDelegate(new LayoutItemDelegate<CommentItem>() {
            @Override
            public int getLayoutId() {
                return R.layout.adapter_comment_list_time_tag;
            }

            @Override
            public void onBindItem(ViewGroup parentList, View parentView, CommentItem bean, ViewHolder helper, int position) {
                super.onBindItem(parentList, parentView, bean, helper, position);
                helper.getTextView(R.id.tv_time_tag).setText(CommentListAdapter.this.formatTime(bean.timestamp));
            }
        });
    }

    /**
     * A row is removed only if its comment is the same object as a bean and the bean's commentId
     * is non-null. Another entry in data, holding a different object with an equal commentId, must
     * also exist. The matched row is removed from the adapter and the bean is removed from beans.
     * A null commentId never causes a removal.
     */
    public void removeExisting(List<CommentListBean.list> beans, List<CommentItem> data) {
        List<CommentItem> itemsToRemove = new ArrayList<>();
        List<CommentListBean.list> beansToRemove = new ArrayList<>();

        for (final CommentListBean.list bean : beans) {
            int commentViewCount = getItems().size();
            for (int i = 0; i < commentViewCount; i++) {
                final CommentItem existingItem = getItems().get(i);
                if (existingItem.comment == bean) {

                    boolean existing = false;
                    if (bean.getCommentId() != null) {
                        existing = ListUtils.count(data, new ListUtils.Predicate<CommentItem>() {
                            @Override
                            public boolean test(int index, CommentItem t) {
                                return t.comment != bean && t.comment != null && bean.getCommentId().equals(t.comment.getCommentId());
                            }
                        }) >= 1;

                        Logger2.log("CommentListAdapter:" + false);
                    }

                    if (existing) {
                        beansToRemove.add(bean);
                        itemsToRemove.add(existingItem);
                    }
                }
            }

        }

        // Rows are collected first and removed after all loops finish, so the index loop over
        // getItems() never runs on a list that is shrinking.
        getItems().removeAll(itemsToRemove);
        beans.removeAll(beansToRemove);
        notifyDataSetChanged();
    }

    public void addComments(List<CommentListBean.list> beans, boolean addFirst) {
        List<CommentItem> list = new ArrayList<>();

        // When appending, the new batch is compared against the last row's comment. If that row is
        // a time tag, prevComment stays null and no tag is added before the first new comment.
        CommentListBean.list prevComment = null;
        if (addFirst) {
            if (beans.size() > 0) {
                list.add(new CommentItem(beans.get(0).getTime()));
            }
        } else {
            if (getCount() > 0) {
                CommentItem last = getBean(getCount() - 1);
                prevComment = last.comment == null ? null : last.comment;
            } else if (getCount() == 0 && beans.size() > 0) {
                list.add(new CommentItem(beans.get(0).getTime()));
            }
        }

        for (int i = 0; i < beans.size(); i++) {
            CommentListBean.list comment = beans.get(i);
            // A gap of 300,000 ms marks a new section. For example, times 1,000,000 and 1,400,000
            // are 400,000 apart, so a tag is inserted. Math.abs makes the check hold whether the
            // batch is ascending or descending.
            if (prevComment != null && Math.abs(prevComment.getTime() - comment.getTime()) > 5 * 60 * 1000) {
                list.add(new CommentItem(comment.getTime()));
            }
            list.add(new CommentItem(comment));
            prevComment = comment;
        }

        // Prepended batches always begin with their own tag. Their last comment is not compared
        // against the row that was first before the insert.
        if (addFirst) {
            insertAll(0, list);
        } else {
            addAll(list);
        }
    }

    /**
     * Appends a single comment through the same tagging rules, so it gets a tag only when the list
     * is empty or it is more than five minutes from the last comment.
     */
    public void addComment(CommentListBean.list comment) {
        ArrayList<CommentListBean.list> list = new ArrayList<>();
        list.add(comment);
        addComments(list, false);
    }

    @Override
    public int getItemViewType(int position) {
        CommentItem data = getBean(position);
        return data.itemType;
    }

}
