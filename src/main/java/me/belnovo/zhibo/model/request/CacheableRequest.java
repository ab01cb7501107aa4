/*
 * Runs one BaseRequest synchronously and decides whether its result comes from the network, the
 * cache or a fixed failure status. run() derives four flags from the callback and may hand a
 * cached copy to the listener first as a preload. It then calls fetchFromNet when the network is
 * up and no cache flag is set, and fetchWithFallback otherwise. The two fetch methods can each
 * call the other once, but the flags they pass stop any loop. The final result carries a status
 * naming its source and is dispatched to the callback.
 */
package me.belnovo.zhibo.model.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.net.request.BaseRequest;
import me.belnovo.zhibo.utils.AppContext;
import me.belnovo.zhibo.utils.StringUtils;
import me.belnovo.zhibo.utils.http.HttpResult;

public class CacheableRequest<T> {
    /**
     * Shared by all instances and created only on the main thread, so posted results reach the
     * callback on the main looper.
     */
    private static ResultHandler resultHandler;
    private ResponseHandler<T> callback;
    private BaseRequest<T> request;
    ResultCallback listener;
    /**
     * Set from the callback's isCacheHit(); run() then delivers any cached copy before the real
     * fetch.
     */
    boolean preloadEnabled;

    /**
     * The default listener dispatches straight to the handler and, when a main-thread
     * ResultHandler exists, also posts the result to the callback's onStatus.
     */
    public CacheableRequest(BaseRequest<T> request, final ResponseHandler<T> handler) {
        this(request, handler, new ResultCallback() {
            @Override
            public void onResult(ApiResult result, ResponseHandler callback) {
                if (handler != null) {
                    handler.dispatch(result);
                }
                if (getResultHandler() != null) {
                    getResultHandler().postResult(callback, result);
                }
            }
        });
    }

    public CacheableRequest(BaseRequest<T> request, ResponseHandler<T> callback, ResultCallback
            listener) {
        this.callback = callback;
        this.request = request;
        this.listener = listener;
        this.preloadEnabled = callback != null && callback.isCacheHit();
    }

