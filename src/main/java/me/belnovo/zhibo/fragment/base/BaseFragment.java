/*
 * Base for the app's fragments: onCreateView inflates the layout id given by the subclass, then
 * calls initViews, initData and initEvents in that order, so each step can rely on the one before.
 * The lifecycle steps onCreate, onStart, onResume, onPause, onStop and onDestroy are each passed
 * on to the registered LifecycleCallback listeners after the superclass call. Start, stop, hide
 * and show are folded into the onShow and onHide hooks, and each lifecycle step is logged with a
 * per-instance tag.
 */
package me.belnovo.zhibo.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.lifecycle.CallbackRegistry;
import me.belnovo.zhibo.lifecycle.LifecycleCallback;
import me.belnovo.zhibo.utils.Logger2;

/**
 * 所有Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,CallbackRegistry<Fragment> {

    /**
     * Root of the inflated layout; it stays null before onCreateView runs or when getLayoutId
     * returns -1, and findView then returns null.
     */
    private View rootView;
    /**
     * Created on the first addCallback; null means no listener was ever registered, which every
     * dispatch loop checks.
     */
    private List<LifecycleCallback<Fragment>> listeners;
    /**
     * Assigned from toString() in onCreateView, so onAttach and onCreate, which run earlier, log
     * before it is set.
     */
    private String tag;

    /**
     * 初始化需要的布局文件.
     *
     * @return 初始的布局id，返回-1时不创建视图
     */
    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With -1 no view is inflated and none of the three init hooks run.
        if (-1 == getLayoutId()) {
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        initData();
        initEvents();
        tag = toString();
        Logger2.log(tag+":onCreateView");
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger2.log(tag+":onAttach");
    }

    @Override
    public void addCallback(LifecycleCallback<Fragment> listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Duplicates are kept, so a listener added twice is notified twice per event.
        listeners.add(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log(tag+":onCreate");
        if(listeners!=null){
            // Listeners must not add or remove callbacks from inside a notification, since the
            // ArrayList iterator would throw ConcurrentModificationException.
            for (LifecycleCallback<Fragment> l : listeners) {
                l.onCreate(this);
            }
        }
    }

    /**
     * 给Fragment视图元件赋值，参数为刚加载的根视图.
     */
    protected abstract void initViews(View rootView);

    @Override
    public void removeCallback(LifecycleCallback<Fragment> listener) {
        if (listeners != null && listener != null) {
            // Removes only the first entry equal to the listener.
            listeners.remove(listener);
        }
    }

    public View findView(int resId) {
        return rootView != null ? rootView.findViewById(resId) : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger2.log(tag+":onDetach");
    }

    /**
     * 在{@link #initViews(View)}之后调用.
     */
    protected abstract void initData();

    @Override
    public void onStart() {
        super.onStart();
        Logger2.log(tag+":onStart");
        // A fragment that starts while hidden is not visible yet, so onShow waits for
        // onHiddenChanged(false).
        if (!isHidden()) {
            onShow();
        }
        if(listeners!=null){
            for (LifecycleCallback<Fragment> l : listeners) {
                l.onStart(this);
            }
        }
    }

    /**
     * 在{@link #initData()}之后调用.
     */
    protected abstract void initEvents();

    @Override
    public void onStop() {
        super.onStop();
        Logger2.log(tag+":onStop");
        // Mirrors onStart: only a fragment that is not hidden gets onHide here.
        if (!isHidden()) {
            onHide();
        }
        if(listeners!=null){
            for (LifecycleCallback<Fragment> l : listeners) {
                l.onStop(this);
            }
        }
    }

    /**
     * Called when the page becomes visible: started while shown, or shown again after a hide.
     */
    public void onShow() {
    }

    /**
     * Called when the page stops being visible: hidden, or stopped while shown.
     */
    public void onHide() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hide() and show() from a FragmentTransaction arrive here, giving onHide and onShow
        // without any stop or start.
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    /**
     * 默认不处理，子类按需重写.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.log(tag+":onDestroyView");
    }

    /**
     * 默认不处理，子类按需重写.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(tag+":onResume");
        if(listeners!=null){
            for (LifecycleCallback<Fragment> l : listeners) {
                l.onResume(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.log(tag+":onPause");
        if(listeners!=null){
            for (LifecycleCallback<Fragment> l : listeners) {
                l.onPause(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.log(tag+":onDestroy");
        if(listeners!=null){
            for (LifecycleCallback<Fragment> l : listeners) {
                l.onDestroy(this);
            }
        }
    }
}
