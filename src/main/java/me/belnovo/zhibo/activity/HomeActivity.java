/*
 * Hosts the three main tabs (vod, live, me) in one container. A RadioGroup drives a
 * FragmentSwitcher that maps indices 0, 1 and 2 to the fragments array. The shown tab index is
 * saved on rotation or process death and restored on creation. An EventBus ExitEvent makes the
 * instances registered when it is posted finish.
 */
package me.belnovo.zhibo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.greenrobot.event.EventBus;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.fragment.LiveFragment;
import me.belnovo.zhibo.fragment.MeFragment;
import me.belnovo.zhibo.fragment.VodFragment;
import me.belnovo.zhibo.utils.FragmentSwitcher;
import me.belnovo.zhibo.utils.Logger2;

public class HomeActivity extends BaseActivity {

    private RadioButton vodButton;
    private RadioButton liveButton;
    private RadioButton userButton;

    private RadioGroup navGroup;

    private int lastNavIndex;
    private int currentIndex;


    /**
     * CLEAR_TOP plus the ExitEvent posted after the start makes registered HomeActivity instances
     * finish, so the home screen is reopened cleanly.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("finish_main", true);
        context.startActivity(intent);
        EventBus.getDefault().post(new ExitEvent());
    }

    private void selectTab(int index) {
        switch (index) {
            case 0:
                vodButton.setChecked(true);
                break;
            case 1:
                liveButton.setChecked(true);
                break;
            case 2:
                userButton.setChecked(true);
                break;
            default:
        }
    }
    FragmentSwitcher pageSwitcher;

    /**
     * Array order sets the index mapping used by selectTab, the listener and the saved state: 0 is
     * vod, 1 is live, 2 is me.
     */
    Fragment [] fragments = new Fragment[]{new VodFragment(),new LiveFragment(),new MeFragment()};

    @Override
    protected void initViews(View root) {
        navGroup = (RadioGroup) findViewById(R.id.rd_group);
        liveButton = (RadioButton) findViewById(R.id.rd_menu_live);
        vodButton = (RadioButton) findViewById(R.id.rd_menu_vod);
        userButton = (RadioButton) findViewById(R.id.rd_menu_user);
        pageSwitcher = new FragmentSwitcher(
                fragments, getSupportFragmentManager(), R.id.home_content);
        // The radio button and the fragment are both set from lastNavIndex, so after a restore the
        // checked tab and the shown page agree; with no saved state this is 0, the vod tab.
        selectTab(lastNavIndex);
        pageSwitcher.switchToWithoutAnim(lastNavIndex);
    }

    @Override
    protected void initEvents() {
        navGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd_menu_vod:
                        // Switches only when the target differs from the page already shown, so
                        // re-checking the current tab does not rebuild it.
                        if (pageSwitcher.getCurrentIndex() != 0) {
                            pageSwitcher.switchToWithoutAnim(0);
                            currentIndex = 0;
                        }
                        break;
                    case R.id.rd_menu_live:
                        if (pageSwitcher.getCurrentIndex() != 1) {
                            pageSwitcher.switchToWithoutAnim(1);
                            currentIndex = 1;
                        }
                        break;
                    case R.id.rd_menu_user:
                        if (pageSwitcher.getCurrentIndex() != 2) {
                            pageSwitcher.switchToWithoutAnim(2);
                            currentIndex = 2;
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // lastNavIndex has to be set before initViews runs, because initViews uses it to pick the
        // first tab.
        if (savedInstanceState != null) {
            lastNavIndex = savedInstanceState.getInt("last_nav_index", 0);
            Logger2.info("恢复上次导航位置:" + lastNavIndex);
        }
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_home, -1);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ExitEvent exitEvent) {
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the index from the switcher rather than the currentIndex field, so the saved value
        // is whatever page is really on screen.
        int index = pageSwitcher.getCurrentIndex();
        outState.putInt("last_nav_index", index);
        Logger2.info("保存下面导航位置:" + index);
    }

    /**
     * Marker event with no data; only its type matters to onEventMainThread.
     */
    public static  class ExitEvent{

    }
}
