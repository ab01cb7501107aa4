/*
 * Renders one live category as a list of channel rows. The first data comes from the "LiveData"
 * argument set by LiveFragment. Later refreshes arrive as LiveDataEvent code 1 over EventBus,
 * which is registered in onCreate and dropped in onDestroy. Each refresh is searched for the
 * category whose space-stripped name equals currentTab, and only that category is redrawn.
 */
package me.belnovo.zhibo.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import de.greenrobot.event.EventBus;

import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Pair;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.LivePairAdapter;
import me.belnovo.zhibo.bean.LiveDataEvent;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.model.ChannelOrProgramCategory;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.utils.ListUtils;
import me.belnovo.zhibo.utils.Logger2;

public class LiveItemFragment extends BaseFragment {
    private LivePairAdapter adapter;
    private ListView listView;
    /**
     * Space-stripped category name set by updateUi; it is the key this page uses to find its data
     * in each refresh.
     */
    private String currentTab;
    private Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>> tabData;
    private SparseArray<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> cache = new SparseArray<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragemnt_live_item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(View root) {
        this.listView = (ListView) root.findViewById(R.id.live_item_list);
        this.adapter = new LivePairAdapter();
        this.listView.setAdapter(this.adapter);
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The raw Pair cast is unchecked, so the argument must hold the category pair that
            // LiveFragment stores.
            updateUi((Pair) bundle.getSerializable("LiveData"));
        }
    }

    private void updateUi(Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>> pair) {
        this.tabData = pair;
        this.currentTab = pair.getFirst().getName().replace(" ", "");
        Logger2.log(this.currentTab + "：更新界面");
        // The channels are grouped into rows of two
        this.adapter.replaceAll(ListUtils.partition(pair.getSecond(), new ListUtils.ArrayFactory<ChannelProgramPair>() {
            public ChannelProgramPair[] create() {
                return new ChannelProgramPair[2];
            }
        }));
    }

    public void onEventMainThread(LiveDataEvent et) {
        int code = et.getCode();
        String tab = et.getTab();
        if (code == 1) {
            Logger2.log(this.currentTab + "：接收到直播数据");
            handleLiveData(code, tab, et);
        }
    }

    /**
     * Matching uses this page's own currentTab, not the event's tab, so every page refreshes from
     * the same event; the first match wins, and a later duplicate name is never read.
     */
    private void handleLiveData(int code, String tab, LiveDataEvent et) {
        CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>> result = et.getResult();
        if (result != null && !result.isEmpty()) {
            for (int i = 0; i < result.size(); i++) {
                Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>> p = result.get(i);
                String key = p.getFirst().getName().replace(" ", "");
                // A page created without arguments has no currentTab yet and matches nothing.
                if (key.equals(this.currentTab)) {
                    updateUi(p);
                    return;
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
