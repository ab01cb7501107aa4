/*
 * Wraps the live-TV and on-demand backend calls behind one controller that builds request
 * parameters, sends typed cached requests through the inherited execute, and reshapes the parsed
 * beans in their onCacheLoaded overrides. The tv-wall list and modify-list calls share the
 * refreshTime field: the first call records the server time, and the second sends it back.
 * Source-switch outcomes travel from PostBean through reportSwitchList into a
 * SwitchSourceStatistics JSON that is posted on a background thread. getYouKuOrLetvUrl resolves a
 * vid into playable sources on an AsyncTask and reports the outcome both to statistics and to a
 * ParseCallback. The companion holds the category, quality and label tables that the UI code uses.
 */
package me.belnovo.zhibo.model

import android.app.Activity
import android.os.AsyncTask
import android.text.TextUtils
import android.view.ViewGroup
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.ChannelInfoFull
import me.belnovo.zhibo.bean.ChooseNumBean
import me.belnovo.zhibo.bean.CommentListBean
import me.belnovo.zhibo.bean.DianboBean
import me.belnovo.zhibo.bean.IPTVChannelInfo
import me.belnovo.zhibo.bean.LiveJarFullBean
import me.belnovo.zhibo.bean.ProgramDescBean
import me.belnovo.zhibo.bean.SwitchSourceStatistics
import me.belnovo.zhibo.bean.TvWallListBean
import me.belnovo.zhibo.bean.live.LiveUrlBean
import me.belnovo.zhibo.bean.video.VideoSource
import me.belnovo.zhibo.bean.video.VideoSourceAdapterBean
import me.belnovo.zhibo.config.ApiConfig
import me.belnovo.zhibo.lifecycle.CallbackRegistry
import me.belnovo.zhibo.model.net.callback.ResponseHandler
import me.belnovo.zhibo.model.net.request.CachedRequest
import me.belnovo.zhibo.model.net.request.TypedCacheRequest
import me.belnovo.zhibo.model.request.NetRequest
import me.belnovo.zhibo.utils.AppContext
import me.belnovo.zhibo.utils.ChannelInfoFactory
import me.belnovo.zhibo.utils.GsonUtils
import me.belnovo.zhibo.utils.Logger2
import me.belnovo.zhibo.utils.PluginJarManager
import me.belnovo.zhibo.utils.SortUtils
import me.belnovo.zhibo.utils.ThreadHelper
import me.belnovo.zhibo.utils.http.HttpResult
import me.belnovo.zhibo.utils.http.RequestParams

/**
 * Every request method follows one pattern: fill RequestParams, build a CachedRequest or
 * TypedCacheRequest for a path under ApiConfig.getLiveUrl() or a bare path, then hand it to
 * execute with the caller's listener.
 */
class TvControl(callbacks: CallbackRegistry<Activity>?) : RequestFactory(callbacks) {

    private val maxCount = 8
    private val maxRetries = 9

    /**
     * Epoch milliseconds as a decimal string, copied from nowTime of the last tv-wall list or
     * modify-list result; it stays null until one of them has loaded.
     */
    var refreshTime: String? = null

    /**
     * One source-switch outcome for reportSwitchList; which of channelLiveInfos, lunboLiveUrlBean
     * or dianboLiveBean is non-null picks the branch that fills the statistics.
     */
    data class PostBean(
            val result: Int,
            val cid: Int,
            val index: Int,
            val channelLiveInfos: ChannelInfo.channelLiveInfos?,
            val youkuOrLetvId: String?,
            val lunboLiveUrlBean: IPTVChannelInfo.chns.urls?,
            val dianboLiveBean: ChooseNumBean.vodDataList.videoDataList?,
            val liveUrlBean: LiveUrlBean.LiveUrl?) {

        /**
         * Live-channel form: only channelLiveInfos is set, every other reference is null.
         */
        constructor(result: Int, cid: Int, index: Int, channelLiveInfos: ChannelInfo.channelLiveInfos?)
                : this(result, cid, index, channelLiveInfos, null, null, null, null)

        /**
         * Parsed-vid form used by getYouKuOrLetvUrl: the id and IPTV url bean are set, and
         * liveUrlBean stays null.
         */
        constructor(result: Int, cid: Int, index: Int, youkuOrLetvId: String?, lunboLiveUrlBean: IPTVChannelInfo.chns.urls?)
                : this(result, cid, index, null, youkuOrLetvId, lunboLiveUrlBean, null, null)

        /**
         * On-demand form: there is no channel position, so cid and index are both fixed to -1.
         */
        constructor(result: Int, youkuOrLetvId: String?, dianboLiveBean: ChooseNumBean.vodDataList.videoDataList?)
                : this(result, -1, -1, null, youkuOrLetvId, null, dianboLiveBean, null)
    }

