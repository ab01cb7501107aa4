/*
 * Orders video sources by their channelLiveInfos through SortUtils.compareLiveInfos: missing live
 * info goes last, and the rest sort by quality, order id, vendor, then url_order.
 */
package me.belnovo.zhibo.utils

import me.belnovo.zhibo.bean.video.VideoSourceAdapterBean
import java.util.Comparator

internal object LiveInfoComparator : Comparator<VideoSourceAdapterBean> {
    fun compareLiveInfo(t1: VideoSourceAdapterBean, t2: VideoSourceAdapterBean): Int {
        return SortUtils.compareLiveInfos(t1.channelLiveInfos, t2.channelLiveInfos)
    }

    override fun compare(t1: VideoSourceAdapterBean, t2: VideoSourceAdapterBean): Int {
        return compareLiveInfo(t1, t2)
    }
}
