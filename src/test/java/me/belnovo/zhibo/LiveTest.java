/*
 * Checks the live tab of HomeActivity: the category tabs, channel rows with a current program, how
 * a recycled row shows its second slot, a program rename picked up on refresh, and the player
 * launch with a channel id. openLiveTab waits until the text CCTV1 appears anywhere in the window,
 * which marks the channel data as loaded.
 */
package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.PlayerActivity3;

public class LiveTest extends AppTestBase {

    private HomeActivity openLiveTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rd_menu_live).performClick();
        View root = home.getWindow().getDecorView();
        waitFor(() -> screenText(root).contains("CCTV1"));
        return home;
    }

    @Test
    public void showsCategoriesAndChannelsWithTheirCurrentPrograms() {
        HomeActivity home = openLiveTab();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.live_tabLayout);
        // The server data yields two categories; the first tab's label is checked.
        assertEquals(2, tabs.getTabCount());
        assertEquals("央视", tabs.getTabAt(0).getText().toString());
        String text = screenText(home.getWindow().getDecorView());
        assertEquals(true, text.contains("CCTV5"));
        // One of channel 1's programs is on now.
        assertEquals(true, text.contains("新闻联播") || text.contains("焦点访谈") || text.contains("电视剧：山河长歌"));
    }

    @Test
    public void aLoneLastChannelHidesTheSecondSlotOfARecycledRow() {
        HomeActivity home = openLiveTab();
        ListView list = (ListView) home.findViewById(R.id.live_item_list);
        // Each row holds up to two channels, in live_item_one and live_item_two; the list ends on
        // a row with only one channel.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 1 is built by recycling row 0's view, so its second slot must be hidden explicitly
        // and not left visible from row 0.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.live_item_two).getVisibility());
        // Reusing the same view for row 0 must make the slot visible again.
        row = list.getAdapter().getView(0, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.live_item_two).getVisibility());
    }

    @Test
    public void changedProgramShowsOnTheNextRefresh() {
        HomeActivity home = openLiveTab();
        server.renameProgram("1", "特别节目");
        // idleFor runs the main-looper tasks due within 61 s of simulated time, so a refresh
        // scheduled in that span runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(() -> screenText(home.getWindow().getDecorView()).contains("特别节目"));
    }

    @Test
    public void tappingAChannelStartsThePlayerWithItsId() {
        HomeActivity home = openLiveTab();
        // The first live_item_two found is the second slot of the first row, which must open
        // channel 2.
        home.findViewById(R.id.live_item_two).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity3.class.getName(), started.getComponent().getClassName());
        assertEquals("2", started.getStringExtra(PlayerActivity3.EXTRA_CID));
    }
}
