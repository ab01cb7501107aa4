/*
 * Shows the live comment feed for the current program and lets the user post to it. While the
 * fragment is shown and a program id exists, a timer calls loadNewComments every refreshInterval
 * ms. Each call asks for comments newer than the latest server-issued one, appends them, and
 * auto-scrolls unless the list was touched in the last 10 seconds. Pulling down loads comments
 * older than the first one shown, and a posted comment is shown at once and tracked in
 * localComments. A channel change empties the list and localComments so the next poll starts again
 * from time 0.
 */
package me.belnovo.zhibo.fragment;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.CommentListAdapter;
import me.belnovo.zhibo.bean.CommentListBean;
import me.belnovo.zhibo.bean.event.ChangeChannelEvent;
import me.belnovo.zhibo.bean.event.CommentStartEvent;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.dao.UserStore;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.popup.CommentInputPopup;
import me.belnovo.zhibo.popup.base.DialogListeners;
import me.belnovo.zhibo.utils.ImageUtils;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.TimerUtils;
import me.belnovo.zhibo.utils.ToastUtils;

public class VideoInfoHuDongFragment extends BasePlayerFragment {

    private View commentBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView commentListView;
    private ImageView userIcon;
    private TextView commentInput;
    private TextView postCommentButton;

    /**
     * Holds both server comments and ones posted here. Items may have a null comment, and both the
     * newest-time search and the oldest-comment search skip those.
     */
    CommentListAdapter commentAdapter = new CommentListAdapter();

    /**
     * The polling timer, which is replaced on each start and cancelled on stop or before being
     * replaced.
     */
    Timer refreshTimer;
    TvControl tvControl = new TvControl(null);

    /**
     * Shared by every instance because it is static, and a new value takes effect only when the
     * timer is next started.
     */
    private static long refreshInterval = 5000;
    public static void setRefreshInterval(long interval){
        // Values of 1000 ms or less are ignored, so 500 keeps the old interval while 2000 replaces
        // it.
        if(interval > 1000){
            refreshInterval = interval;
        }
    }

    /**
     * True until the first poll after creation or after a channel change, so that poll asks from
     * time 0 and gets the full list.
     */
    boolean isFirstLoad = true;
    private void loadNewComments() {
        // Without a program id no request is made for this tick.
        if (getPid() == null)
            return;

        long startTime = 0;
        if (isFirstLoad) {
            isFirstLoad = false;
        } else {
            // Walks backwards from the end and skips items whose comment is null, has no id or was
            // posted here. A comment posted here carries the device-clock time until the server's
            // copy replaces it, so that time is never used as the start time. If no item
            // qualifies, startTime stays 0.
            if (commentAdapter.getCount() > 0) {
                for (int i = commentAdapter.getCount() - 1; i >= 0; i--) {
                    CommentListAdapter.CommentItem item = commentAdapter.getBean(i);
                    if (item.comment != null && !localComments.contains(item.comment) && item.comment.getCommentId() != null && !item.comment.getCommentId().isEmpty()) {
                        startTime = item.comment.getTime();
                        Logger2.debug("refreshComment:"+item.comment.getTime());
                        break;
                    } else {
                        Logger2.debug("refreshComment:null");
                    }
                }
            } else {
                Logger2.debug("refreshComment:getcount");
            }
        }

        Logger2.debug("refreshComment:"+startTime);

        // The id is captured so the reply can be checked against the program that is current when
        // it arrives.
        final String pid = getPid();
        tvControl.requestCommentList(pid,TvControl.CommentType.New, startTime, new ResponseHandler<CommentListBean>() {
            @Override
            public void onResult(ApiResult<CommentListBean> result) {
                // An answer for the program shown before a channel change is dropped.
                if (!pid.equals(getPid())) {
                    return;
                }
                commentAdapter.addComments(result.data.getList(), false);
                commentAdapter.removeExisting(localComments, commentAdapter.getItems());

                // Scrolls to the bottom only if this reply brought at least one comment and the
                // user has not touched the list in the last 10 s.
                if(result.data.getList().size() > 0 && shouldAutoScroll()){
                    commentListView.setSelection(commentAdapter.getCount() - 1);
                }

            }
        });
    }

    /**
     * 0 means the list has not been touched since creation.
     */
    long lastTouchTime = 0; //记录上次滑动的事件
    private boolean shouldAutoScroll() {
        // Example: after a touch at 100000 ms, the gap at 108000 is 8000, so the result is false;
        // at 111000 the gap is 11000, so the result is true.
        return lastTouchTime == 0 || System.currentTimeMillis() - lastTouchTime > 10*1000;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_info_hudong;
    }

