/*
 * Routes an ApiResult to overridable callbacks according to its RetStatus and drives any attached
 * loading indicators. There are two entry points: onStatus sends failure statuses to onFailure and
 * success statuses to onSuccessResult, then hides the indicators; dispatch sends failures to
 * onInterrupted, successes to handleSuccess and preload-cache results to onCached, with no
 * indicator handling. Subclasses fill in onResult, onSuccess, onCached or onCanceled, whose
 * defaults do nothing or only log. Toasts appear only when the handler runs on the main thread.
 */
package me.belnovo.zhibo.model.net.callback;

import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.BuildConfig;
import me.belnovo.zhibo.config.ApiConfig;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.request.RetStatus;
import me.belnovo.zhibo.utils.AppContext;
import me.belnovo.zhibo.utils.Logger2;

public class ResponseHandler<T> {

    /**
     * Starts from the debug build flag and gates the toasts for the general failure statuses in
     * onFailure.
     */
    public static boolean showErrorToast = BuildConfig.DEBUG;
    /**
     * Created lazily by addListener; null means no indicators are attached.
     */
    List<LoadingIndicator> listeners;
    private int status;

    private void showToast(String message) {
        // Calls from other threads skip the toast without any error.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public ResponseHandler() {

    }

    public ResponseHandler(LoadingIndicator indicator) {
        addListener(indicator);
    }

    /**
     * Returns this so indicators can be chained at construction.
     */
    public final ResponseHandler<T> addListener(LoadingIndicator listener) {
        if (listeners == null)
            listeners = new ArrayList<>();
        listeners.add(listener);
        return this;
    }

    public void notifyShow() {
        if (listeners != null)
            for (LoadingIndicator listener : listeners) {
                listener.show();
            }
    }

    public void onResult(ApiResult<T> result) {
    }

    public int getStatus() {
        return status;
    }

    public void onError(ApiResult<T> result) {
        if (result.getMessage() != null) {
            showToast(result.getMessage());
        } else {
            // Fallback text used when the server sends no message.
            showToast("接口返回失败信息");
        }
    }

    public void onFailure(ApiResult<T> result) {
        switch (result.getStatus()) {
            case FAILURE:
            case NULL_OR_BLANK:
            case WRONG_DATA_FROMAT:
            case SERVER_NOT_REACHABLE:
                // No break: these four statuses log and then fall through into the same toast
                // branch as FAIL_LOCAL and FAILED_FROM_CACHE.
                Logger2.log("SERVER_NOT_REACHABLE," + result.getMessage());
            case FAIL_LOCAL:
            case FAILED_FROM_CACHE:
                if (showErrorToast) {
                    // Strips the live base URL from the address, so a request to the base plus
                    // "/user/info" with status FAILURE shows "FAILURE/user/info".
                    showToast(result.getStatus().toString() + result.getCall().getAddress().replace(ApiConfig.getLiveUrl(), ""));
                    Logger2.log("interface error:" + result.getStatus().toString() + ":" + result.getCall());
                }
                break;
            // This toast ignores showErrorToast; INTERRUPTED reaches the default branch and shows
            // nothing.
            case NETWORK_UNAVAILABLE:
                showToast(result.getStatus().toString());
                break;
            default:
                break;
        }
        // A failure status whose result is still marked successful goes on to onResult.
        if (result.isSuccess())
            onResult(result);
    }

    /**
     * The low four bits of status hold a kind code and the next four a cache flag, e.g. 0x11 makes
     * isPost and isCacheHit both true.
     */
    public boolean isPost() {
        return (getStatus() & 0xf) == 1;
    }

    public void onCached(ApiResult<T> result) {
    }

    public boolean isCacheHit() {
        return (getStatus() & 0xf0) == 16;
    }

    public void onStatus(ApiResult<T> result) {
        switch (result.getStatus()) {
            case FAILURE:
            case NULL_OR_BLANK:
            case WRONG_DATA_FROMAT:
            case SERVER_NOT_REACHABLE:
            case FAIL_LOCAL:
            case FAILED_FROM_CACHE:
            case NETWORK_UNAVAILABLE:
            case INTERRUPTED:
                onFailure(result);
                break;
            case SUCCESS:      //服务器连接成功
            case SUCCESS_FROM_NET:
            case SUCCESS_FROM_CACHE:
            case SUCCESS_LOCAL:
                onSuccessResult(result);
                break;
            case SUCCESS_PRELOAD_CACHE://从缓存读取成功
                if (result.isSuccess()) {
                    onResult(result);
                }
                break;
        }
        // A preload-cache result leaves every indicator showing; they are hidden only when a later
        // result with another status arrives.
        if (RetStatus.SUCCESS_PRELOAD_CACHE != result.getStatus() && listeners != null)
            for (LoadingIndicator listener : listeners) {
                listener.hide();
            }
    }

    public boolean isGet() {
        return (getStatus() & 0xf) == 2;
    }

    public void onSuccessResult(ApiResult<T> result) {
        if (result.isSuccess()) {
            onResult(result);
        } else {
            onError(result);
        }
    }

    public boolean isFlagged() {
        return (getStatus() & 0xf) == 8;
    }

    /**
     * Only INTERRUPTED reaches onCanceled; the other failure statuses do nothing here.
     */
    public void onInterrupted(ApiResult<T> result) {
        switch (result.getStatus()) {
            case INTERRUPTED:
                onCanceled();
                break;
        }
    }

    public boolean hasStatus() {
        return getStatus() != 0;
    }

    public void onCanceled() {
        Logger2.log("task canceled backgroud");
    }

    /**
     * A result the server reports as successful goes to onSuccess; any other one takes the failure
     * path.
     */
    public void handleSuccess(ApiResult<T> result) {
        if (result.isSuccess()) {
            onSuccess(result);
        } else {
            // Since onInterrupted acts only on INTERRUPTED, a success status whose result is not
            // successful triggers no callback.
            onInterrupted(result);
        }
    }

    public void onSuccess(ApiResult<T> result) {

    }

    /**
     * Unlike onStatus, this entry point does not hide indicators, and any exception thrown by a
     * callback is printed and swallowed.
     */
    public void dispatch(ApiResult<T> result) {
        try {
            switch (result.getStatus()) {
                case FAILURE:
                case NULL_OR_BLANK:
                case WRONG_DATA_FROMAT:
                case SERVER_NOT_REACHABLE:
                case FAIL_LOCAL:
                case FAILED_FROM_CACHE:
                case NETWORK_UNAVAILABLE:
                case INTERRUPTED:
                    onInterrupted(result);
                    break;
                case SUCCESS:      //服务器连接成功
                case SUCCESS_FROM_NET:
                case SUCCESS_FROM_CACHE:
                case SUCCESS_LOCAL:
                    handleSuccess(result);
                    break;
                case SUCCESS_PRELOAD_CACHE://从缓存读取成功
                    if (result.isSuccess()) {
                        onCached(result);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
