/*
 * Supplies each stream URL's integer quality as the sort key that DianboParser.fetchLiveInfos
 * orders by.
 */
package me.belnovo.zhibo.model

import me.belnovo.zhibo.bean.live.LiveUrlBean
import me.belnovo.zhibo.utils.ListUtils

object QualityKey : ListUtils.Transformer {
    override fun map(o: Any): Any {
        return getSortKey(o as LiveUrlBean.LiveUrl)
    }

    fun getSortKey(url:LiveUrlBean.LiveUrl):Int{
        return url.quality;
    }

}
