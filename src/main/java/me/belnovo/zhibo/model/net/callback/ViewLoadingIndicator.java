/*
 * Shows a loading state by making the given view VISIBLE and hides it with GONE, so the hidden
 * view also takes no layout space.
 */
package me.belnovo.zhibo.model.net.callback;

import android.view.View;

public class ViewLoadingIndicator implements LoadingIndicator {
    /**
     * Used without a null check, so it must be non-null.
     */
    private final View view;

    public ViewLoadingIndicator(View view) {
        this.view = view;
    }

    @Override
    public void hide() {
        view.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        view.setVisibility(View.VISIBLE);
    }
}
