/*
 * Bundles a request, its callback and a weakly held host, and runs the request either through
 * NetAccessTask or synchronously on the calling thread.
 */
package me.belnovo.zhibo.model.request;

import java.lang.ref.WeakReference;

import me.belnovo.zhibo.lifecycle.CallbackRegistry;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.net.request.BaseRequest;

public class NetRequest<T> {
    private BaseRequest<T> request;
    private ResponseHandler<T> callback;
    private WeakReference<CallbackRegistry> hostRef;
    private NetAccessTask task;

    public NetRequest(BaseRequest<T> request, ResponseHandler<T> callback, CallbackRegistry host) {
        this(request, callback, true, host);
    }

    public NetRequest(BaseRequest<T> request, ResponseHandler<T> callback, boolean isAsync,
                      CallbackRegistry host) {
        this.request = request;
        this.callback = callback;
        this.hostRef = new WeakReference<>(host);
        if (isAsync) {
            // NetAccessTask's two-argument constructor already executes the task, so the request
            // is in flight when this constructor returns.
            this.task = start();
        }
    }

    /**
     * Follows the same notifyStart, run, notifyResult order as the async path, but on the caller's
     * thread and with no lifecycle handling.
     */
    public ApiResult<T> loadSync() {
        CacheableRequest<T> sync = new CacheableRequest<T>(this.request, this.callback);
        sync.notifyStart();
        ApiResult<T> apiResult = sync.run();
        sync.notifyResult(apiResult);
        return apiResult;
    }

    public NetAccessTask start() {
        task = new NetAccessTask(request, callback);
        task.attachListener(this.hostRef.get());
        return this.task;
    }
}