    /**
     * storeCache saves a parsed body through the request; tryRecover turns an exception into a
     * cache lookup instead of a failure.
     */
    private ApiResult<T> fetchFromNet(boolean storeCache, boolean tryRecover) {
        ApiResult result;
        String str;
        try {
            HttpResult httpResult = this.request.execute();
            str = httpResult.body;
            // A failed HTTP result becomes INTERRUPTED or SERVER_NOT_REACHABLE, and its detail is
            // kept in the message.
            if (!httpResult.isSuccess()) {
                if (httpResult.isInterrupted()) {
                    result = new ApiResult(RetStatus.INTERRUPTED).setCall(this
                            .request.getRequestUrl())
                            .setMessage("httpResult:" + httpResult.detail);
                } else {
                    result = new ApiResult(RetStatus.SERVER_NOT_REACHABLE).setCall(
                            this
                                    .request.getRequestUrl()).setMessage("httpResult:" +
                            httpResult.detail);
                }
            } else if (StringUtils.isBlank(str)) {
                result = new ApiResult(RetStatus.NULL_OR_BLANK).setCall(this
                        .request
                        .getRequestUrl());
            } else {
                // A parse failure, including a null from parseResponse, becomes WRONG_DATA_FROMAT,
                // and nothing is cached because saveCache runs only after parsing succeeds.
                try {
                    result = this.request.parseResponse(str).setCall(this.request
                            .getRequestUrl());
                    result.status = RetStatus.SUCCESS_FROM_NET;
                    if (storeCache) {
                        this.request.saveCache(str, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new ApiResult(RetStatus.WRONG_DATA_FROMAT).setCall(this
                            .request.getRequestUrl());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (tryRecover) {
                // Recovery passes tryCache false, so a cache miss returns NETWORK_UNAVAILABLE and
                // never comes back to the network, which keeps this from recursing.
                result = fetchWithFallback(false, true, false);
            } else {
                result = new ApiResult(RetStatus.SERVER_NOT_REACHABLE).setCall(
                        this.request
                                .getRequestUrl());
            }
        }
        return result;
    }

    // Serves the cached result if any; otherwise goes to the network or reports a failure.
    private ApiResult<T> fetchWithFallback(boolean tryCache, boolean flagWantResult, boolean
            flagCacheOnly) {
        ApiResult<T> result;
        // With all three flags false the cache is not read and the result is NETWORK_UNAVAILABLE.
        boolean useCache = (flagWantResult |
                tryCache) | flagCacheOnly;
        if (!useCache) {
            result = new ApiResult(RetStatus.NETWORK_UNAVAILABLE).setCall(this
                    .request
                    .getRequestUrl());
        } else {
            result = this.request.loadCache();
            if (result != null) {
                result.setCall(this.request.getRequestUrl());
                result.status = RetStatus.SUCCESS_FROM_CACHE;
            } else if (flagCacheOnly || !tryCache || !AppContext.isNetworkAvailable()) {
                // On a miss that cannot go to the network, a caller wanting a result sees
                // NETWORK_UNAVAILABLE and a plain cache lookup sees FAILED_FROM_CACHE.
                if (flagWantResult) {
                    result = new ApiResult(RetStatus.NETWORK_UNAVAILABLE).setCall
                            (this.request.getRequestUrl());
                } else {
                    result = new ApiResult(RetStatus.FAILED_FROM_CACHE).setCall(this
                            .request.getRequestUrl());
                }
            } else {
                // Reached only with tryCache set, cacheOnly clear and the network up. Example: a
                // post-flagged call, online, with an empty cache, lands here and stores the fresh
                // body.
                result = fetchFromNet(true, false);
            }
        }
        return result;
    }

    // Created lazily, and only on the main thread.
    private static ResultHandler getResultHandler() {
        // Handler's no-arg constructor binds to the calling thread's looper, so creation is
        // limited to the main thread; a background caller before that gets null and posting is
        // skipped.
        if (resultHandler == null && Looper.myLooper() == Looper.getMainLooper()) {
            resultHandler = new ResultHandler();
        }
        return resultHandler;
    }

    /**
     * Flags come from the callback: isPost sets cache, hasStatus sets isStore, isGet sets
     * tryRecover and isFlagged sets cacheOnly; a null callback clears all four.
     */
    public ApiResult<T> run(Void... params) {
        boolean isStore;
        boolean cache;
        if (this.callback == null || !this.callback.isPost()) {
            cache = false;
        } else {
            cache = true;
        }
        if (this.callback == null || !this.callback.hasStatus()) {
            isStore = false;
        } else {
            isStore = true;
        }
        boolean tryRecover;
        if (this.callback == null || !this.callback.isGet()) {
            tryRecover = false;
        } else {
            tryRecover = true;
        }
        boolean cacheOnly;
        if (this.callback == null || !this.callback.isFlagged()) {
            cacheOnly = false;
        } else {
            cacheOnly = true;
        }
        ApiResult<T> result;
        boolean useNetwork;
        // The preload goes out through the listener, and result is then overwritten by the real
        // fetch. Listener exceptions are only logged, so they cannot stop the fetch.
        if (this.preloadEnabled) {
            result = this.request.loadCache();
            if (result != null) {
                try {
                    result.setCall(this.request.getRequestUrl());
                    result.status = RetStatus.SUCCESS_PRELOAD_CACHE;
                    if (this.listener != null) {
                        this.listener.onResult(result, this.callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The network is tried first only when it is available. The cache or cacheOnly flag always
        // sends the request to the fallback path.
        if (cacheOnly | cache) {
            useNetwork = false;
        } else {
            useNetwork = AppContext.isNetworkAvailable();
        }
        if (useNetwork) {
            result = fetchFromNet(isStore, tryRecover);
        } else {
            result = fetchWithFallback(cache, tryRecover, cacheOnly);
        }
        // dispatch runs on the calling thread, which under NetAccessTask is the background thread.
        if (this.callback != null) {
            this.callback.dispatch(result);
        }
        return result;
    }

    protected void notifyStart() {
        if (this.callback != null) {
            this.callback.notifyShow();
        }
    }

    public void notifyResult(ApiResult<T> obj) {
        if (this.callback != null) {
            this.callback.onStatus(obj);
        }
    }

    public interface ResultCallback {
        void onResult(ApiResult<?> apiResult, ResponseHandler<?> responseHandler);
    }

    /**
     * Wraps each callback and result in a message with what 1, then calls onStatus when the
     * message is handled on the main thread.
     */
    public static class ResultHandler extends Handler {
        public void postResult(ResponseHandler<?> callback, ApiResult<?> result) {
            Message msg = new Message();
            msg.obj = new CallbackPair(callback, result);
            msg.what = 1;
            sendMessage(msg);
        }

        public void handleMessage(Message msg) {
            CallbackPair obj = (CallbackPair) msg.obj;
            switch (msg.what) {
                case 1:
                    if (obj.callback != null) {
                        ((ResponseHandler) obj.callback).onStatus((ApiResult) obj.result);
                    }
                default:
            }
        }
    }

    /**
     * Needed because a Message carries a single obj.
     */
    static class CallbackPair {
        final ResponseHandler<?> callback;
        final ApiResult<?> result;

        public CallbackPair(ResponseHandler<?> callback, ApiResult<?> result) {
            this.callback = callback;
            this.result = result;
        }
    }
}
