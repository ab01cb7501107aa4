/*
 * Exercises the command list and command input reached from AboutActivity, the network log, and
 * the web view screen. openList reaches the list with six icon taps, tap clicks the first entry
 * whose label starts with a given prefix, and type drives the input dialog with a single Enter
 * key-up. NetLog keeps its url, filters and sender thread in static fields that outlive a test, so
 * the tests that change them restore them in finally blocks through stopNetLog and clearFilters.
 */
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

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.belnovo.zhibo.activity.AboutActivity;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.LogActivity;
import me.belnovo.zhibo.activity.WebViewActivity;
import me.belnovo.zhibo.config.ApiConfig;
import me.belnovo.zhibo.model.NetLog;
import me.belnovo.zhibo.model.net.request.RequestUrl;
import me.belnovo.zhibo.popup.InputCommandDialog;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.PreferenceHelper;

public class CommandsTest extends AppTestBase {

    /** Opens the command list the way About does: six taps on the icon. */
    private ListView openList(AboutActivity about) {
        for (int i = 0; i < 6; i++) {
            // The list is taken from the dialog shown last, so this relies on the sixth tap being
            // the one that shows it.
            about.findViewById(R.id.iv_app_icon).performClick();
        }
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
    }

    /**
     * Matching is by prefix and the first hit in adapter order wins, so "log" would also match a
     * "logon" entry listed before it; list order decides which one is tapped. No match ends the
     * test with an AssertionError.
     */
    static void tap(ListView list, String command) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((InputCommandDialog.CommandItem) list.getAdapter().getItem(i)).getLabel().startsWith(command)) {
                // The click passes a null view, so the list's listener must work from the position
                // and id alone.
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
        // Only the key-up is delivered, straight to onKeyUp, so confirming depends on the dialog's
        // key-up handling and not on any key-down.
        dialog.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void logonThenLogListsLoggedLines() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView list = openList(about);
        // More than 40 entries shows the full command list was loaded, not an empty or partial
        // one.
        assertTrue(list.getAdapter().getCount() > 40);
        tap(list, "logon");
        // Logged after logon, so the line must end up in what the log screen shows.
        Logger2.log("marker line");
        // The list is opened afresh rather than reusing the one from before the logon tap.
        tap(openList(about), "log");
        Intent intent = shadowOf(about).getNextStartedActivity();
        // LogActivity is built from the intent About started, since the shadow only records the
        // launch.
        LogActivity log = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        assertTrue(((TextView) log.findViewById(R.id.tv_log)).getText().toString().contains("marker line"));
    }

    @Test
    public void hostCommandsChangeTheStoredHost() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // sethost must change both the live url in ApiConfig and the stored host_url preference.
        type(about, "sethost http://127.0.0.1:9/");
        assertEquals("http://127.0.0.1:9/", ApiConfig.getLiveUrl());
        assertEquals("http://127.0.0.1:9/", PreferenceHelper.getInstance().getString("host_url", null));
        // to_release puts both values back to getLiveUrlMe.
        tap(openList(about), "to_release");
        assertEquals(ApiConfig.getLiveUrlMe(), ApiConfig.getLiveUrl());
        assertEquals(ApiConfig.getLiveUrlMe(), PreferenceHelper.getInstance().getString("host_url", null));

        type(about, "nosuchcommand");
        assertEquals("no such command", ShadowToast.getTextOfLatestToast());

        // The host is typed without a trailing slash; whatever form getLiveUrl keeps it in, the
        // request address must come out with exactly one slash before m/vodlist.
        type(about, "sethost https://127.0.0.1:9");
        assertEquals("https://127.0.0.1:9/m/vodlist", new RequestUrl(ApiConfig.getLiveUrl() + "/m/vodlist", null, 2).getAddress());
    }

    @Test
    public void netLogPostsMatchingRequestsToTheLogServer() throws Exception {
        // Points the static log url at the test server before anything can post.
        NetLog.logUrl = server.baseUrl() + "/log.php";
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        tap(openList(about), "netlogfilteradd");
        // The filter dialog's layout is read by position: child 1 is the text field and the last
        // child is the confirm button.
        ViewGroup filter = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) filter.getChildAt(1)).setText("/m/vodlist");
        filter.getChildAt(filter.getChildCount() - 1).performClick();
        try {
            // Starting the home screen should make a request matching the filter, whose log
            // message is then posted to /log.php.
            Robolectric.buildActivity(HomeActivity.class).setup();
            waitFor(() -> server.requests("/log.php").stream().anyMatch(p -> String.valueOf(p.get("msg")).contains("programList")));
        } finally {
            // Cleanup runs even on failure, so later tests start with logging off and no filters.
            stopNetLog();
            NetLog.clearFilters();
        }
    }

    @Test
    public void netLogKeepsWhatIsLoggedWhileAPostIsUnderway() throws Exception {
        // posting tells the test the first post has reached the server; answer holds that post's
        // reply so the post is still underway when the second line is written.
        CountDownLatch posting = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        List<String> posted = new CopyOnWriteArrayList<>();
        HttpServer logServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        logServer.createContext("/", ex -> {
            posted.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            posting.countDown();
            try {
                // The handler waits at most 5 s, so a test that never counts down still gets a
                // reply.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // A length of -1 sends the 200 with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        // Without a pool the handler would run on the server's dispatcher thread, and a blocked
        // first post would keep a second one from being served.
        logServer.setExecutor(Executors.newCachedThreadPool());
        logServer.start();
        // Port 0 at creation picks a free port, read back here to build the url.
        NetLog.logUrl = "http://127.0.0.1:" + logServer.getAddress().getPort() + "/log.php";
        try {
            NetLog.startLogging("first line");
            assertTrue(posting.await(10, TimeUnit.SECONDS));
            // Written while the first post is blocked; the test passes only if this line is kept
            // and sent afterwards.
            NetLog.writeIfAllowed("/m/vodlist", "second line");
            answer.countDown();
            waitFor(() -> posted.stream().anyMatch(body -> body.contains("second line")));
        } finally {
            stopNetLog();
            // stop(0) closes the server without waiting for open exchanges.
            logServer.stop(0);
        }
    }

    /** Stops the net log and waits for its sender thread to see it, so a later start starts anew. */
    private static void stopNetLog() throws Exception {
        NetLog.enabled = false;
        NetLog.stop();
        // logThread is private, so it is read by reflection; join has no timeout, and the test
        // hangs if stop does not end that thread.
        java.lang.reflect.Field sender = NetLog.class.getDeclaredField("logThread");
        sender.setAccessible(true);
        Thread thread = (Thread) sender.get(null);
        if (thread != null) {
            thread.join();
        }
    }

    @Test
    public void webViewLoadsItsUrl() {
        // The url and title extras are what WebViewActivity is started with; the shadow reports
        // the url last loaded into the view.
        Intent intent = new Intent().putExtra("url", server.baseUrl() + "/img/page.png").putExtra("title", "页面");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(server.baseUrl() + "/img/page.png", shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
