/*
 * Drives PlayerActivity3 on live channels and LiveSourceLoader's parse. open builds and sets up
 * the activity through track, and video returns its TVMaoVideoView; both are reused by other test
 * classes. The tests cover playing a channel's ready source, switching to a parsed source and its
 * statlog report, the stop and destroy states, a surface that returns after release, a channel
 * with no sources, two overlapping parse runs, and the channel chosen when no extra is given.
 */
package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import me.belnovo.zhibo.activity.PlayerActivity3;
import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.bean.video.VideoSource;
import me.belnovo.zhibo.model.BaseParseControl;
import me.belnovo.zhibo.model.LiveSourceLoader;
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
        // Channel 1 starts on its ready source, served from the test server.
        assertEquals(server.baseUrl() + "/media/ch1.m3u8", video.getPlayInfo());
        waitFor(() -> ((TextView) player.findViewById(R.id.tv_video_total_time)).getText().toString().equals("10:00"));

        ListView sources = (ListView) player.findViewById(R.id.lv_video_sources);
        // Two entries: the ready source and the one added by parsing.
        waitFor(() -> sources.getAdapter().getCount() == 2);
        assertEquals("插件", ((me.belnovo.zhibo.bean.video.VideoSourceAdapterBean) sources.getAdapter().getItem(1)).getVendorName());
        sources.performItemClick(null, 1, 1);
        waitFor(() -> video.getState() == TVMaoVideoView.State.Playing
                && (server.baseUrl() + "/media/vendor2/ch1-hd.m3u8").equals(video.getPlayInfo()));
        // The report is matched as raw text in the d parameter, so the field order and spacing of
        // that JSON matter.
        waitFor(() -> server.requests("/m/statlog").stream().anyMatch(p -> p.get("d").contains("\"index\":1,\"result\":3")));

        controller.stop();
        // Stopping the activity leaves the view in Stoped, spelled as the enum has it.
        assertEquals(TVMaoVideoView.State.Stoped, video.getState());
        controller.destroy();
        assertEquals(TVMaoVideoView.State.Released, video.getState());
    }

    @Test
    public void surfaceThatReturnsAfterItsPlayerWasReleasedIsAccepted() {
        TVMaoVideoView video = video(open(new Intent().putExtra(PlayerActivity3.EXTRA_CID, "2")).get());
        waitFor(() -> video.getState() == TVMaoVideoView.State.Playing);
        // Into the background and back, as the host does: the surface goes, taking the player
        // with it, and a new one comes.
        SurfaceHolder holder = ((SurfaceView) video.findViewById(R.id.sv_tvmao_video)).getHolder();
        // Destroying and recreating the surface with the same holder mimics leaving and returning;
        // the new surface must not throw, and the view stays Released.
        video.surfaceDestroyed(holder);
        video.surfaceCreated(holder);
        assertEquals(TVMaoVideoView.State.Released, video.getState());
    }

    @Test
    public void channelWithoutSourcesShowsTheError() {
        // The second channel in the server data is emptied in place; that data is shared, so
        // finally puts the sources back.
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

    /** Sources whose parse waits for gate, each answering its own url. */
    private static BaseParseControl.BaseParseSource<String> waitingSources(CountDownLatch gate, String... urls) {
        // Each item parses to one source whose url is the item itself, but only after gate opens,
        // so the test controls when each run finishes.
        return new BaseParseControl.BaseParseSource<String>() {
            public int size() {
                return urls.length;
            }

            public String getItem(int index) {
                return urls[index];
            }

            public List<ChannelInfo.channelLiveInfos> parseItem(String url, int index) throws InterruptedException {
                // await has no timeout, so a gate never counted down blocks the parse thread for
                // good.
                gate.await();
                return Collections.singletonList(getInfo(url, index));
            }

            public ChannelInfo.channelLiveInfos getInfo(String url, int index) {
                // The url is placed into the JSON unescaped, so the urls given here must not
                // contain quotes or backslashes.
                return new Gson().fromJson("{\"url\":\"" + url + "\"}", ChannelInfo.channelLiveInfos.class);
            }
        };
    }

    @Test
    public void aLaterSourceParseKeepsItsResultsWhenAnEarlierOneEndsAfterIt() {
        CountDownLatch earlier = new CountDownLatch(1);
        CountDownLatch later = new CountDownLatch(1);
        List<String> firsts = new CopyOnWriteArrayList<>();
        List<Integer> totals = new CopyOnWriteArrayList<>();
        BaseParseControl.ParseListener listener = new BaseParseControl.EmptyParseListener() {
            @Override
            public void onFirstSuccess(VideoSource source, int index) {
                firsts.add(source.getParsedLiveInfo().get(0).getUrl());
            }

            @Override
            public void onAllFinished(BaseParseControl.ParseSlot[] slots, int total) {
                totals.add(total);
            }
        };
        // Two runs share one listener: the earlier one has two items and the later one has one,
        // and the later run starts before the earlier one is released.
        LiveSourceLoader.INSTANCE.parse(waitingSources(earlier, "a1", "a2"), listener);
        LiveSourceLoader.INSTANCE.parse(waitingSources(later, "b1"), listener);
        // The earlier run is released first and must report a total of 2 through onAllFinished.
        earlier.countDown();
        waitFor(() -> totals.contains(2));
        later.countDown();
        waitFor(() -> totals.contains(1));
        // Only b1 may reach onFirstSuccess: the earlier run's a1 must not be reported once a later
        // parse has started.
        assertEquals(Collections.singletonList("b1"), firsts);
    }

    @Test
    public void noExtrasOpensTheFirstChannel() {
        // With no extras, channel 1's source must play.
        PlayerActivity3 player = open(new Intent()).get();
        waitFor(() -> video(player).getState() == TVMaoVideoView.State.Playing);
        assertTrue(video(player).getPlayInfo().endsWith("/media/ch1.m3u8"));
    }
}
