/*
 * Covers the user tab and the screens behind it: the name shown from UserStore, rename and
 * signature edits sent to /m/updateuserinfo, a refused rename, and an avatar picked from the
 * album, cropped and uploaded. Activity results are delivered by hand: each step reads the intent
 * the shadow recorded, builds the next activity from it, and feeds its result back with
 * receiveResult.
 */
package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import me.belnovo.zhibo.activity.AlertUserNameActivity;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.UserInfoActivity;
import me.belnovo.zhibo.model.dao.UserStore;
import me.belnovo.zhibo.utils.AppContext;

public class MeTest extends AppTestBase {

    private HomeActivity openMeTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rd_menu_user).performClick();
        // The null check covers the user page before its views are in the hierarchy.
        waitFor(() -> home.findViewById(R.id.me_user_name) != null);
        return home;
    }

    private UserInfoActivity openUserInfo(HomeActivity home) {
        home.findViewById(R.id.me_user_item).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    /**
     * Set as a side effect of rename so the test can hand the same request intent back to
     * receiveResult.
     */
    private Intent renameIntent;

    /** Types the name on the rename screen and taps 保存; returns the screen. */
    private AlertUserNameActivity rename(UserInfoActivity info, String name) {
        info.findViewById(R.id.user_name_view).performClick();
        Intent intent = renameIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        AlertUserNameActivity alert = Robolectric.buildActivity(AlertUserNameActivity.class, intent).setup().get();
        ((EditText) alert.findViewById(R.id.et_input_sign)).setText(name);
        alert.findViewById(R.id.btn_actionbar_right_0).performClick();
        return alert;
    }

    @Test
    public void meTabShowsTheStoredName() {
        UserStore.saveUserName("小明");
        HomeActivity home = openMeTab();
        assertTrue(screenText(home.getWindow().getDecorView()).contains("小明"));
    }

    @Test
    public void renameIsStoredOnServerAndShownOnMeTab() {
        UserStore.saveUserId("u1");
        UserStore.saveUserName("小明");
        HomeActivity home = openMeTab();
        UserInfoActivity info = openUserInfo(home);
        AlertUserNameActivity alert = rename(info, "小红");
        // The counter reads 2/30 for the two-character name.
        assertEquals("2/30", ((android.widget.TextView) alert.findViewById(R.id.tv_num)).getText().toString());
        waitFor(alert::isFinishing);
        // The result is passed back by hand, as the shadow does not route it to UserInfoActivity.
        shadowOf(info).receiveResult(renameIntent, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
        assertEquals("小红", UserStore.getUserName());
        waitFor(() -> screenText(home.getWindow().getDecorView()).contains("小红"));
        // The latest /m/updateuserinfo request must carry the new name.
        assertEquals("小红", server.requests("/m/updateuserinfo").get(server.requests("/m/updateuserinfo").size() - 1).get("userName"));
    }

    @Test
    public void signatureEditIsSentAndReturned() {
        UserStore.saveUserId("u3");
        HomeActivity home = openMeTab();
        // Opens the editor straight from the user tab with the user id and an old signature,
        // bypassing the user info screen.
        AlertUserNameActivity.start(home, 1, "u3", "旧签名", 4);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        AlertUserNameActivity alert = Robolectric.buildActivity(AlertUserNameActivity.class, intent).setup().get();
        ((EditText) alert.findViewById(R.id.et_input_sign)).setText("新签名");
        alert.findViewById(R.id.btn_actionbar_right_0).performClick();
        waitFor(alert::isFinishing);
        assertEquals("新签名", AlertUserNameActivity.getNewSign(shadowOf(alert).getResultIntent()));
        Map<String, String> sent = server.requests("/m/updateuserinfo").get(server.requests("/m/updateuserinfo").size() - 1);
        assertEquals("新签名", sent.get("signature"));
        // A signature edit must not send a userName parameter.
        assertEquals(null, sent.get("userName"));
    }

    @Test
    public void refusedRenameKeepsTheOldNameAndToasts() {
        UserStore.saveUserName("小明");
        UserInfoActivity info = openUserInfo(openMeTab());
        // The test server refuses this name, so the editor must stay open and the stored name must
        // not change.
        AlertUserNameActivity alert = rename(info, "admin");
        waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(alert.isFinishing());
        assertEquals("小明", UserStore.getUserName());
    }

    @Test
    public void avatarFromAlbumIsUploadedAndItsUrlStored() throws Exception {
        UserStore.saveUserId("u2");
        UserInfoActivity info = openUserInfo(openMeTab());
        info.findViewById(R.id.user_icon_view).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup's content is a ListView; populateItems lays out its rows so getChildAt can
        // reach them.
        ListView rows = (ListView) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(rows).populateItems();
        // Row 1 is the album choice, which must launch an ACTION_PICK intent.
        rows.getChildAt(1).performClick();

        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 300x300 PNG in the cache dir stands as the image chosen in the album, returned as a
        // file uri.
        File picked = new File(AppContext.getCacheDir(), "album.png");
        Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The host's crop activity writes its result where it was asked to.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        // The crop result is written to the uri given in EXTRA_OUTPUT, and the activity must read
        // it from there.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = info.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        waitFor(() -> UserStore.getUserIcon() != null);
        // The stored icon is the url the server returned for user u2, not a local path.
        assertEquals(server.baseUrl() + "/avatar/u2.png", UserStore.getUserIcon());
        assertFalse(server.requests("/m/updateuseravatar").isEmpty());
    }
}
