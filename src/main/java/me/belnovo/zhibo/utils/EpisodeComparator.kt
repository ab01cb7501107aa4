/*
 * Orders episode entries by their orderId, smallest first, through SortUtils.compareInt; compare
 * only delegates to compareOrderId, so both give the same result.
 */
package me.belnovo.zhibo.utils

import me.belnovo.zhibo.bean.ChooseNumBean
import java.util.Comparator

internal object EpisodeComparator : Comparator<ChooseNumBean.vodDataList.videoDataList> {
    fun compareOrderId(r1: ChooseNumBean.vodDataList.videoDataList, r2: ChooseNumBean.vodDataList.videoDataList): Int {
        return SortUtils.compareInt(r1.orderId, r2.orderId)
    }

    override fun compare(t1: ChooseNumBean.vodDataList.videoDataList, t2: ChooseNumBean.vodDataList.videoDataList): Int {
        return compareOrderId(t1, t2)
    }

}
