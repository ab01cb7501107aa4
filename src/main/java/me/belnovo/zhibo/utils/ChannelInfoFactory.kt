/*
 * Builds channelLiveInfos records from the bean types the app receives: IPTV URLs, plugin live
 * URLs, ordered live URLs and on-demand video data. Each method creates a fresh record and fills
 * it in an apply block. The methods differ mainly in what goes into address (a vid, the URL itself
 * or the video id) and in how vendor is derived from the input.
 */
package me.belnovo.zhibo.utils

import android.text.TextUtils
import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.ChooseNumBean
import me.belnovo.zhibo.bean.IPTVChannelInfo
import me.belnovo.zhibo.bean.live.LiveUrlBean

object ChannelInfoFactory {
    /**
     * urls may be null, leaving url and vendorName null and quality 0. vendor is set only when
     * sourceId is all digits and otherwise keeps the record's default. url_order is always 1.
     */
    fun createFromIptvUrl(vid: String, urls: IPTVChannelInfo.chns.urls?): ChannelInfo.channelLiveInfos {
        val infos = ChannelInfo.channelLiveInfos().apply {
            url = urls?.url
            address = vid
            val sourceId = urls?.sourceId
            if (sourceId != null && TextUtils.isDigitsOnly(sourceId)) {
                vendor = sourceId?.toInt() ?: 0
            }
            quality = urls?.definitionType ?: 0
            url_order = 1
            vendorName = urls?.source
        }
        return infos
    }

    fun createFromVid(vid: String, vendor: Int, vendorName: String?, liveUrl: LiveUrlBean.LiveUrl): ChannelInfo.channelLiveInfos {
        val infos = ChannelInfo.channelLiveInfos().apply {
            url = liveUrl.url
            address = vid
            this.vendor = vendor
            quality = liveUrl.quality
            url_order = liveUrl.url_order
            this.vendorName = vendorName
            video_type = liveUrl.video_url_type
        }
        return infos
    }

    /**
     * address repeats the URL itself because no vid is known here; LiveSourceLoader's mapper calls
     * this for each fetched URL.
     */
    fun createFromLiveUrl(vendor: Int, vendorName: String?, liveUrlBean: LiveUrlBean.LiveUrl): ChannelInfo.channelLiveInfos {
        val channelLiveInfos = ChannelInfo.channelLiveInfos()
        channelLiveInfos.apply {
            url = liveUrlBean.url
            address = liveUrlBean.url
            url_order = liveUrlBean.url_order
            quality = liveUrlBean.quality
            this.vendor = vendor
            this.vendorName = vendorName
            video_type = liveUrlBean.video_url_type
        }
        return channelLiveInfos
    }

    /**
     * Same fields as createFromVid plus orderId, but the vendor arrives as a string and is parsed
     * here.
     */
    fun createWithOrder(vendor: String, vendorName: String?, vid: String, orderId: String, liveUrlBean: LiveUrlBean.LiveUrl): ChannelInfo.channelLiveInfos {
        // A vendor string that is empty or not all digits maps to vendor 0.
        val vendorId = if (vendor.isNotEmpty() && TextUtils.isDigitsOnly(vendor)) vendor.toInt() else 0
        val infos = ChannelInfo.channelLiveInfos().apply {
            url = liveUrlBean.url
            address = vid
            url_order = liveUrlBean.url_order
            quality = liveUrlBean.quality
            this.vendor = vendorId
            this.vendorName = vendorName
            this.orderId = orderId
            video_type = liveUrlBean.video_url_type
        }
        return infos
    }

    /**
     * Both url and address hold the videoId, with quality fixed at 1 and url_order at 0. sourceId
     * goes straight through toInt without the digit check the other methods use.
     */
    fun createFromVideoData(bean: ChooseNumBean.vodDataList.videoDataList): ChannelInfo.channelLiveInfos {
        val channelLiveInfos = ChannelInfo.channelLiveInfos().apply {
            url = bean.videoId
            address = bean.videoId
            url_order = 0
            quality = 1
            vendorName = bean.source
            vendor = bean.sourceId.toInt()
            orderId = bean.orderId.toString() + ""
        }
        return channelLiveInfos
    }
}
