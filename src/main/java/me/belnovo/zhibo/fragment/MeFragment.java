/*
 * Shows the stored user's name and avatar from UserStore, and opens UserInfoActivity or
 * SettingActivity when their rows are tapped. It listens on EventBus from onCreate to onDestroy
 * and reloads both values when a UserNameEvent with code 1 arrives.
 */
package me.belnovo.zhibo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.SettingActivity;
import me.belnovo.zhibo.activity.UserInfoActivity;
import me.belnovo.zhibo.bean.UserNameEvent;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.model.dao.UserStore;
import me.belnovo.zhibo.utils.ActivityLauncher;
import me.belnovo.zhibo.utils.ImageUtils;
import me.belnovo.zhibo.utils.Logger2;

public class MeFragment extends BaseFragment {
    private ImageView userIcon;
    private TextView userName;
    private View settingItem;
    private View userItem;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(View root) {
        this.userItem = root.findViewById(R.id.me_user_item);
        this.userIcon = (ImageView) root.findViewById(R.id.me_user_icon);
        this.userName = (TextView) root.findViewById(R.id.me_user_name);
        this.settingItem = root.findViewById(R.id.me_setting_item);
    }

    @Override
    protected void initEvents() {
        // The fragment itself is passed as the click listener, so BaseFragment must implement
        // View.OnClickListener; the clicks land in onClick below.
        this.userItem.setOnClickListener(this);
        this.settingItem.setOnClickListener(this);
    }

    @Override
    public void initData() {
        String name = UserStore.getUserName();
        // An empty stored name or icon address leaves the view as it was, so a cleared value does
        // not blank the screen.
        if (!TextUtils.isEmpty(name)) {
            this.userName.setText(name);
        }
        String url = UserStore.getUserIcon();
        Logger2.log("图片地址：" + url);
        if (!TextUtils.isEmpty(url)) {
            ImageUtils.displayImage(this.userIcon, url);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseFragment's handler runs first, then the view id picks the screen; any other id does
        // nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.me_user_item:
                ActivityLauncher.startActivity(getActivity(), UserInfoActivity.class);
                return;
            case R.id.me_setting_item:
                ActivityLauncher.startActivity(getActivity(), SettingActivity.class);
                return;
            default:
                return;
        }
    }

    public void onEventMainThread(UserNameEvent userNameEvent) {
        // Any other code leaves the view unchanged.
        if (userNameEvent.getCode() == 1) {
            initData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
