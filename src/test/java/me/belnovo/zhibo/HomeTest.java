/*
 * Checks that starting the app requests /m/params from the test server, and that the bottom tabs
 * switch between the vod, live and user pages, with the user page still shown after the activity
 * is recreated.
 */
package me.belnovo.zhibo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import me.belnovo.zhibo.activity.HomeActivity;

public class HomeTest extends AppTestBase {

    @Test
    public void startUpRequestReachesServer() {
        waitFor(() -> !server.requests("/m/params").isEmpty());
    }

    @Test
    public void tabsSwitchPagesAndSurviveRecreation() {
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        assertTrue(home.findViewById(R.id.vod_page_state).isShown());

        home.findViewById(R.id.rd_menu_live).performClick();
        // The null check lets waitFor retry while the live page's views are not yet in the
        // hierarchy.
        waitFor(() -> home.findViewById(R.id.live_page_state) != null && home.findViewById(R.id.live_page_state).isShown());

        home.findViewById(R.id.rd_menu_user).performClick();
        waitFor(() -> home.findViewById(R.id.me_user_item) != null && home.findViewById(R.id.me_user_item).isShown());
        assertFalse(home.findViewById(R.id.live_page_state).isShown());

        // After recreate the old reference is stale, so the new instance is read from the
        // controller again.
        c.recreate();
        HomeActivity again = c.get();
        waitFor(() -> again.findViewById(R.id.me_user_item) != null && again.findViewById(R.id.me_user_item).isShown());
    }
}
