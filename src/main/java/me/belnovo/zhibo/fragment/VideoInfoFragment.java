/*
 * Info panel under the player with three tabs, each a child fragment held by a FragmentSwitcher:
 * index 0 for the hudong page, 1 for jianjie and 2 for shipin, picked through the radio group. It
 * gets channel ids from BasePlayerFragment and shows the first tab on creation and after each
 * channel change. Bus events show or hide the shipin tab and hand an episode index to the shipin
 * page, and a fast burst of clicks on the jianjie button opens an InputCommandDialog.
 */
package me.belnovo.zhibo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.bean.event.ChangeChannelEvent;
import me.belnovo.zhibo.bean.event.ShowEvpEvent;
import me.belnovo.zhibo.bean.event.SwitchEpiEvent;
import me.belnovo.zhibo.lifecycle.MultiClickListener;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.popup.InputCommandDialog;
import me.belnovo.zhibo.utils.FragmentSwitcher;
import me.belnovo.zhibo.utils.Logger2;

public class VideoInfoFragment extends BasePlayerFragment {
    private RadioButton hudongButton;
    private RadioButton jianjieButton;
    private RadioButton shipinButton;
    private RadioGroup tabGroup;
    private FrameLayout childContainer;
    FragmentSwitcher switcher = new FragmentSwitcher();
    VideoInfoHuDongFragment hudongFragment = new VideoInfoHuDongFragment();
    VideoInfoJianjieFragment jianjieFragment = new VideoInfoJianjieFragment();
    VideoInfoShiPinFragment shipinFragment = new VideoInfoShiPinFragment();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_info;
    }

    @Override
    protected void initViews(View root) {
        this.hudongButton = (RadioButton) findView(R.id.rb_hudong);
        this.jianjieButton = (RadioButton) findView(R.id.rb_jianjie);
        this.shipinButton = (RadioButton) findView(R.id.rb_shipin);
        this.tabGroup = (RadioGroup) findView(R.id.rg_videoinfo_tabs);
        this.childContainer = (FrameLayout) findView(R.id.fl_child_fragment_container);
        // The array order sets the indices used by every switchToWithoutAnim call in this class.
        this.switcher.setup(new Fragment[]{this.hudongFragment, this.jianjieFragment, this.shipinFragment}, getChildFragmentManager(), R.id.fl_child_fragment_container);
        ChannelProgramPair pair = getChannelProgramPair();
        if (pair != null) {
            // Invisible keeps the button's space in the row.
            this.shipinButton.setVisibility(pair.isProgramVodable() ? View.VISIBLE : View.INVISIBLE);
            if (hasPid()) {
                Logger2.log("无效的id:" + getChannelProgramPair());
            } else {
                this.shipinButton.setEnabled(false);
                this.hudongButton.setEnabled(false);
                this.jianjieButton.setEnabled(false);
                this.tabGroup.setEnabled(false);
            }
        }
        this.switcher.switchToWithoutAnim(0);
    }

    @Override
    protected void initEvents() {
        this.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to switcher indices 0, 1 and 2; an unknown id leaves the shown
                // page as it is.
                switch (checkedId) {
                    case R.id.rb_hudong:
                        VideoInfoFragment.this.switcher.switchToWithoutAnim(0);
                        return;
                    case R.id.rb_jianjie:
                        VideoInfoFragment.this.switcher.switchToWithoutAnim(1);
                        return;
                    case R.id.rb_shipin:
                        VideoInfoFragment.this.switcher.switchToWithoutAnim(2);
                        return;
                    default:
                        return;
                }
            }
        });
        // MultiClickListener fires only from the fifth click in a fast burst, so a normal tap on
        // this button does not open the dialog.
        this.jianjieButton.setOnClickListener(new MultiClickListener() {
            @Override
            protected void onMultiClick(View v) {
                new InputCommandDialog(v.getContext(), true).show();
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onEventMainThread(ChangeChannelEvent et) {
        super.onEventMainThread(et);
        // A zero count means initViews has not set up the switcher yet, so the views are left
        // untouched.
        if (this.switcher.getCount() > 0) {
            // check() does not fire the change listener when rb_hudong is already checked, so the
            // page is also switched directly.
            this.tabGroup.check(R.id.rb_hudong);
            this.switcher.switchToWithoutAnim(0);
        }
    }

    public void onEventMainThread(ShowEvpEvent et) {
        this.shipinButton.setVisibility(et.show ? View.VISIBLE : View.INVISIBLE);
    }

    public void onEventMainThread(SwitchEpiEvent et) {
        // Arguments are set only while the switcher reports no fragment at index 2; events after
        // that are ignored here.
        if (!this.switcher.hasFragment(2)) {
            Bundle args = new Bundle();
            args.putInt("switch_epi", et.index);
            this.shipinFragment.setArguments(args);
        }
    }
}
