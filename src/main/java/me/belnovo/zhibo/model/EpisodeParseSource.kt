/*
 * Adapts an episode list to ParseSource so BaseParseControl.parse can resolve it. isSupported and
 * isNotSupported keep the BaseParseSource defaults of false, so every episode goes to a background
 * task. There getInfo builds its base entry and parseItem fetches its streams through
 * DianboParser.fetchLiveInfos.
 */
package me.belnovo.zhibo.model

import android.view.ViewGroup
import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.ChooseNumBean
import me.belnovo.zhibo.utils.ChannelInfoFactory

class EpisodeParseSource(private val episodes: List<ChooseNumBean.vodDataList.videoDataList>, private val webviewFrame: ViewGroup) : BaseParseControl.BaseParseSource<ChooseNumBean.vodDataList.videoDataList>() {
    override fun size(): Int {
        return episodes.size
    }

    override fun getItem(index: Int): ChooseNumBean.vodDataList.videoDataList {
        return getEpisode(index);
    }

    fun getEpisode(index: Int): ChooseNumBean.vodDataList.videoDataList {
        return episodes.get(index);
    }

    override fun parseItem(t: ChooseNumBean.vodDataList.videoDataList, index: Int): List<ChannelInfo.channelLiveInfos>? {
        // Every call uses the webviewFrame given to the constructor.
        return DianboParser.fetchLiveInfos(t.sourceId,t.source,t.videoId,""+t.orderId,webviewFrame)
    }

    override fun getInfo(t: ChooseNumBean.vodDataList.videoDataList, index: Int): ChannelInfo.channelLiveInfos {
        return ChannelInfoFactory.createFromVideoData(t)
    }
}
