/*
 * Creates NetRequest objects that carry a weakly held callback registry, building a new request on
 * every execute call.
 */
package me.belnovo.zhibo.model

import android.app.Activity
import me.belnovo.zhibo.lifecycle.CallbackRegistry
import me.belnovo.zhibo.model.net.request.BaseRequest
import me.belnovo.zhibo.model.net.callback.ResponseHandler
import me.belnovo.zhibo.model.request.NetRequest
import java.lang.ref.WeakReference

open class RequestFactory(registry: CallbackRegistry<Activity>?) {
    /**
     * A weak reference, so the factory doesn't keep the registry alive; once it is cleared, get()
     * yields null and later requests receive null.
     */
    private val activityRef: WeakReference<CallbackRegistry<Activity>>? = WeakReference(registry)

    fun <T> execute(requestListener: BaseRequest<T>, responseHandler: ResponseHandler<T>?): NetRequest<T> {
        return NetRequest(requestListener, responseHandler, activityRef?.get())
    }

    fun <T> execute(requestListener: BaseRequest<T>, responseHandler: ResponseHandler<T>?, cacheResponse: Boolean): NetRequest<T> {
        return NetRequest(requestListener, responseHandler, cacheResponse, activityRef?.get())
    }
}
