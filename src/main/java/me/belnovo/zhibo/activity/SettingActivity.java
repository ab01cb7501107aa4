/*
 * Routes taps on five rows to an about page, an upgrade check, third-party login, or logout. Login
 * and logout both post UserNameEvent with code 1, so other screens reload the stored user. The
 * upgrade check reacts only to an available update or to none.
 */
package me.belnovo.zhibo.activity;

import android.os.Bundle;
import android.view.View;

import de.greenrobot.event.EventBus;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.bean.LiveJarFullBean;
import me.belnovo.zhibo.bean.LoginBean;
import me.belnovo.zhibo.bean.UserNameEvent;
import me.belnovo.zhibo.model.UpgradeCallback;
import me.belnovo.zhibo.model.UpgradeChecker;
import me.belnovo.zhibo.model.dao.UserStore;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.model.request.PlatformLogin;
import me.belnovo.zhibo.utils.ActivityLauncher;
import me.belnovo.zhibo.utils.ToastUtils;

/**
 * Settings: about, the upgrade check, login through WeChat or QQ, and logout.
 */
public class SettingActivity extends BaseActivity {
    /**
     * Request code handed to the upgrade dialog.
     */
    static final int REQUEST_INSTALL = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
    }

    @Override
    protected void initEvents() {
        // Passing this requires the activity to be a View.OnClickListener, which the onClick
        // override below serves.
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_upgrade).setOnClickListener(this);
        findViewById(R.id.setting_login_wechat).setOnClickListener(this);
        findViewById(R.id.setting_login_qq).setOnClickListener(this);
        findViewById(R.id.setting_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_about:
                ActivityLauncher.startActivity(this, AboutActivity.class);
                break;
            case R.id.setting_upgrade:
                // onStart and onFinish are empty, so the only feedback is the dialog or the toast.
                UpgradeChecker.checkUpgrade(this, new UpgradeCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onUpdateAvailable(LiveJarFullBean fullBean) {
                        UpgradeChecker.showUpgradeDialog(SettingActivity.this, fullBean, REQUEST_INSTALL);
                    }

                    @Override
                    public void onFinish(int success) {
                    }

                    @Override
                    public void onNoUpdate(LiveJarFullBean fullBean) {
                        ToastUtils.show("已是最新版本");
                    }
                });
                break;
            case R.id.setting_login_wechat:
                // A new PlatformLogin is built per tap, and both platforms share loginHandler.
                new PlatformLogin(this).loginWithWechat(this, loginHandler);
                break;
            case R.id.setting_login_qq:
                new PlatformLogin(this).loginWithQQ(this, loginHandler);
                break;
            case R.id.setting_logout:
                // The id is cleared before the event goes out, so screens that reload on it find
                // no user.
                UserStore.clearUserId(this);
                EventBus.getDefault().post(new UserNameEvent(1));
                ToastUtils.show("已退出登录");
                break;
        }
    }

    /**
     * Posts the same code as logout, so the me page reloads whichever way the user changed.
     */
    private final ResponseHandler<LoginBean> loginHandler = new ResponseHandler<LoginBean>() {
        @Override
        public void onResult(ApiResult<LoginBean> result) {
            EventBus.getDefault().post(new UserNameEvent(1));
            ToastUtils.show("登录成功");
        }
    };
}