    @Override
    protected void initViews(View view) {

        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        commentListView = (ListView) findView(R.id.lv_comments);
        userIcon = (ImageView) findView(R.id.iv_user_icon);
        commentInput = (TextView) findView(R.id.tv_input_comments);
        postCommentButton = (TextView) findView(R.id.btn_post_comment);
        commentBar = findView(R.id.rl_commment_bar);

        commentListView.setAdapter(commentAdapter);

        String iconUrl = UserStore.getUserIcon();
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageUtils.displayImage(userIcon, iconUrl);
        }

    }

    @Override
    protected void initData() {

        // Pull-to-refresh pages backwards from the first item that carries a comment, using that
        // comment's time with CommentType.Old.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                int commentCount = commentAdapter.getCount();
                CommentListBean.list oldestComment = null;
                for (int i = 0; i < commentCount; i++) {
                    CommentListAdapter.CommentItem item = commentAdapter.getBean(i);
                    if (item.comment != null) {
                        oldestComment = item.comment;
                        break;
                    }
                }
                // With no comment in the list there is nothing to anchor on, so the spinner is
                // stopped right away.
                if (oldestComment != null) {
                    tvControl.requestCommentList(getPid(),TvControl.CommentType.Old, oldestComment.getTime(), new ResponseHandler<CommentListBean>() {
                        @Override
                        public void onResult(ApiResult<CommentListBean> result) {

                            commentAdapter.addComments(result.data.getList(), true);
                            // The spinner is stopped from this callback, after the older page has
                            // been added.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

       commentListView.setOnTouchListener(new View.OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               // Any touch, including a tap, pauses auto-scroll for 10 s. Returning false leaves
               // the event to the list, so scrolling still works.
               lastTouchTime = System.currentTimeMillis();
               Logger2.debug("禁用滚动10秒");
               return false;
           }
       });


        // Without a program id the input box gets no listener, so tapping it opens nothing.
        if (hasPid()) { //存在pid才创建评论模块
            commentInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentInputPopup inputPopup = new CommentInputPopup(v.getContext());
                    inputPopup.setOnEmptyListener(new DialogListeners.CommentEmptyCallback() {
                        @Override
                        public void onEmpty() {
                            ToastUtils.show("评论不能为空");
                        }
                    });
                    inputPopup.setOnConfirmListener(new DialogListeners.ConfirmListener<String>() {
                        @Override
                        public void onConfirm(final Dialog dialog, String msg) {
                            // The comment is shown immediately with the device time and no id and
                            // kept in localComments. It gets an id once postComment returns, and
                            // polling then replaces it with the server's copy.
                            final CommentListBean.list comment = new CommentListBean.list();
                            comment.setUserId(UserStore.getUserId());
                            comment.setTime(System.currentTimeMillis());
                            comment.setContent(msg);
                            comment.setUserName(UserStore.getUserName());
                            comment.setThumb(UserStore.getUserIcon());
                            commentAdapter.addComment(comment);
                            localComments.add(comment);

                            //滚动到最后
                            commentListView.setSelection(commentAdapter.getCount()-1);

                            Logger2.debug("add fake "+comment.toString());


                            //发送评论
                            tvControl.postComment(getPid(),msg, new ResponseHandler<Object>() {
                                @Override
                                public void onResult(ApiResult<Object> result) {
                                    // The input dialog stays open until the server answers and is
                                    // closed in this callback.
                                    dialog.dismiss();
                                    // The raw JSON of the reply becomes the id. A non-empty id is
                                    // one condition of the start-time search, but membership in
                                    // localComments still excludes this comment.
                                    comment.setCommentId(result.rawJson);
                                }
                            });
                        }
                    });

                    inputPopup.show();
                }
            });
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        if (hasPid()) { //存在pid才创建评论模块
            // Showing the fragment starts polling by calling the event handler directly.
            onEventMainThread(new CommentStartEvent(true));
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onHide() {
        super.onHide();

        // Stops polling when hidden, although the handler cancels only when a program id exists.
        onEventMainThread(new CommentStartEvent(false));
    }

    /**
     * Comments posted from this device that are still shown with their local time. The list is
     * cleared on a channel change.
     */
    private List<CommentListBean.list> localComments = new ArrayList<CommentListBean.list>();
    @Override
    public void onEventMainThread(ChangeChannelEvent event) {
        super.onEventMainThread(event);
        //切换了频道 重新获取
        isFirstLoad = true;
        commentAdapter.reset();
        localComments.clear();

        Logger2.debug("ChangeChannelEvent:评论切换");
    }

    public void onEventMainThread(CommentStartEvent event) {
        if(hasPid()) {
            if (event.start) {
                // Any earlier timer is cancelled first, so repeated starts never leave two timers
                // polling.
                if(refreshTimer != null) {
                    refreshTimer.cancel();
                }


                // refreshInterval is read here at start time, so later changes wait for the next
                // start.
                Logger2.debug("refresh interval:"+refreshInterval);
                refreshTimer = TimerUtils.schedule(0, refreshInterval, new TimerUtils.TimerCallback() {
                    @Override
                    public boolean onTick(int count) {
                        loadNewComments();
                        return false;
                    }
                });
            } else {
                if(refreshTimer != null) {
                    refreshTimer.cancel();
                }
            }
        }
    }
}