    /**
     * 解析地址
     */
    fun getYouKuOrLetvUrl(cid: String?, type: Int, vid: String, urls: IPTVChannelInfo.chns.urls?, group: ViewGroup, listener: ParseCallback): AsyncTask<*, *, *> {
        // The url fetch runs in doInBackground off the main thread; only onPostExecute touches the
        // listener.
        val task = object : AsyncTask<String, Void, ParseResult?>() {
            override fun doInBackground(vararg params: String): ParseResult? {
                Logger2.debug("youku vid:" + params[0])
                // A null list means the fetch failed; a non-null list holds one url string per
                // playable variant.
                val list = PluginJarManager.fetchDemandUrls(AppContext.getContext(), params[0], type.toShort(), group)
                Logger2.debug("youku url:" + list)
                val result: ParseResult
                if (list == null) {
                    if (cid != null) {
                        // Result code 2 marks failure and 3 marks success; a report goes out only
                        // when cid is given, and cid must parse as an integer.
                        reportSwitch(PostBean(2, Integer.parseInt(cid), -1, vid, urls))
                    } else {
                        Logger2.debug("getYouKuOrLetvUrl:parse failed, cid is null")
                    }
                    result = ParseResult(false, ArrayList<VideoSourceAdapterBean>())
                } else {
                    if (cid != null) {
                        reportSwitch(PostBean(3, Integer.parseInt(cid), -1, vid, urls))
                    } else {
                        Logger2.debug("getYouKuOrLetvUrl:parse success, cid is null")
                    }
                    // Each fetched url becomes a channelLiveInfos entry that carries the vid, type
                    // and the IPTV source.
                    val liveInfosList = ArrayList<ChannelInfo.channelLiveInfos>()
                    for (l in list) {
                        liveInfosList.add(ChannelInfoFactory.createFromVid(vid, type, urls?.source, l))
                    }
                    // The entry built from the IPTV url and the parsed entries are combined in a
                    // VideoSource and flattened to adapter beans for display.
                    val channelLiveInfos = ChannelInfoFactory.createFromIptvUrl(vid, urls)
                    val videoSource = VideoSource(channelLiveInfos, liveInfosList)
                    result = ParseResult(true, videoSource.toAdapterBeanList())
                }
                return result
            }

            override fun onPostExecute(result: ParseResult?) {
                // AsyncTask calls this on the main thread; a null result is replaced by a failed
                // empty one, so the listener never receives null.
                listener.onParsed(result ?: ParseResult(false, ArrayList<VideoSourceAdapterBean>()))
            }
        }
        // The vid arrives in doInBackground as params[0]; the returned task lets the caller cancel
        // it.
        task.execute(vid)
        return task
    }

    // 拼接 "channelId|0|[|suffix]"，多个频道以逗号分隔
    fun joinChannelIds(list: List<ChannelInfo>, suffix: String? = null): String {
        // For channels 5 and 7 with suffix "x" the result is "5|0||x,7|0||x"; without a suffix it
        // is "5|0|,7|0|".
        val sb = StringBuilder()
        for ((index, info) in list.withIndex()) {
            sb.append(info.channelId)
            sb.append("|0|")
            if (suffix != null) {
                sb.append("|" + suffix)
            }
            // The comma goes only between items, so an empty list gives "" and a single channel
            // has no trailing comma.
            if (index != list.size - 1) {
                sb.append(",")
            }
        }
        return sb.toString()
    }

