/*
 * Shows the live TV wall as one tab per channel category. While started, it sets the shared
 * TvRefreshControl value to 60000 and listens for refreshes. The first non-empty category list
 * builds the tabs and the child LiveItemFragment pages, and each later list is broadcast as a
 * LiveDataEvent with code 1 for those pages to pick up. onStop puts the previous value back,
 * cancels the tasks and drops the listener. tabTitles, the tabs and the pager pages share one
 * index order.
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
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.pager.FragmentAdapter;
import me.belnovo.zhibo.bean.LiveDataEvent;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.model.CategoryProvider;
import me.belnovo.zhibo.model.CategoryProviderListener;
import me.belnovo.zhibo.model.ChannelOrProgramCategory;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.model.TvRefreshControl;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.view.MultiStateView;

public class LiveFragment extends BaseFragment {
    /**
     * Set once the tabs have been built; until then every refresh goes to populateTabs instead of
     * the event bus.
     */
    boolean ready = false;
    long savedInterval = 0;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabAdapter pagerAdapter;
    private MultiStateView stateView;
    private View emptyView;

    private class TabAdapter extends FragmentAdapter {
        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return LiveFragment.this.tabTitles.get(position);
        }
    }

    /**
     * Category names with spaces removed, indexed by tab position; LiveItemFragment strips spaces
     * the same way, so titles and page keys match.
     */
    private ArrayList<String> tabTitles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live;
    }

    @Override
    protected void initViews(View root) {
        this.stateView = (MultiStateView) root.findViewById(R.id.live_page_state);
        this.tabLayout = (TabLayout) this.stateView.getView(MultiStateView.ViewState.CONTENT).findViewById(R.id.live_tabLayout);
        this.viewPager = (ViewPager) this.stateView.getView(MultiStateView.ViewState.CONTENT).findViewById(R.id.live_view_pager);
        this.emptyView = this.stateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.empty_view);
        this.pagerAdapter = new TabAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    @Override
    protected void initEvents() {
        this.emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveFragment.this.initData();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.log("开启直播电视墙的更新");
        // The current value is saved before being set to 60000, so onStop() can restore it.
        this.savedInterval = TvRefreshControl.INSTANCE.getEndProgramData();
        TvRefreshControl.INSTANCE.setEndProgramData(60000L);
        TvRefreshControl.INSTANCE.rescheduleTasks();
        TvRefreshControl.INSTANCE.startTasks();
        TvRefreshControl.INSTANCE.setRefreshListener(new CategoryProviderListener() {
            @Override
            public void onCategoryProvider(CategoryProvider zhiboDataProvider) {
                Logger2.log("isReady：" + LiveFragment.this.ready);
                // Any refresh, even an empty one, switches the page to its content view.
                if (LiveFragment.this.stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                    LiveFragment.this.stateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
                CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> result = zhiboDataProvider.getCategories();
                // A null or empty first result leaves ready false, so the next refresh tries again
                // to build the tabs.
                if (!LiveFragment.this.ready) {
                    LiveFragment.this.populateTabs(result);
                } else {
                    Logger2.log("节目变更变化，更新UI");
                    if (result != null && !result.isEmpty()) {
                        // The event carries the full result, and each page picks out its own
                        // category by title, so the selected title is only passed along.
                        String key = LiveFragment.this.tabTitles.get(LiveFragment.this.tabLayout.getSelectedTabPosition());
                        EventBus.getDefault().post(new LiveDataEvent(1, key, result));
                    }
                }
            }
        });
    }

    private void populateTabs(CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> result) {
        if (result != null && !result.isEmpty()) {
            List<Fragment> items = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>> item = result.get(i);
                // For example, a category named "News Live" becomes the tab title "NewsLive".
                String tabTitle = item.getFirst().getName().replace(" ", "");
                this.tabTitles.add(tabTitle);
                this.tabLayout.addTab(this.tabLayout.newTab().setText(tabTitle));
                Bundle bundle = new Bundle();
                // Each page gets its category pair as the serializable "LiveData" argument, which
                // LiveItemFragment.initData reads.
                bundle.putSerializable("LiveData", item);
                items.add(Fragment.instantiate(getActivity(), LiveItemFragment.class.getName(), bundle));
            }
            this.pagerAdapter.addFragments(items);
            this.ready = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.log("停止直播电视墙的更新");
        // Restores the value saved in onStart() and detaches the listener, so no later refresh reaches
        // this fragment.
        TvRefreshControl.INSTANCE.setEndProgramData(this.savedInterval);
        TvRefreshControl.INSTANCE.cancelTasks();
        TvRefreshControl.INSTANCE.setRefreshListener(null);
    }

    @Override
    protected void initData() {
    }
}
