/*
 * Shows one fragment of a fixed array inside a container and hides all the others, adding each
 * fragment to the FragmentManager the first time it is shown. Each fragment is tagged with its
 * array index, which lets setup pick up instances the manager already holds, for example after the
 * activity was recreated, and lets switchTo tell a first add from a re-show. When the no-argument
 * constructor is used, setup must run before switchTo, hasFragment or getCount.
 */
package me.belnovo.zhibo.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

/**
 * <p/>
 * fragment tab 切换
 */
public class FragmentSwitcher {

    /**
     * Both start at -1, so the first switch reports -1 as the previous index.
     */
    int currentIndex = -1;
    int previousIndex = -1;
    FragmentManager fragmentManager;

    Fragment[] fragments;
    int containerId;
    OnSwitchListener listener;

    private String tagFor(int index) {
        return "" + index;
    }


    public FragmentSwitcher() {
    }

    public FragmentSwitcher(Fragment[] fragments, FragmentManager fragmentManager, int containerId) {
        setup(fragments, fragmentManager, containerId);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 切换到
     * @param index 位置索引
     * @param enterAnim 进入动画id
     * @param exitAnim 退出动画id
     */
    @SuppressWarnings("ResourceType")
    public void switchTo(int index, int enterAnim, int exitAnim) {
        // Switching to the index already shown does nothing: no transaction and no listener call.
        if (index != currentIndex) {
            if (fragments == null || fragments.length <= index) {
                throw new IllegalAccessError("越界");
            }
            Fragment f = fragments[index];
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.setCustomAnimations(enterAnim, exitAnim);

            boolean addNew = false;
            // A fragment is added only when the manager has none under its index tag; otherwise
            // the existing one is just shown.
            if (this.fragmentManager.findFragmentByTag(tagFor(index)) == null) {
                addNew = true;
                transaction.add(containerId, f, tagFor(index));
                Log.d("test FragmentSwitcher", "new add fragment");
            } else {
                Log.d("test FragmentSwitcher", "found old fragment");
            }
            transaction.show(f);

            // Every other fragment is hidden rather than removed, so each keeps its state and
            // views.
            for (int i = 0; i < fragments.length; i++) {
                if (index != i) {
                    transaction.hide(fragments[i]);
                }
            }
            // commit only schedules the transaction; the indices and the listener below are
            // updated at once, before it runs.
            transaction.commit();

            previousIndex = currentIndex;
            currentIndex = index;
            if (listener != null) {
                listener.onFragmentSwitched(fragments, currentIndex, previousIndex, addNew);
            }
        }
    }

    /**
     * 初始化Fragment切换器
     * @param fragments fragment数组
     * @param fragmentManager fragment管理器
     * @param containerId 容器id
     */
    public void setup(Fragment[] fragments, FragmentManager fragmentManager, int containerId) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        // Array entries are replaced by fragments the manager already holds under the same tag, so
        // switchTo shows and hides the attached instances instead of fresh copies.
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = fragmentManager.findFragmentByTag(tagFor(i));
            if (f != null) {
                fragments[i] = f;
                Log.d("test FragmentSwitcher", "restore " + i);
            }
        }
    }

    /**
     * 判断是否已加载
     * @param index 位置索引
     * @return 是否已加载
     */
    public boolean hasFragment(int index) {
        return null != fragmentManager.findFragmentByTag(tagFor(index));
    }

    public int getCount() {
        return fragments.length;
    }

    /**
     * Fragment切换监听器
     */
    public interface OnSwitchListener {
        /**
         * Fragment切换
         * @param fragments fragment数组
         * @param index 当前索引
         * @param previousIndex 之前索引
         * @param addNew 是否新添加
         */
        void onFragmentSwitched(Fragment[] fragments, int index, int previousIndex, boolean addNew);
    }

    public void switchToWithoutAnim(int index) {
        switchTo(index, 0, 0);
    }
}