    fun requestTvWallList(cinfo: String, listener: ResponseHandler<TvWallListBean>?): NetRequest<TvWallListBean> {
        val params = RequestParams()
        params.addParam("cinfo", cinfo)
        val url = ApiConfig.getLiveUrl() + "/m/tvwalllist"
        return execute(object : TypedCacheRequest<TvWallListBean>(url, params, TvWallListBean::class.java) {
            override fun onCacheLoaded(result: TvWallListBean?) {
                if (result != null) {
                    // The server time of this response becomes the baseline that
                    // requestTvWallModifyList later sends.
                    refreshTime = "" + result.nowTime.time
                }
                Logger2.debug("refreshTime:" + refreshTime)
            }
        }, listener, false)
    }

    fun requestTvWallListOf(cinfo: List<ChannelInfo>, listener: ResponseHandler<TvWallListBean>?): NetRequest<TvWallListBean> {
        return requestTvWallList(joinChannelIds(cinfo), listener)
    }

    private fun requestTvWallModifyList(cinfo: String, listener: ResponseHandler<TvWallListBean>?): NetRequest<TvWallListBean> {
        val params = RequestParams()
        params.addParam("cinfo", cinfo)
        // Call requestTvWallList first so this is the server's time; otherwise the device clock is
        // sent.
        val time = obtainRefreshTime()
        Logger2.debug("get refreshtime:" + time)
        params.addParam("time", time)
        val url = ApiConfig.getLiveUrl() + "/m/tvwallmodifylist"
        return execute(object : TypedCacheRequest<TvWallListBean>(url, params, TvWallListBean::class.java) {
            override fun onCacheLoaded(result: TvWallListBean?) {
                if (result != null) {
                    refreshTime = "" + result.nowTime.time
                }
                Logger2.debug("refreshTime:" + refreshTime)
            }
        }, listener, false)
    }

    fun requestTvWallModifyListOf(cinfo: List<ChannelInfo>, listener: ResponseHandler<TvWallListBean>?): NetRequest<TvWallListBean> {
        return requestTvWallModifyList(joinChannelIds(cinfo), listener)
    }

    fun requestTvWallWillPlay(cinfo: String, listener: ResponseHandler<TvWallListBean>?): NetRequest<TvWallListBean> {
        val params = RequestParams()
        params.addParam("cinfo", cinfo)
        val url = ApiConfig.getLiveUrl() + "/m/tvwallwillplay"
        // No onCacheLoaded override here, so this request never changes refreshTime.
        return execute(TypedCacheRequest<TvWallListBean>(url, params, TvWallListBean::class.java), listener, false)
    }

    // 没有刷新时间时使用当前时间
    fun obtainRefreshTime(): String {
        // Falls back to the current device time in milliseconds while no tv-wall result has set
        // refreshTime.
        val time: String
        if (refreshTime == null) {
            time = "" + Date().time
        } else {
            time = refreshTime as String
        }
        return time
    }

    fun requestLiveJar(listener: ResponseHandler<LiveJarFullBean>?): NetRequest<LiveJarFullBean> {
        return requestLiveJarParams(true, listener)
    }

    fun requestLiveJarParams(install: Boolean, listener: ResponseHandler<LiveJarFullBean>?): NetRequest<LiveJarFullBean> {
        val url = ApiConfig.getLiveUrl() + "/m/params"
        val params = RequestParams()
        // The anonymous TypeToken subclass keeps the full generic type for Gson.
        val type = object : TypeToken<LiveJarFullBean>() {}
        return execute(object : TypedCacheRequest<LiveJarFullBean>(url, params, type) {
            override fun onCacheLoaded(result: LiveJarFullBean?) {
                // The plugin jars are updated only when install is true; a null result passes
                // nulls for all three arguments.
                if (install) {
                    PluginJarManager.updateJars(result?.liveJar, result?.sourceJar, result?.jar_key)
                }
            }
        }, listener, false)
    }

