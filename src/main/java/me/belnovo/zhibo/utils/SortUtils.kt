package me.belnovo.zhibo.utils

import android.text.TextUtils
import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.ChooseNumBean
import me.belnovo.zhibo.bean.video.VideoSourceAdapterBean
import me.belnovo.zhibo.utils.Callbacks.Transformer
import java.util.Collections

/**
 * 1, by quality
 * 2, by order id
 * 3, by vendor (same order id)
 * 4, by order (same vendor, only for live info)
 */
object SortUtils {
    /**
     * Three-way comparison without subtraction, so comparing Int.MIN_VALUE with a positive value
     * cannot overflow.
     */
    internal fun compareInt(r1: Int, r2: Int): Int = if (r1 > r2) {
        1
    } else if (r1 < r2) {
        -1
    } else {
        0
    }

    /**
     * 给清晰度排序：1 排最前，其余大的到前，小的到后
     */
    internal fun compareQuality(q1: Int, q2: Int): Int {
        // Quality 1 always sorts first and the rest sort descending, e.g. [3, 1, 2, 5] becomes [1,
        // 5, 3, 2].
        return if (q1 == 1 && q2 == 1) {
            0
        } else if (q1 == 1) {
            -1
        } else if (q2 == 1) {
            1
        } else if (q1 > q2) {
            -1
        } else if (q1 < q2) {
            1
        } else {
            0
        }
    }

    /**
     * Nulls sort after all other entries and keep their relative order under the stable
     * Collections.sort.
     */
    internal fun compareLiveInfos(l1: ChannelInfo.channelLiveInfos?, l2: ChannelInfo.channelLiveInfos?): Int {
        var result = 0
        if (l1 == null || l2 == null) {
            return (l1 == null).compareTo(l2 == null)
        }
        //quality compare
        result = compareQuality(l1.quality, l2.quality)
        if (result != 0) {
            return result
        }
        //order by
        val order1 = l1.orderId
        val order2 = l2.orderId
        // Order ids are compared only when both are non-empty; an empty one sorts after a set one,
        // and two empty ones fall through to vendor. A non-numeric id throws NumberFormatException.
        result = TextUtils.isEmpty(order1).compareTo(TextUtils.isEmpty(order2))
        if (result != 0) {
            return result
        }
        if (!TextUtils.isEmpty(order1) && !TextUtils.isEmpty(order2)) {
            result = compareInt(Integer.parseInt(order1), Integer.parseInt(order2))
            if (result != 0) {
                return result
            }
        }
        //vendor compare
        result = compareInt(l1.vendor, l2.vendor)
        if (result != 0) {
            return result
        }
        //index in vendor
        result = compareInt(l1.url_order, l2.url_order)
        return result
    }

    /**
     * 按直播源信息排序
     */
    fun sortByLiveInfo(list: List<out VideoSourceAdapterBean>) {
        Collections.sort(list, LiveInfoComparator)
    }

    /**
     * 按转换后的数值排序（同清晰度规则）
     */
    fun <T> sortByTransform(list: List<out T>, trans: Transformer<T, Int>) {
        // Transformed values follow the quality rule, so 1 comes first and the rest sort
        // descending, not ascending.
        Collections.sort(list, TransformComparator(trans))
    }

    /**
     * 选集排序，按 orderId 从小到大
     */
    fun sortByEpisode(list: List<out ChooseNumBean.vodDataList.videoDataList>) {
        Collections.sort(list, EpisodeComparator)
    }

    /**
     * 给清晰度排序
     */
    fun sortByQuality(list: List<out VideoSourceAdapterBean>) {
        Collections.sort(list, QualityComparator)
    }
}
