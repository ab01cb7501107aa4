/*
 * Builds its empty text and loading spinner in code and adds them as the first two children,
 * before any XML children are inflated. After inflation, onFinishInflate picks the content view
 * from the remaining children. apply() then shows exactly one of the three views for the current
 * state and hides the others with GONE, so they take no space. The view starts in LOADING.
 */
package me.belnovo.zhibo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.belnovo.zhibo.R;

/**
 * Shows one of its content (the XML child), empty or loading views; it starts loading. The empty
 * view, id empty_view, is a text to tap for a retry.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, EMPTY, LOADING
    }

    private final View emptyView;
    private final View loadingView;
    private View contentView;
    private ViewState state = ViewState.LOADING;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView empty = new TextView(context);
        empty.setId(R.id.empty_view);
        empty.setText("加载失败，点击重试");
        empty.setGravity(Gravity.CENTER);
        emptyView = empty;
        ProgressBar loading = new ProgressBar(context);
        loadingView = loading;
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With several XML children the last one wins; earlier ones are never touched by
            // apply() and keep their own visibility.
            if (child != emptyView && child != loadingView) {
                contentView = child;
            }
        }
        apply();
    }

    public View getView(ViewState s) {
        switch (s) {
            case CONTENT:
                return contentView;
            case EMPTY:
                return emptyView;
            // The default branch covers LOADING, the only remaining value.
            default:
                return loadingView;
        }
    }

    public ViewState getViewState() {
        return state;
    }

    public void setViewState(ViewState s) {
        state = s;
        apply();
    }

    private void apply() {
        // Until inflation ends, or with no XML child at all, contentView is null and CONTENT shows
        // nothing.
        if (contentView != null) {
            contentView.setVisibility(state == ViewState.CONTENT ? VISIBLE : GONE);
        }
        emptyView.setVisibility(state == ViewState.EMPTY ? VISIBLE : GONE);
        loadingView.setVisibility(state == ViewState.LOADING ? VISIBLE : GONE);
    }
}