    fun requestLivingChannels(listener: ResponseHandler<ChannelInfoFull>): NetRequest<ChannelInfoFull> {
        // The override normalizes the channel list in place: it copies urls into addresses, pads
        // category names and orders each channel's sources.
        val url = ApiConfig.getLiveUrl() + "/m/showlivingchannelv2"
        val params = RequestParams()
        val type = object : TypeToken<ChannelInfoFull>() {}
        return execute(object : CachedRequest<ChannelInfoFull>(url, params, type) {
            override fun onCacheLoaded(result: ChannelInfoFull?) {
                Logger2.debug("channel  size when get:" + result?.channelDataList?.size)
                val channelDataList = result?.channelDataList
                if (channelDataList != null) {
                    for (info in channelDataList) {
                        val liveInfos = info?.channelLiveInfos
                        if (liveInfos != null) {
                            for (infos in liveInfos) {
                                // Every source starts with address equal to url, which
                                // reportSwitchList later reports as the address.
                                infos.address = infos.url
                            }
                        }
                    }
                }
                val channelCategory = result?.channelCategory
                if (channelCategory != null) {
                    for (category in channelCategory) {
                        // Two-character category names are widened by padName to match the spacing
                        // in LABELS.
                        category.name = padName(category.name)
                    }
                }
                if (result != null) {
                    for (info in result.channelDataList) {
                        if (info.channelLiveInfos != null) {
                            // 两个 orderId 都不为空时按 orderId 升序，空的排在后面
                            info.channelLiveInfos.sortWith(Comparator { infos1, infos2 ->
                                if (!TextUtils.isEmpty(infos1.orderId) && !TextUtils.isEmpty(infos2.orderId)) {
                                    // For orderIds "3", "" and "1" the order becomes "1", "3", "".
                                    // Booleans compare false before true, so empty ids sort last.
                                    Integer.parseInt(infos1.orderId).compareTo(Integer.parseInt(infos2.orderId))
                                } else {
                                    TextUtils.isEmpty(infos1.orderId).compareTo(TextUtils.isEmpty(infos2.orderId))
                                }
                            })
                        }
                    }
                }
            }
        }, listener, false)
    }

    /**
     * Builds a live-channel PostBean and reports it as a one-item list.
     */
    fun reportLiveSwitch(result: Int, cid: Int, index: Int, infos: ChannelInfo.channelLiveInfos?) {
        reportSwitch(PostBean(result, cid, index, infos))
    }

    /**
     * Wraps the single bean so that all reports go through reportSwitchList.
     */
    fun reportSwitch(postBean: PostBean) {
        reportSwitchList(listOf(postBean))
    }

    // 所有条目写入同一个统计对象，只上报最后的状态；缺少地址时不上报
    fun reportSwitchList(list1: List<PostBean>) {
        // One statistics object is reused across the loop, so a later bean overwrites the fields
        // its branch sets, while fields set only by earlier branches, such as logid, stay in
        // place.
        val list = ArrayList<SwitchSourceStatistics>()
        val statistics = SwitchSourceStatistics()
        for (bean in list1) {
            statistics.cid = bean.cid
            statistics.index = bean.index
            statistics.result = bean.result
            val liveInfos = bean.channelLiveInfos
            if (liveInfos != null) {
                statistics.quality = liveInfos.quality
                // This return leaves the whole method, so a bean without a url cancels the post
                // for the entire list.
                statistics.url = liveInfos.url ?: return
                statistics.address = liveInfos.address ?: liveInfos.url
                // Only the last two decimal digits of vendor are kept, for example 1203 gives 3.
                statistics.vendorid = liveInfos.vendor % 100
            } else if (bean.lunboLiveUrlBean != null) {
                // Quality comes from liveUrlBean, and -1 is used when that bean is null.
                statistics.quality = bean.liveUrlBean?.quality ?: -1
                statistics.url = bean.lunboLiveUrlBean.url ?: return
                statistics.address = bean.youkuOrLetvId
                // sourceId must parse as an integer, and the value is reduced modulo 100 as in the
                // live branch.
                statistics.vendorid = Integer.parseInt(bean.lunboLiveUrlBean.sourceId) % 100
            } else if (bean.dianboLiveBean != null) {
                statistics.quality = bean.liveUrlBean?.quality ?: -1
                statistics.url = bean.liveUrlBean?.url
                statistics.address = bean.youkuOrLetvId
                val sourceId = bean.dianboLiveBean.sourceId
                // A missing sourceId is reported as -1 rather than parsed.
                statistics.vendorid = if (sourceId != null) Integer.parseInt(sourceId) else -1
                // Only the on-demand branch sets logid, using LOG_ID (101).
                statistics.logid = LOG_ID.toInt()
            }
        }
        // The posted list always holds exactly one element, even when the input list is empty.
        list.add(statistics)
        postStatistics(list)
    }

