/*
 * Runs a CacheableRequest on an AsyncTask and ties it to a host's lifecycle through a
 * RestoreListener registered on a CallbackRegistry. onPreExecute reports the start, doInBackground
 * runs the request, and onPostExecute reports the result and then removes the listener. With flag
 * 2, a task stopped while running is cancelled, and on the next start a fresh task built on the
 * same CacheableRequest runs. That fresh task has flags 0, so it is never restarted itself.
 */
package me.belnovo.zhibo.model.request;

import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

import me.belnovo.zhibo.lifecycle.CallbackRegistry;
import me.belnovo.zhibo.lifecycle.LifecycleCallback;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.net.request.BaseRequest;

public class NetAccessTask extends AsyncTask<Void, Void, ApiResult> {
    private int flags;
    private CacheableRequest task;
    private WeakReference<CallbackRegistry> viewRef;
    private RestoreListener listener;

    public NetAccessTask(BaseRequest request, ResponseHandler callback) {
        this(request, callback, 1);
    }

    /**
     * With flag 1 set, execute() runs inside the constructor, so attachListener is called after
     * the task has already started; the short constructor passes 1.
     */
    public NetAccessTask(BaseRequest request, ResponseHandler callback, int flags) {
        this.listener = new RestoreListener();
        this.task = new CacheableRequest(request, callback);
        this.flags = flags;
        if (this.hasFlag(1)) {
            this.execute();
        }
    }

    private NetAccessTask(CacheableRequest task) {
        this.flags = 0;
        this.listener = new RestoreListener();
        this.task = task;
    }

    // Flag 1: execute right away; flag 2: cancel on stop and restart on start.
    private boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }

    protected ApiResult fetch(Void... params) {
        return this.task.run(params);
    }

    public void attachListener(CallbackRegistry holder) {
        if (holder != null) {
            holder.addCallback(this.listener);
            // Held weakly so the task does not keep the host alive; onStart reads it back to
            // attach the restarted task.
            this.viewRef = new WeakReference<>(holder);
        }
    }

    private void detachListener() {
        if (this.viewRef != null) {
            CallbackRegistry holder = this.viewRef.get();
            if (holder != null) {
                holder.removeCallback(this.listener);
            }
        }

    }

    protected void deliverResult(ApiResult result) {
        this.task.notifyResult(result);
        this.detachListener();
    }

    /**
     * A task that onStop cancelled keeps its lifecycle listener, so the next onStart restarts it.
     */
    protected void deliverCancelled(ApiResult result) {
        super.onCancelled(result);
        if (!this.listener.restoreOnStart) {
            this.detachListener();
        }
    }

    /**
     * AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so the callback's
     * onStatus is not reached on this path.
     */
    protected void onCancelled(ApiResult apiResult) {
        this.deliverCancelled(apiResult);
    }

    protected void onPostExecute(ApiResult result) {
        this.deliverResult(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        this.task.notifyStart();
    }

    protected ApiResult doInBackground(Void... params) {
        return this.fetch(params);
    }

    public class RestoreListener implements LifecycleCallback {
        boolean restoreOnStart = false;

        public void onCreate(Object target) {
        }

        public void onDestroy(Object target) {
            // Only a running task that is not yet cancelled is cancelled here, with interruption;
            // the host reference is then dropped.
            if (NetAccessTask.this.getStatus() == Status.RUNNING && !NetAccessTask.this
                    .isCancelled()) {
                NetAccessTask.this.cancel(true);
                Log.d("NetAccessTask", "onDestroy need cancel");
            }
            NetAccessTask.this.viewRef = null;
        }

        public void onResume(Object target) {
        }

        public void onPause(Object target) {
        }

        public void onStart(Object target) {
            if (NetAccessTask.this.hasFlag(2) && this.restoreOnStart) {
                Log.d("NetAccessTask", "onStart need restore");
                this.restoreOnStart = false;
                // The restart reuses the same CacheableRequest, so the request runs again from the
                // start with the same callback.
                NetAccessTask newObj = new NetAccessTask(NetAccessTask.this.task);
                newObj.attachListener(NetAccessTask.this.viewRef.get());
                newObj.execute();
            }
        }

        /**
         * Setting restoreOnStart here keeps deliverCancelled from detaching this listener, so the
         * coming onStart still reaches it.
         */
        public void onStop(Object target) {
            if (NetAccessTask.this.hasFlag(2) && NetAccessTask.this.getStatus() == Status
                    .RUNNING && !NetAccessTask.this.isCancelled()) {
                Log.d("NetAccessTask", "onStop need restore");
                NetAccessTask.this.cancel(true);
                this.restoreOnStart = true;
            }
        }
    }
}
