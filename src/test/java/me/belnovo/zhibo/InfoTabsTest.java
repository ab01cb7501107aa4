/*
 * Exercises the comments, description and episode tabs of PlayerActivity3 opened on programs the
 * test server provides. openFirstProgram reuses LivePlayerTest.open and
 * VodPlayerTest.firstProgram, and polls counts /m/commentlist requests for one programId, which
 * the tests use to measure comment polling. VideoInfoHuDongFragment's refresh interval and the
 * server clock are shared between tests, so those that shorten the interval to 1100 ms or shift
 * the clock put back 5000 and 0 in finally.
 */
package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import me.belnovo.zhibo.activity.PlayerActivity3;
import me.belnovo.zhibo.fragment.VideoInfoHuDongFragment;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.popup.InputCommandDialog;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

public class InfoTabsTest extends AppTestBase {

    private static PlayerActivity3 openFirstProgram() {
        return LivePlayerTest.open(VodPlayerTest.firstProgram()).get();
    }

    private static long polls(String programId) {
        // Comparing from programId keeps requests without that parameter from throwing.
        return server.requests("/m/commentlist").stream().filter(p -> programId.equals(p.get("programId"))).count();
    }

    @Test
    public void commentsAreListedAndAPostedOneIsSentShownAndListedByTheServer() {
        PlayerActivity3 player = openFirstProgram();
        View root = player.getWindow().getDecorView();
        waitFor(() -> screenText(root).contains("很好看") && screenText(root).contains("期待下一集"));

        player.findViewById(R.id.tv_input_comments).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The comment bar is read by position: child 0 is the text field, child 1 the send button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        // The first tap sends an empty field and must only produce the toast, not a post.
        bar.getChildAt(1).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) bar.getChildAt(0)).setText("第一条评论");
        bar.getChildAt(1).performClick();
        waitFor(() -> screenText(root).contains("第一条评论"));
        // The popup closing marks the post as done.
        waitFor(() -> !popup.isShowing());
        List<Map<String, String>> posts = server.requests("/m/postcomment");
        // Only the latest /m/postcomment request is checked, since earlier tests may have posted
        // too.
        assertEquals("第一条评论", posts.get(posts.size() - 1).get("contents"));

        // A second player on the same program must list the comment from the server, not from the
        // first screen.
        View other = openFirstProgram().getWindow().getDecorView();
        waitFor(() -> screenText(other).contains("第一条评论"));
    }

    @Test
    public void commentsPostedByOthersAfterOursArriveWhenTheServerClockIsBehind() {
        VideoInfoHuDongFragment.setRefreshInterval(1100);
        // The server clock runs 60 s behind, so a comment posted after ours can carry an earlier
        // server time than the client expects.
        server.setClockOffset(-60000);
        try {
            PlayerActivity3 player = VodPlayerTest.openProgram("p201", "11");
            View root = player.getWindow().getDecorView();
            // One poll first, so the comment refresh has started before anything is posted.
            waitFor(() -> polls("p201") >= 1);
            player.findViewById(R.id.tv_input_comments).performClick();
            Dialog popup = ShadowDialog.getLatestDialog();
            ViewGroup bar = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) bar.getChildAt(0)).setText("我的评论");
            bar.getChildAt(1).performClick();
            waitFor(() -> !popup.isShowing());
            // Posted directly through TvControl, not through the screen, so it can only reach the
            // screen through a later poll.
            new TvControl(null).postComment("p201", "别人的评论", null);
            waitFor(() -> screenText(root).contains("别人的评论"));
        } finally {
            server.setClockOffset(0);
            VideoInfoHuDongFragment.setRefreshInterval(5000);
        }
    }

    @Test
    public void descriptionShowsAndHidingTheCommentsStopsPollingAndFiveTapsOpenCommands() throws Exception {
        VideoInfoHuDongFragment.setRefreshInterval(1100);
        try {
            PlayerActivity3 player = VodPlayerTest.openProgram("p201", "11");
            // Two polls show the 1100 ms refresh is running before the tab is switched.
            waitFor(() -> polls("p201") >= 2);
            player.findViewById(R.id.rb_jianjie).performClick();
            waitFor(() -> screenText(player.getWindow().getDecorView()).contains("周末综艺节目。"));
            long polls = polls("p201");
            // Over 2500 ms at 1100 ms, polling that kept going would add about two requests; at
            // most one is allowed, for a poll already underway when the tab changed.
            long end = System.currentTimeMillis() + 2500;
            waitFor(() -> System.currentTimeMillis() > end);
            assertTrue(polls("p201") <= polls + 1);

            // Five more taps on the description tab must open the command dialog.
            for (int i = 0; i < 5; i++) {
                player.findViewById(R.id.rb_jianjie).performClick();
            }
            assertTrue(ShadowDialog.getLatestDialog() instanceof InputCommandDialog);
        } finally {
            VideoInfoHuDongFragment.setRefreshInterval(5000);
        }
    }

    @Test
    public void tappingAnEpisodeInTheGridPlaysIt() {
        PlayerActivity3 player = openFirstProgram();
        TVMaoVideoView video = LivePlayerTest.video(player);
        // The first episode, p101e1, has to be playing before the grid is used.
        waitFor(() -> VodPlayerTest.playing(video, "p101e1"));
        player.findViewById(R.id.rb_shipin).performClick();
        waitFor(() -> player.findViewById(R.id.gv_videoinfo_choose_num) != null
                && ((GridView) player.findViewById(R.id.gv_videoinfo_choose_num)).getAdapter().getCount() == 3);
        GridView grid = (GridView) player.findViewById(R.id.gv_videoinfo_choose_num);
        // With 5 columns and 3 episodes, position 2 is the third episode, so p101e3 must start.
        assertEquals(5, grid.getNumColumns());
        grid.performItemClick(null, 2, grid.getAdapter().getItemId(2));
        waitFor(() -> VodPlayerTest.playing(video, "p101e3"));
    }
}