    private fun postStatistics(list: List<SwitchSourceStatistics>) {
        val params = RequestParams()
        // The whole list is sent as a single JSON string under parameter "d".
        val json = GsonUtils.toJson(list, object : TypeToken<List<SwitchSourceStatistics>>() {})
        Logger2.debug("post json:" + json)
        params.addParam("d", json)
        // The request is started on a background thread with no listener, so its outcome is not
        // observed.
        ThreadHelper.runInBackground(Runnable {
            execute(CachedRequest<Any>("/m/statlog", params), null, false).start()
        })
    }

    fun requestChooseNum(typeId: String?, programId: String?, listener: ResponseHandler<ChooseNumBean>) {
        val params = RequestParams()
        params.addParam("typeId", typeId)
        params.addParam("programId", programId)
        execute(object : CachedRequest<ChooseNumBean>("/m/objectvodv3", params, ChooseNumBean::class.java) {
            override fun onCacheLoaded(result: ChooseNumBean?) {
                super.onCacheLoaded(result)
                if (result != null) {
                    // The typeId string is compared with "11", the entertainment code, and the
                    // season order is reversed only for that category.
                    if (result.typeId == entertainment.toString()) {
                        Collections.reverse(result.vodDataList)
                    }

                    if (result.vodDataList != null) {
                        val vodDataList = result.vodDataList
                        // Seasons without a video list are left out, so sortByEpisode never
                        // receives null.
                        val tmpList = ArrayList<ChooseNumBean.vodDataList>()
                        for (list in vodDataList) {
                            if (list.videoDataList != null) {
                                tmpList.add(list)
                            }
                        }

                        for (list in tmpList) {
                            // Each season's episodes are sorted in place, after any reversal of
                            // the season order.
                            SortUtils.sortByEpisode(list.videoDataList)
                        }
                    }
                }
            }
        }, listener)
    }

    /**
     * 评论 List
     */
    fun requestCommentList(pid: String, commentType: CommentType, time: Long, listener: ResponseHandler<CommentListBean>?) {
        // isOld is sent as CommentType.type, so Old sends 1 and New sends 0, and time is sent as
        // the raw long value.
        val params = RequestParams()
        params.addParam("programId", pid)
        params.addParam("isOld", commentType.type)
        params.addParam("time", time)
        execute(object : CachedRequest<CommentListBean>("/m/commentlist", params, CommentListBean::class.java) {
            override fun onCacheLoaded(result: CommentListBean?) {
                if (result != null) {
                    // 按时间升序
                    Collections.sort(result.list, Comparator { list1, list2 ->
                        if (list1.time > list2.time) 1 else if (list1.time == list2.time) 0 else -1
                    })
                }
            }
        }, listener)
    }

    /**
     * 提交 评论
     */
    fun postComment(pid: String, contents: String, listener: ResponseHandler<Any>?) {
        val params = RequestParams()
        params.addParam("programId", pid)
        params.addParam("contents", contents)
        // The request is typed Any with no response class; only the listener learns the outcome.
        execute(CachedRequest<Any>("/m/postcomment", params), listener)
    }

    fun requestIptvChannels(listener: ResponseHandler<IPTVChannelInfo>?): NetRequest<IPTVChannelInfo> {
        val params = RequestParams()
        // Unlike the other paths, this one has no leading slash.
        return execute(CachedRequest<IPTVChannelInfo>("m/iptvchannels", params, IPTVChannelInfo::class.java), listener, false)
    }

    fun requestProgramDetail(pid: String, listener: ResponseHandler<ProgramDescBean>?) {
        val params = RequestParams()
        params.addParam("programId", pid)
        execute(CachedRequest<ProgramDescBean>("/m/programdetail", params, ProgramDescBean::class.java), listener)
    }

    fun requestVodList(listener: ResponseHandler<DianboBean>) {
        // Two-character names in the on-demand list are padded in place, the same way as channel
        // categories.
        execute(object : CachedRequest<DianboBean>("/m/vodlist", RequestParams(), DianboBean::class.java) {
            override fun onCacheLoaded(result: DianboBean?) {
                if (result != null) {
                    val list1 = result.list
                    if (list1 != null) {
                        for (item in list1) {
                            item.name = padName(item.name)
                        }
                    }
                }
            }
        }, listener)
    }

