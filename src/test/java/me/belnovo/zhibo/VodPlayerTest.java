package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.PlayerActivity3;
import me.belnovo.zhibo.bean.DianboBean;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

public class VodPlayerTest extends AppTestBase {

    /** The player intent of the first program on the VOD tab (p101, three episodes). */
    static Intent firstProgram() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        waitFor(() -> screenText(root).contains("山河长歌"));
        home.findViewById(R.id.vod_item_one).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    static boolean playing(TVMaoVideoView video, String path) {
        return video.getState() == TVMaoVideoView.State.Playing && video.getPlayInfo() != null
                && video.getPlayInfo().matches(".*/media/source[23]/" + path + "\\.m3u8");
    }

    @Test
    public void playsTheFirstEpisodeKeepsTheSwitchedOneAndResumesItsPosition() {
        Intent intent = firstProgram();
        ActivityController<PlayerActivity3> controller = LivePlayerTest.open(intent);
        TVMaoVideoView video = LivePlayerTest.video(controller.get());
        waitFor(() -> playing(video, "p101e1"));

        controller.get().switchEpisode(1, 0, false, false);
        waitFor(() -> playing(video, "p101e2"));
        video.seekTo(120000);
        controller.pause().stop().destroy();

        TVMaoVideoView again = LivePlayerTest.video(LivePlayerTest.open(intent).get());
        waitFor(() -> playing(again, "p101e2"));
        assertTrue(again.getMediaplayer().getCurrentPosition() >= 120000);
    }

    static PlayerActivity3 openProgram(String programId, String typeId) {
        DianboBean.list.programList program = new Gson().fromJson("{\"programId\":\"" + programId + "\",\"typeId\":\"" + typeId + "\"}",
                DianboBean.list.programList.class);
        return LivePlayerTest.open(new Intent().putExtra(PlayerActivity3.EXTRA_PROGRAM, program)).get();
    }

    @Test
    public void splitVideoPlaysItsSectionsAsOne() {
        TVMaoVideoView video = LivePlayerTest.video(openProgram("p102", "1"));
        waitFor(() -> video.getState() == TVMaoVideoView.State.Playing);
        assertEquals(600000, video.getMediaplayer().getDuration());
        assertTrue(video.getMediaplayer().getIjkPlayer().getDataSource().endsWith("sections.ffconcat"));
    }

    @Test
    public void programWhoseSourcesAllFailShowsTheError() {
        PlayerActivity3 player = openProgram("p103", "1");
        TextView error = (TextView) player.findViewById(R.id.tv_player_error);
        waitFor(() -> error.isShown());
        assertEquals(player.getString(R.string.player_no_source), error.getText().toString());
    }
}
