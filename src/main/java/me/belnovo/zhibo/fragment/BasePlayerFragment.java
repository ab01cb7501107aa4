/*
 * Base for fragments shown inside PlayerActivity3 that caches the current channel's pid and
 * ptypeid. loadChannelInfo runs a SimplePlayerCallback against the host activity and copies the
 * ids out of its ChannelProgramPair. It runs on attach, on each ChangeChannelEvent, and lazily
 * from getPid or getPtypeid while the cached value is null. onCreate adds an EventBusLifecycle
 * callback so those events arrive through onEventMainThread.
 */
package me.belnovo.zhibo.fragment;

import android.app.Activity;
import android.os.Bundle;

import me.belnovo.zhibo.activity.PlayerActivity3;
import me.belnovo.zhibo.bean.event.ChangeChannelEvent;
import me.belnovo.zhibo.fragment.base.BaseFragment;
import me.belnovo.zhibo.lifecycle.EventBusLifecycle;
import me.belnovo.zhibo.model.ChannelProgramPair;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.StringUtils;

public abstract class BasePlayerFragment extends BaseFragment {
    private String pid;
    private String ptypeid;

    public interface PlayerCallback {
        void onActivityReady(PlayerActivity3 playerActivity3);

        void onError(int errType);
    }

    /**
     * Turns the host activity into one outcome: error 1 when it has no current pair; otherwise
     * onPairReady, then error 2 if either id is null, or onIdsReady with both. Error 0 comes from
     * dispatchCallback when no PlayerActivity3 is found.
     */
    public static class SimplePlayerCallback implements PlayerCallback {
        @Override
        public void onActivityReady(PlayerActivity3 playerActivity) {
            ChannelProgramPair pair = playerActivity.getCurrentChannelPair();
            if (pair == null) {
                onError(1);
            } else {
                // Called before the id check, so overrides see the pair even when its ids are
                // null.
                onPairReady(playerActivity, pair);
                if (pair.getPid() == null || pair.getPtypeid() == null) {
                    onError(2);
                } else {
                    onIdsReady(playerActivity, pair.getPid(), pair.getPtypeid());
                }
            }
        }

        @Override
        public void onError(int errType) {
        }

        public void onPairReady(PlayerActivity3 playerActivity, ChannelProgramPair pair) {
        }

        public void onIdsReady(PlayerActivity3 playerActivity, String pid, String ptypeid) {
        }
    }

    private void dispatchCallback(PlayerCallback callback) {
        PlayerActivity3 playerActivity = getPlayerActivity();
        if (playerActivity != null) {
            if (callback != null) {
                callback.onActivityReady(playerActivity);
            }
        } else if (callback != null) {
            callback.onError(0);
        }
    }

    private void loadChannelInfo() {
        dispatchCallback(new SimplePlayerCallback() {
            @Override
            public void onPairReady(PlayerActivity3 activity, ChannelProgramPair pair) {
                // Null ids from the pair are stored as they are, so the getters retry the lookup
                // on their next call.
                pid = pair.getPid();
                ptypeid = pair.getPtypeid();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loadChannelInfo();
    }

    public boolean hasPid() {
        return StringUtils.isNotEmpty(getPid());
    }

    public String getPid() {
        // Each call while pid is null repeats the lookup, so a host that gains its pair later is
        // picked up; without a pair this returns null.
        if (this.pid == null) {
            loadChannelInfo();
        }
        return this.pid;
    }

    public String getPtypeid() {
        if (this.ptypeid == null) {
            loadChannelInfo();
        }
        return this.ptypeid;
    }

    public ChannelProgramPair getChannelProgramPair() {
        PlayerActivity3 playerActivity = getPlayerActivity();
        if (playerActivity != null) {
            return playerActivity.getCurrentChannelPair();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        addCallback(new EventBusLifecycle());
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null when neither getActivity() nor getParentFragment().getActivity() is a PlayerActivity3.
     */
    public PlayerActivity3 getPlayerActivity() {
        PlayerActivity3 playerActivity = null;
        if (getActivity() instanceof PlayerActivity3) {
            playerActivity = (PlayerActivity3) getActivity();
        } else if (getParentFragment() != null && getParentFragment().getActivity() instanceof PlayerActivity3) {
            playerActivity = (PlayerActivity3) getParentFragment().getActivity();
        }
        return playerActivity;
    }

    /**
     * Refreshes the cached ids for the new channel; VideoInfoFragment overrides this and calls
     * super first.
     */
    public void onEventMainThread(ChangeChannelEvent et) {
        loadChannelInfo();
        Logger2.log("ChangeChannelEvent:节目切换");
    }
}
