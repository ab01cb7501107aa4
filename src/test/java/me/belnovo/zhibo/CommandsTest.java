package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.belnovo.zhibo.activity.AboutActivity;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.LogActivity;
import me.belnovo.zhibo.activity.WebViewActivity;
import me.belnovo.zhibo.config.ApiConfig;
import me.belnovo.zhibo.model.NetLog;
import me.belnovo.zhibo.popup.InputCommandDialog;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.PreferenceHelper;

public class CommandsTest extends AppTestBase {

    /** Opens the command list the way About does: six taps on the icon. */
    private ListView openList(AboutActivity about) {
        for (int i = 0; i < 6; i++) {
            about.findViewById(R.id.iv_app_icon).performClick();
        }
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
    }

    static void tap(ListView list, String command) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((InputCommandDialog.CommandItem) list.getAdapter().getItem(i)).getLabel().startsWith(command)) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("not listed: " + command);
    }

    /** Types a command into the input dialog and confirms it with Enter. */
    private void type(AboutActivity about, String command) {
        InputCommandDialog dialog = new InputCommandDialog(about, false);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_input_command)).setText(command);
        dialog.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void logonThenLogListsLoggedLines() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView list = openList(about);
        assertTrue(list.getAdapter().getCount() > 40);
        tap(list, "logon");
        Logger2.log("marker line");
        tap(openList(about), "log");
        Intent intent = shadowOf(about).getNextStartedActivity();
        LogActivity log = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        assertTrue(((TextView) log.findViewById(R.id.tv_log)).getText().toString().contains("marker line"));
    }

    @Test
    public void hostCommandsChangeTheStoredHost() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        type(about, "sethost http://127.0.0.1:9/");
        assertEquals("http://127.0.0.1:9/", ApiConfig.getLiveUrl());
        assertEquals("http://127.0.0.1:9/", PreferenceHelper.getInstance().getString("host_url", null));
        tap(openList(about), "to_release");
        assertEquals(ApiConfig.getLiveUrlMe(), ApiConfig.getLiveUrl());
        assertEquals(ApiConfig.getLiveUrlMe(), PreferenceHelper.getInstance().getString("host_url", null));

        type(about, "nosuchcommand");
        assertEquals("no such command", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void netLogPostsMatchingRequestsToTheLogServer() {
        NetLog.logUrl = server.baseUrl() + "/log.php";
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        tap(openList(about), "netlogfilteradd");
        ViewGroup filter = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) filter.getChildAt(1)).setText("/m/vodlist");
        filter.getChildAt(filter.getChildCount() - 1).performClick();
        try {
            Robolectric.buildActivity(HomeActivity.class).setup();
            waitFor(() -> server.requests("/log.php").stream().anyMatch(p -> String.valueOf(p.get("msg")).contains("programList")));
        } finally {
            NetLog.enabled = false;
            NetLog.stop();
            NetLog.clearFilters();
        }
    }

    @Test
    public void webViewLoadsItsUrl() {
        Intent intent = new Intent().putExtra("url", server.baseUrl() + "/img/page.png").putExtra("title", "页面");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(server.baseUrl() + "/img/page.png", shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
