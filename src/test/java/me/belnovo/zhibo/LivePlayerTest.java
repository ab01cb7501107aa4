package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import me.belnovo.zhibo.activity.PlayerActivity3;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

public class LivePlayerTest extends AppTestBase {

    static ActivityController<PlayerActivity3> open(Intent intent) {
        return track(Robolectric.buildActivity(PlayerActivity3.class, intent).setup());
    }

    static TVMaoVideoView video(PlayerActivity3 player) {
        return (TVMaoVideoView) player.findViewById(R.id.video_view);
    }

    @Test
    public void channelPlaysItsReadySourceListsParsedOnesAndReportsASwitch() {
        ActivityController<PlayerActivity3> controller = open(new Intent().putExtra(PlayerActivity3.EXTRA_CID, "1"));
        PlayerActivity3 player = controller.get();
        TVMaoVideoView video = video(player);
        waitFor(() -> video.getState() == TVMaoVideoView.State.Playing);
        assertEquals(server.baseUrl() + "/media/ch1.m3u8", video.getPlayInfo());
        waitFor(() -> ((TextView) player.findViewById(R.id.tv_video_total_time)).getText().toString().equals("10:00"));

        ListView sources = (ListView) player.findViewById(R.id.lv_video_sources);
        waitFor(() -> sources.getAdapter().getCount() == 2);
        assertEquals("插件", ((me.belnovo.zhibo.bean.video.VideoSourceAdapterBean) sources.getAdapter().getItem(1)).getVendorName());
        sources.performItemClick(null, 1, 1);
        waitFor(() -> video.getState() == TVMaoVideoView.State.Playing
                && (server.baseUrl() + "/media/vendor2/ch1-hd.m3u8").equals(video.getPlayInfo()));
        waitFor(() -> server.requests("/m/statlog").stream().anyMatch(p -> p.get("d").contains("\"index\":1,\"result\":3")));

        controller.stop();
        assertEquals(TVMaoVideoView.State.Stoped, video.getState());
        controller.destroy();
        assertEquals(TVMaoVideoView.State.Released, video.getState());
    }

    @Test
    public void channelWithoutSourcesShowsTheError() {
        JsonObject channel = server.data().getAsJsonArray("channels").get(1).getAsJsonObject();
        JsonArray infos = channel.getAsJsonArray("liveInfos");
        channel.add("liveInfos", new JsonArray());
        try {
            PlayerActivity3 player = open(new Intent().putExtra(PlayerActivity3.EXTRA_CID, "2")).get();
            TextView error = (TextView) player.findViewById(R.id.tv_player_error);
            waitFor(() -> error.isShown());
            assertEquals(player.getString(R.string.player_no_source), error.getText().toString());
        } finally {
            channel.add("liveInfos", infos);
        }
    }

    @Test
    public void noExtrasOpensTheFirstChannel() {
        PlayerActivity3 player = open(new Intent()).get();
        waitFor(() -> video(player).getState() == TVMaoVideoView.State.Playing);
        assertTrue(video(player).getPlayInfo().endsWith("/media/ch1.m3u8"));
    }
}
