/*
 * Two calls that ResponseHandler makes to show and hide a loading state.
 */
package me.belnovo.zhibo.model.net.callback;

public interface LoadingIndicator {
    void hide();

    void show();
}
