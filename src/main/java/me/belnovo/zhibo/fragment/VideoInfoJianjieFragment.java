/*
 * Shows the program's description text. initEvents requests the program detail when a program id
 * exists and writes the formatted description into descView. loadingBar is handed to the request
 * through a ViewLoadingIndicator. A channel change repeats the request once the views exist.
 */
package me.belnovo.zhibo.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.bean.ProgramDescBean;
import me.belnovo.zhibo.bean.event.ChangeChannelEvent;
import me.belnovo.zhibo.model.TvControl;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.net.callback.ViewLoadingIndicator;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.StringUtils;

/**
 * 节目简介界面以及详情
 *
 */
public class VideoInfoJianjieFragment extends BasePlayerFragment {

    TextView descView;
    ProgressBar loadingBar;

    TvControl tvControl = new TvControl(null);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_info_jianjie;
    }

    @Override
    protected void initViews(View view) {
        descView = (TextView)findView(R.id.tv_videoinfo_jianjie);
        loadingBar = (ProgressBar)findView(R.id.pb_loading_video_info_jianjie);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        
        if(hasPid()) {
            tvControl.requestProgramDetail(getPid(),new ResponseHandler<ProgramDescBean>(new ViewLoadingIndicator(loadingBar)){

                @Override
                public void onResult(ApiResult<ProgramDescBean> result) {
                    descView.setText(StringUtils.formatText(result.data.getDesc()));
                }
            });
        } else {
            Logger2.debug("invaild programId");
        }
    }

    @Override
    public void onEventMainThread(ChangeChannelEvent event) {
        super.onEventMainThread(event);

        // descView is set in initViews, so an event that arrives before the views exist is ignored
        // rather than writing to a null view.
        if(descView != null) { //初始化以后
            initEvents();
        }

        Logger2.debug("ChangeChannelEvent:简介切换");

    }
}
