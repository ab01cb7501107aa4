package me.belnovo.zhibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import me.belnovo.zhibo.activity.AboutActivity;
import me.belnovo.zhibo.activity.HomeActivity;
import me.belnovo.zhibo.activity.SettingActivity;
import me.belnovo.zhibo.model.dao.UserStore;
import me.belnovo.zhibo.popup.UpgradeDialog;

public class SettingsTest extends AppTestBase {

    private SettingActivity openSettings(HomeActivity home) {
        home.findViewById(R.id.rd_menu_user).performClick();
        waitFor(() -> home.findViewById(R.id.me_setting_item) != null);
        home.findViewById(R.id.me_setting_item).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void aboutOpensAndLongPressAfterTapsShowsDiagnostics() {
        SettingActivity settings = openSettings(Robolectric.buildActivity(HomeActivity.class).setup().get());
        settings.findViewById(R.id.setting_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        View icon = about.findViewById(R.id.iv_app_icon);
        for (int i = 0; i < 4; i++) {
            icon.performClick();
        }
        icon.performLongClick();
        assertTrue(((TextView) about.findViewById(R.id.tv_info)).getText().toString().startsWith("Beauty_3.3.0_330_"));
    }

    @Test
    public void upgradeCheckSaysUpToDateOrOffersTheNewVersion() {
        SettingActivity settings = openSettings(Robolectric.buildActivity(HomeActivity.class).setup().get());
        settings.findViewById(R.id.setting_upgrade).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        server.data().getAsJsonObject("upgrade").addProperty("curVersion", 331);
        try {
            settings.findViewById(R.id.setting_upgrade).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
            Dialog offer = ShadowDialog.getLatestDialog();
            ViewGroup buttons = (ViewGroup) ((ViewGroup) offer.findViewById(android.R.id.content)).getChildAt(0);
            buttons.getChildAt(2).performClick();
            waitFor(() -> !server.requests("/upgrade/app.apk").isEmpty() && shadowOf(settings).getNextStartedActivityForResult() != null);
        } finally {
            server.data().getAsJsonObject("upgrade").addProperty("curVersion", 330);
        }
    }

    @Test
    public void loginStoresTheServersUserAndLogoutClearsIt() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingActivity settings = openSettings(home);
        settings.findViewById(R.id.setting_login_qq).performClick();
        waitFor(() -> UserStore.getUserId() != null);
        assertEquals("QQ用户", UserStore.getUserName());
        waitFor(() -> screenText(home.getWindow().getDecorView()).contains("QQ用户"));

        settings.findViewById(R.id.setting_logout).performClick();
        assertNull(UserStore.getUserId());
    }

    @Test
    public void failedAuthorizationIsShownAndClosesTheDialog() {
        SettingActivity settings = openSettings(Robolectric.buildActivity(HomeActivity.class).setup().get());
        Platform.nextOutcome = Platform.Outcome.ERROR;
        settings.findViewById(R.id.setting_login_wechat).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> "授权登录失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!loading.isShowing());
        assertNull(UserStore.getUserId());
    }
}
