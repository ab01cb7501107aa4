/*
 * Shows one on-demand group's programs as a list. The group comes from the "VodData" argument when
 * the fragment starts. It is replaced whenever a VodDataEvent carries a group with the same
 * space-stripped name. Pull-to-refresh asks the parent VodFragment to reload, and the result comes
 * back through the event bus, which this fragment joins in onCreate and leaves in onDestroy.
 */
package me.belnovo.zhibo.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.VodItemAdapter;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.bean.VodDataEvent;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.utils.ListUtils;
import me.belnovo.zhibo.utils.Logger2;

public class VodItemFragment extends BaseFragment {
    private String groupName;
    private ListView itemListView;
    private SwipeRefreshLayout refreshLayout;
    private DianboBean.list currentGroup;
    private VodItemAdapter programAdapter;

    /**
     * groupName is set only here, so the event handler relies on a group having been bound from
     * the arguments first. The programs go to ListUtils.partition with a factory whose arrays each
     * have two slots, and the result replaces the adapter's contents.
     */
    private void bindGroup(DianboBean.list groupData) {
        currentGroup = groupData;
        groupName = currentGroup.getName().replace(" ", "");
        programAdapter.replaceAll(ListUtils.partition(currentGroup
                .getProgramList(), new ArrayList<DianboBean.list.programList[]>(),
                new ListUtils.ArrayFactory<DianboBean.list.programList>() {
                    @Override
                    public DianboBean.list.programList[] create() {
                        return new DianboBean.list.programList[2];
                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragemnt_vod_item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from creation to destruction, so refresh results posted by
        // VodFragment reach this tab while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(View contentView) {
        itemListView = (ListView) contentView.findViewById(R.id.vod_item_list);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.vod_view_refreshlayout);
        programAdapter = new VodItemAdapter();
        itemListView.setAdapter(programAdapter);
    }

    @Override
    protected void initData() {
        // The parent fragment must be a VodFragment, because the listener casts to it to call
        // refresh.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((VodFragment) getParentFragment()).refresh();
            }
        });
    }

    @Override
    protected void initEvents() {
        Bundle b = getArguments();
        if (b != null) {
            bindGroup((DianboBean.list) b.getSerializable("VodData"));
        }
    }

    public void onEventMainThread(VodDataEvent event) {
        DianboBean beanData = event.getBeanData();


        // The spinner is stopped for every event, including the null-data one posted after a
        // failed refresh, whether or not this tab's group is in the data.
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }



        if (beanData != null && beanData.getList() != null && !beanData.getList().isEmpty()) {
            for (DianboBean.list group : beanData.getList()) {
                String name = group.getName().replace(" ", "");
                // Every group with the same stripped name is rebound, and the names are compared
                // in the form VodFragment used for the tab titles.
                if (groupName.equals(name)) {
                    Logger2.debug(groupName+"：刷新数据");
                    bindGroup(group);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
