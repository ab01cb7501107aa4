/*
 * Runs player-only commands from InputCommandDialog on a playing channel: player_info writes the
 * playing url into the debug text, set_speed sets the player to 2x, and play_url opens a dialog
 * prefilled with a sample url that plays whatever url is confirmed. run shows the dialog with true
 * as its second argument and taps the command through CommandsTest.tap.
 */
package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import me.belnovo.zhibo.activity.PlayerActivity3;
import me.belnovo.zhibo.popup.InputCommandDialog;
import me.belnovo.zhibo.view.videoview.TVMaoVideoView;

public class PlayerCommandsTest extends AppTestBase {

    private static void run(PlayerActivity3 player, String command) {
        new InputCommandDialog(player, true).show();
        CommandsTest.tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv), command);
    }

    @Test
    public void playerInfoPlayUrlAndSetSpeedReachThePlayingVideo() {
        PlayerActivity3 player = LivePlayerTest.open(new Intent().putExtra(PlayerActivity3.EXTRA_CID, "1")).get();
        TVMaoVideoView video = LivePlayerTest.video(player);
        waitFor(() -> video.getState() == TVMaoVideoView.State.Playing);

        run(player, "player_info");
        waitFor(() -> ((TextView) player.findViewById(R.id.tv_player_debug)).getText().toString()
                .contains("url:" + server.baseUrl() + "/media/ch1.m3u8"));

        run(player, "set_speed");
        // set_speed must set the player's playback speed to exactly 2.
        waitFor(() -> video.getMediaplayer().getPlaybackSpeed() == 2f);

        run(player, "play_url");
        // The play_url dialog is read by position: child 1 is the url field and the last child is
        // the confirm button.
        ViewGroup input = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.baseUrl() + "/media/sample.m3u8", ((EditText) input.getChildAt(1)).getText().toString());
        ((EditText) input.getChildAt(1)).setText(server.baseUrl() + "/media/other.m3u8");
        input.getChildAt(input.getChildCount() - 1).performClick();
        waitFor(() -> video.getState() == TVMaoVideoView.State.Playing
                && (server.baseUrl() + "/media/other.m3u8").equals(video.getPlayInfo()));
        // The other url must actually have been fetched from the server, not only recorded as the
        // play info.
        assertTrue(server.requests("/media/other.m3u8").size() > 0);
    }
}
