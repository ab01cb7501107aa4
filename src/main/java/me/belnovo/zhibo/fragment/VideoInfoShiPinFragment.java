/*
 * Shows the episode list for the current program and switches episodes on tap. loadEpisodes asks
 * the player activity for the episode data, picks a one-column or five-column layout from the type
 * id, and fills the adapter. It runs once when the views are built and again on each channel
 * change. An episode index passed in the arguments is preselected on the first successful load
 * only, and SwitchEpiEvent moves the selection without reloading.
 */
package me.belnovo.zhibo.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.adapter.VideoInfoChooseNumAdapter;
import me.belnovo.zhibo.bean.ChooseNumBean;
import me.belnovo.zhibo.bean.event.ChangeChannelEvent;
import me.belnovo.zhibo.bean.event.SwitchEpiEvent;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.AppContext;
import me.belnovo.zhibo.utils.Logger2;

public class VideoInfoShiPinFragment extends BasePlayerFragment {

    private GridView episodeGrid;
    private VideoInfoChooseNumAdapter episodeAdapter = new VideoInfoChooseNumAdapter();
    private ChooseNumBean chooseNumData;

    /**
     * -1 means there is no episode to preselect. The value comes from the "switch_epi" argument
     * and is used up by the first load that returns data.
     */
    private int pendingEpisode = -1; //跳转到指定剧集

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_info_shipin;
    }

    public void loadEpisodes() {
        // Both the type id and the program id are needed for the request, and without either one
        // the grid stays as it is.
        if(getPtypeid() == null)
            return;

        if(!hasPid()){
            return;
        }

        getPlayerActivity().loadChooseNum(getPtypeid(), getPid(), null, true, false, new ResponseHandler<ChooseNumBean>() {
            @Override
            public void onResult(ApiResult<ChooseNumBean> result) {
                chooseNumData = result.data;
                // A reply with null data leaves the layout, the selection and pendingEpisode
                // untouched, so a later load can still apply the pending episode.
                if (chooseNumData != null) {

                    List<ChooseNumBean.vodDataList> bean = chooseNumData.getVodDataList();
                    // Programs whose type id is the entertainment id get a single-column list with
                    // 7dp row spacing and layoutStyle 1. All others get a 5-column grid with 13dp
                    // spacing and layoutStyle 0.
                    if (("" + TvControl.Companion.getEntertainment()).equals(chooseNumData.getTypeId())) {
                        episodeGrid.setNumColumns(1);
                        episodeGrid.setVerticalSpacing(AppContext.dpToPx(7));
                        episodeGrid.setHorizontalSpacing(0);

                        episodeAdapter.layoutStyle = 1;
                    } else {
                        episodeGrid.setNumColumns(5);
                        episodeGrid.setVerticalSpacing(AppContext.dpToPx(13));
                        episodeGrid.setHorizontalSpacing(AppContext.dpToPx(13));
                        episodeAdapter.layoutStyle = 0;
                    }

                    episodeAdapter.setSelectedPosition(pendingEpisode); //在添加之前设置

                    // Reset after use so that a reload after a channel change does not select the
                    // launch episode again.
                    pendingEpisode = -1;
                    episodeAdapter.replaceAll(bean);
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        if(getArguments() != null){
            //初始化显示播放的剧集
            pendingEpisode = getArguments().getInt("switch_epi", -1);
        }

        episodeGrid = (GridView) findView(R.id.gv_videoinfo_choose_num);

        episodeGrid.setAdapter(episodeAdapter);

        Logger2.debug("VideoInfoShiPinFragment:"+pendingEpisode);


        episodeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter's item id, not the position, is used as the episode index for both
                // the highlight and the switch.
                episodeAdapter.setSelectedPosition((int) id);

                // Without a program id only the highlight changes.
                if(hasPid()) {
                    //切换剧集
                    getPlayerActivity().switchEpisode((int) id, 0, false, false);
                }
            }
        });
        // Loading starts here, after the grid and its adapter exist, because the reply writes to
        // episodeGrid.
        loadEpisodes();

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onEventMainThread(ChangeChannelEvent event) {
        super.onEventMainThread(event);

        // episodeGrid is null until initViews runs, and initViews loads on its own, so events that
        // arrive earlier are skipped.
        if(episodeGrid != null) { //初始化以后
            loadEpisodes();
        }

        Logger2.debug("ChangeChannelEvent:选集切换");
    }

    //跳转到指定剧集
    public void onEventMainThread(SwitchEpiEvent event) {
        // Only the highlight moves, and no data is reloaded.
        episodeAdapter.setSelectedPosition(event.index);
    }

}
