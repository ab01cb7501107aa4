/*
 * Turns a channel's list of live sources into playable entries by wrapping them in
 * ChannelListSource and handing them to the parse routine inherited from BaseParseControl. For
 * each source, ChannelListSource either passes URL-vendor entries through as they are or asks the
 * vendor plugin for live URLs. It then maps each fetched URL into a new channelLiveInfos and
 * reports the outcome through the shared tvControl.
 */
package me.belnovo.zhibo.model

import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.live.LiveUrlBean
import me.belnovo.zhibo.plugin.UrlParserPlugin
import me.belnovo.zhibo.utils.AppContext
import me.belnovo.zhibo.utils.ChannelInfoFactory
import me.belnovo.zhibo.utils.ListUtils
import me.belnovo.zhibo.utils.PluginJarManager

object LiveSourceLoader : BaseParseControl() {
    /**
     * One TvControl lives in this object, so every ChannelListSource sends its reports through the
     * same instance.
     */
    val tvControl = TvControl(null)

    fun loadSources(cid: String?,
                    sourceList: List<ChannelInfo.channelLiveInfos>,
                    onParseListener: ParseListener) {
        parse(ChannelListSource(sourceList, cid), onParseListener)
    }

    class ChannelListSource(private val sourceList: List<ChannelInfo.channelLiveInfos>,
                            private val cid: String?) : ParseSource<ChannelInfo.channelLiveInfos> {
        override fun getItem(i: Int): ChannelInfo.channelLiveInfos {
            val sourceInfo = sourceList[i]
            return sourceInfo
        }

        override fun isSupported(t: ChannelInfo.channelLiveInfos, i: Int): Boolean {
            // Entries of the URL vendor need no parsing. isNotSupported always answers false.
            return t.vendor == UrlParserPlugin.URL_VENDOR.toInt()
        }

        override fun isNotSupported(t: ChannelInfo.channelLiveInfos, i: Int): Boolean {
            return false
        }

        override fun getInfo(t: ChannelInfo.channelLiveInfos, i: Int): ChannelInfo.channelLiveInfos {
            return t
        }


        override fun size(): Int {
            return sourceList.size
        }


        /**
         * Returns null when the plugin gives back a null or empty list. Success is reported with
         * code 3 and failure with code 2, and a null cid is sent as 0.
         */
        override fun parseItem(t: ChannelInfo.channelLiveInfos, index: Int): List<ChannelInfo.channelLiveInfos>? {
            val list = PluginJarManager.fetchLiveUrls(AppContext.getContext(), t.url, t.vendor.toShort(), t.quality)
            return if (list != null && list.isNotEmpty()) {
                val mapper = LiveUrlMapper(t)
                val channelInfos = ListUtils.map(list, mapper)
                tvControl.reportSwitch(TvControl.PostBean(3, cid?.toInt() ?: 0, -1, t))
                return channelInfos
            } else {
                tvControl.reportSwitch(TvControl.PostBean(2, cid?.toInt() ?: 0, -1, t))
                null
            }
        }

        /**
         * Copies the source's vendor and vendorName onto every URL fetched for it, so all results
         * keep the vendor they came from.
         */
        class LiveUrlMapper(private val infos: ChannelInfo.channelLiveInfos) : ListUtils.Mapper<LiveUrlBean.LiveUrl, ChannelInfo.channelLiveInfos> {
            override fun map(url: LiveUrlBean.LiveUrl): ChannelInfo.channelLiveInfos {
                return ChannelInfoFactory.createFromLiveUrl(infos.vendor, infos.vendorName, url)
            }
        }
    }

}
