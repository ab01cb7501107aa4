/*
 * Abstract list-page base that joins BaseFragment with refresh-listener duties and adds no code.
 */
package me.belnovo.zhibo.fragment.base;

import me.belnovo.zhibo.view.refreshview.OnRefreshListener;

public abstract class MyListFragment extends BaseFragment implements OnRefreshListener {

}
