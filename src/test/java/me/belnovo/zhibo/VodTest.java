package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.PlayerActivity3;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.view.MultiStateView;

public class VodTest extends AppTestBase {

    private HomeActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        waitFor(() -> screenText(root).contains("山河长歌"));
        return home;
    }

    @Test
    public void showsGroupsAsTabsAndProgramsOfAGroup() {
        HomeActivity home = open();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.vod_tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("电视剧", tabs.getTabAt(0).getText().toString());
        assertEquals("综艺", tabs.getTabAt(1).getText().toString());
        assertTrue(screenText(home.getWindow().getDecorView()).contains("更新至3集"));
    }

    /** A pull-down as the user makes it: the layout tells its listener. */
    static void pull(SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    @Test
    public void refreshShowsChangedData() throws Exception {
        HomeActivity home = open();
        JsonObject program = server.data().getAsJsonArray("vodGroups").get(0).getAsJsonObject()
                .getAsJsonArray("programs").get(0).getAsJsonObject();
        program.addProperty("name", "山河长歌（新）");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) home.findViewById(R.id.vod_view_refreshlayout);
        pull(refresh);
        waitFor(() -> screenText(home.getWindow().getDecorView()).contains("山河长歌（新）") && !refresh.isRefreshing());
        program.addProperty("name", "山河长歌");
    }

    @Test
    public void failedFirstLoadShowsEmptyViewAndTapRetries() {
        server.fail("/m/vodlist", 500);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MultiStateView state = (MultiStateView) home.findViewById(R.id.vod_page_state);
        waitFor(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        server.fail("/m/vodlist", 200);
        home.findViewById(R.id.empty_view).performClick();
        assertEquals(MultiStateView.ViewState.LOADING, state.getViewState());
        waitFor(() -> state.getViewState() == MultiStateView.ViewState.CONTENT
                && screenText(home.getWindow().getDecorView()).contains("山河长歌"));
    }

    @Test
    public void aLoneLastProgramHidesTheSecondSlotOfARecycledRow() {
        ListView list = (ListView) open().findViewById(R.id.vod_item_list);
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.vod_item_two).getVisibility());
    }

    @Test
    public void tappingAProgramStartsThePlayerWithIt() {
        HomeActivity home = open();
        home.findViewById(R.id.vod_item_two).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity3.class.getName(), started.getComponent().getClassName());
        DianboBean.list.programList program = (DianboBean.list.programList) started.getSerializableExtra(PlayerActivity3.EXTRA_PROGRAM);
        assertEquals("p102", program.getProgramId());
    }
}
