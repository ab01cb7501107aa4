/*
 * Maps each element through the Transformer and orders the resulting ints by the quality rule: 1
 * first, then larger values before smaller ones.
 */
package me.belnovo.zhibo.utils

import me.belnovo.zhibo.utils.Callbacks.Transformer
import java.util.Comparator

internal class TransformComparator<T>(val trans: Transformer<T, Int>) : Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        val r1 = trans.transform(t1)
        val r2 = trans.transform(t2)
        return SortUtils.compareQuality(r1, r2)
    }

}
