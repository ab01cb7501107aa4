/*
 * Builds the on-demand tab pager, with one tab and one VodItemFragment for each group returned by
 * requestVodList. The first load fills the tabs. Later loads, requested by a child through
 * refresh, are posted as a VodDataEvent so each existing tab updates itself and no new tabs are
 * added. stateView switches to CONTENT on success; on error or failure of the first load it
 * switches to EMPTY, where tapping the empty view retries. tabTitles and the pager's fragments are
 * filled together in populateTabs and must stay in the same order.
 */
package me.belnovo.zhibo.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.pager.FragmentAdapter;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.bean.VodDataEvent;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.view.MultiStateView;

public class VodFragment extends BaseFragment {
    private TabLayout tabLayout;

    private MultiStateView stateView;
    private View emptyView;

    private VodPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Page titles by position, read by VodPagerAdapter and only ever appended to.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();

    TvControl tvControl = new TvControl(null);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_vod;
    }


    public void refresh() {
        loadVodData(true); //需要被子Fragment调用，请求刷新数据
    }

    @Override
    protected void initViews(View view) {
        stateView = (MultiStateView) view.findViewById(R.id.vod_page_state);
        tabLayout = (TabLayout) stateView.getView(MultiStateView.ViewState.CONTENT).findViewById(R.id.vod_tabLayout);
        viewPager = (ViewPager) stateView.getView(MultiStateView.ViewState.CONTENT).findViewById(R.id.vod_view_pager);
        emptyView = stateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_view);

        pagerAdapter = new VodPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state and then repeats the first load, which fills the tabs on
                // success.
                stateView.setViewState(MultiStateView.ViewState.LOADING);
                initEvents();
            }
        });
    }


    @Override
    protected void initEvents() {

        // With false, the reply fills the tabs instead of being posted as an event.
        loadVodData(false);
    }

    /**
     * 请求点播数据
     *
     * @param sendEvent true 时通过事件发送数据，否则填充标签页
     */
    private void loadVodData(final boolean sendEvent) {

        tvControl.requestVodList(new ResponseHandler<DianboBean>() {
            @Override
            public void onResult(ApiResult<DianboBean> result) {
                super.onResult(result);

                // Both modes leave the loading or empty state on success, even when the data turns
                // out to be empty.
                if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                }

                DianboBean beanData = result.data;

                if (sendEvent) {
                    // Children registered on the bus match groups by name and rebind their own
                    // lists.
                    EventBus.getDefault().post(new VodDataEvent(beanData));
                } else {
                    populateTabs(beanData);
                }
            }

            @Override
            public void onError(ApiResult<DianboBean> result) {
                super.onError(result);
                if (sendEvent) {
                    // A null payload still reaches the children so their refresh spinners stop.
                    EventBus.getDefault().post(new VodDataEvent(null));
                } else {
                    // Only the first load falls back to the empty view, and a failed refresh keeps
                    // the current tabs.
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }

            @Override
            public void onFailure(ApiResult<DianboBean> result) {
                super.onFailure(result);
                if (sendEvent) {
                    EventBus.getDefault().post(new VodDataEvent(null));
                } else {
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }
        });
    }

    private void populateTabs(DianboBean beanData) {
        // A null or empty group list adds no tabs, although the state has already switched to
        // CONTENT.
        if (beanData != null && beanData.getList() != null && !beanData.getList().isEmpty()) {
            List<Fragment> fragments = new ArrayList<>();
            for (DianboBean.list groupData : beanData.getList()) {
                // VodItemFragment strips spaces the same way, and its event handler compares names
                // in this form.
                String name = groupData.getName().replace(" ", ""); //去掉分组名称中的不必要的空格
                tabTitles.add(name);

                tabLayout.addTab(tabLayout.newTab().setText(name));

                Bundle args = new Bundle();
                // The group reaches the child as a Serializable argument under "VodData", which
                // VodItemFragment reads in initEvents.
                args.putSerializable("VodData", groupData);
                fragments.add(Fragment.instantiate(getActivity(), VodItemFragment.class.getName(), args));
            }
            // Fragments are added in the same loop order as tabTitles, so getPageTitle(position)
            // names the matching page.
            pagerAdapter.addFragments(fragments);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class VodPagerAdapter extends FragmentAdapter {

        /**
         * 构造函数
         *
         * @param fm
         */
        public VodPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the title list kept by the outer fragment, which is indexed like the pager's
            // fragments.
            return tabTitles.get(position);
        }
    }
}
