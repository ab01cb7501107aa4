/*
 * Ties a host's EventBus subscription to its lifecycle: the host registers with the default
 * EventBus on create and unregisters on destroy, and the other events do nothing.
 */
package me.belnovo.zhibo.lifecycle;

import de.greenrobot.event.EventBus;

public class EventBusLifecycle<T> implements LifecycleCallback<T> {
    @Override
    public void onCreate(T callee) {
        EventBus.getDefault().register(callee);
    }

    @Override
    public void onStart(T callee) {
    }

    @Override
    public void onResume(T callee) {
    }

    @Override
    public void onPause(T callee) {
    }

    @Override
    public void onStop(T callee) {
    }

    @Override
    public void onDestroy(T callee) {
        EventBus.getDefault().unregister(callee);
    }
}