    /**
     * success tells a failed parse from a real one; on failure the list is empty, never null.
     */
    data class ParseResult(val success: Boolean, val list: List<VideoSourceAdapterBean>)

    interface ParseCallback {
        fun onParsed(result: ParseResult)
    }

    /**
     * type is the value sent as isOld, and toString returns that number as text.
     */
    enum class CommentType(var type: Int) {
        Old(1), New(0);

        override fun toString(): String {
            return "" + type
        }
    }

    companion object {

        private val NONE_CODE: Short = -1
        private val CODE_1: Short = 1
        private val CODE_2: Short = 2
        private val CODE_3: Short = 3
        private val CODE_4: Short = 4
        private val CODE_5: Short = 5
        private val CODE_6: Short = 6
        private val CODE_7: Short = 7
        private val CODE_8: Short = 8
        private val CODE_12: Short = 12
        private val CODE_13: Short = 13
        private val CODE_51: Short = 51
        /**
         * Written as logid only for on-demand switch reports.
         */
        private val LOG_ID: Short = 101

        //电视剧 ID
        val tvDrama: Short = 1
        //综艺 ID
        val variety: Short = 2
        val  movie: Short = 3
        val  sports: Short = 4
        val news: Short = 5
        val finance: Short = 6
        val life: Short = 7
        //科教 ID
        val science: Short = 8
        val kids: Short = 9
        //其他 ID
        val other: Short = 10
        //娱乐 Code
        val entertainmentCode: Short = 11
        /**
         * An alias of entertainmentCode; requestChooseNum compares typeId against its string form.
         */
        val entertainment: Short = entertainmentCode
        //综合 ID
        val generalCode: Short = 12

        //综合 ID
        val general: Short = generalCode

        /**
         * Quality levels rise with the number, so ordinal comparisons like isQualityAtLeast work.
         */
        val qualityStandard = 0
        val qualityHigh = 1
        val qualityUltra = 2

        fun isQualityAtLeast(quality: Int): Boolean {
            // 0 gives false, while 1 and 2 give true.
            return quality >= qualityHigh
        }

        fun indexOfLabel(label: String): Int {
            // A linear search over LABELS; a missing label returns 10000, which is above every
            // real index 0 to 7.
            var index = 0
            for (labelArrayStr in LABELS) {
                if (labelArrayStr == label) {
                    return index
                }
                index++
            }
            return 10000
        }


        fun padName(name: String): String {
            var name = name
            // "体育" becomes "体    育"; names of any other length are returned unchanged.
            if (name.length == 2) {
                name = name[0].toString() + "    " + name[1]
            }
            return name
        }

        /**
         * @param category current Category
         */
        fun getCategoryLabel(category: Short): String {
            // Codes not listed here, including the unnamed CODE_ constants, return "".
            var label = ""
            if (category == variety) {
                label = "综    艺"
            } else if (category == tvDrama) {
                label = "电视剧"
            } else if (category == sports) {
                label = "体    育"
            } else if (category == movie) {
                label = "电    影"
            } else if (category == kids) {
                label = "少    儿"
            } else if (category == life) {
                label = "生活"
            } else if (category == finance) {
                label = "财经"
            } else if (category == science) {
                label = "科教"
            } else if (category == news) {
                label = "新    闻"
            } else if (category == other) {
                label = "其他"
            } else if (category == entertainmentCode) {
                label = "娱    乐"
            } else if (category == generalCode) {
                label = "综    合"
            }
            return label
        }

        fun getQualityLabel(quality: Int): String {
            var name = ""
            // Any value other than 0, 1 or 2 yields "".
            if (quality == qualityStandard) {
                name = "标清"
            } else if (quality == qualityHigh) {
                name = "高清"
            } else if (quality == qualityUltra) {
                name = "超清"
            }
            return name
        }

        /**
         * The array order defines the results of indexOfLabel; entry 0 has no category code in
         * getCategoryLabel.
         */
        val LABELS = arrayOf("推    荐", "电视剧", "娱    乐", "电    影", "体    育", "新    闻", "少    儿", "综    合")
    }

}
