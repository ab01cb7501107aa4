/*
 * Registry where a host of type T adds or removes its LifecycleCallbacks.
 */
package me.belnovo.zhibo.lifecycle;

public interface CallbackRegistry<T> {
    void addCallback(LifecycleCallback<T> lifecycleCallback);

    void removeCallback(LifecycleCallback<T> lifecycleCallback);
}
