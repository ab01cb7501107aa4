package me.belnovo.zhibo.utils

import android.text.TextUtils
import me.belnovo.zhibo.bean.video.VideoSourceAdapterBean
import java.util.Comparator

internal object QualityComparator : Comparator<VideoSourceAdapterBean> {
    fun compareSources(r1: VideoSourceAdapterBean?, r2: VideoSourceAdapterBean?): Int {
        var result = 0
        if (r1 == null || r2 == null) {
            return result
        }
        // Sources without live info sort after all others and keep their order among themselves
        // under the stable sort.
        if (r1.channelLiveInfos == null || r2.channelLiveInfos == null) {
            return (r1.channelLiveInfos == null).compareTo(r2.channelLiveInfos == null)
        }
        //quality compare
        result = SortUtils.compareQuality(r1.quality, r2.quality)
        if (result != 0) {
            return result
        }
        //order by
        val order1 = r1.channelLiveInfos.orderId
        val order2 = r2.channelLiveInfos.orderId
        // An empty order id sorts after a set one; two empty ones skip to the vendor comparison.
        // Non-numeric ones throw NumberFormatException.
        result = TextUtils.isEmpty(order1).compareTo(TextUtils.isEmpty(order2))
        if (result != 0) {
            return result
        }
        if (!TextUtils.isEmpty(order1) && !TextUtils.isEmpty(order2)) {
            result = SortUtils.compareInt(Integer.parseInt(order1), Integer.parseInt(order2))
            if (result != 0) {
                return result
            }
        }
        //vendor compare
        result = SortUtils.compareInt(r1.vendor, r2.vendor)
        if (result != 0) {
            return result
        }
        //index in vendor
        result = SortUtils.compareInt(r1.channelLiveInfos.url_order, r2.channelLiveInfos.url_order)
        return result
    }

    override fun compare(t1: VideoSourceAdapterBean?, t2: VideoSourceAdapterBean?): Int {
        return compareSources(t1, t2)
    }
}
