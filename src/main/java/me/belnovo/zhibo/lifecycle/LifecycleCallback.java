/*
 * Receives the six lifecycle events of a host of type T, each called with the host.
 */
package me.belnovo.zhibo.lifecycle;

public interface LifecycleCallback<T> {
    void onCreate(T t);

    void onDestroy(T t);

    void onPause(T t);

    void onResume(T t);

    void onStart(T t);

    void onStop(T t);
}
