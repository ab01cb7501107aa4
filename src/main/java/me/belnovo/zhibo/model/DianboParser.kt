/*
 * Fetches and orders the playable streams for on-demand episodes and runs episode parsing through
 * the shared parse flow of BaseParseControl. parseEpisodes wraps the episodes in an
 * EpisodeParseSource, whose parseItem calls back into fetchLiveInfos from background tasks.
 */
package me.belnovo.zhibo.model

import android.view.ViewGroup
import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.ChooseNumBean
import me.belnovo.zhibo.bean.live.LiveUrlBean
import me.belnovo.zhibo.utils.AppContext
import me.belnovo.zhibo.utils.ChannelInfoFactory
import me.belnovo.zhibo.utils.PluginJarManager
import me.belnovo.zhibo.utils.SortUtils

object DianboParser : BaseParseControl() {

    fun fetchLiveInfos(sourceId: String,
                       source: String,
                       videoId: String,
                       orderId: String,
                       webview_frame: ViewGroup): List<ChannelInfo.channelLiveInfos>? {
        var url_list: List<LiveUrlBean.LiveUrl>?
        var array_list: List<ChannelInfo.channelLiveInfos>? = null
        // sourceId must be a numeric string that fits in a Short; otherwise toShort throws, and
        // the background task in parse catches that as a failed item.
        url_list = PluginJarManager.fetchDemandUrls(AppContext.getContext(), videoId, sourceId.toShort(), webview_frame)
        if (url_list != null && url_list.size > 0) {
            //给集合排序
            SortUtils.sortByTransform(url_list, QualityKey)
            array_list = url_list.map { url -> ChannelInfoFactory.createWithOrder(sourceId, source, videoId, orderId, url) }
        }
        return array_list
    }

    fun parseEpisodes(epCur: List<ChooseNumBean.vodDataList.videoDataList>, webviewFrame: ViewGroup,onParseListener: ParseListener) {
        parse(EpisodeParseSource(epCur,webviewFrame),onParseListener)
    }
}
