/*
 * Resolves a list of items into playable video sources and reports progress through a listener.
 * parse first walks the items on the calling thread. It marks items the ParseSource rejects as
 * failed and turns items it accepts directly into ready sources. Every remaining item then gets
 * its own background task that calls parseItem. Each slot's status moves from 0 (pending) to 1
 * (has sources) or -1 (failed), and toAdapterBeans flattens the finished slots for display.
 */
package me.belnovo.zhibo.model

import android.util.Log
import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.video.VideoSource
import me.belnovo.zhibo.bean.video.VideoSourceAdapterBean
import me.belnovo.zhibo.utils.Logger
import me.belnovo.zhibo.utils.ThreadHelper

abstract class BaseParseControl {

    companion object {
        /**
         * Keeps only slots with status 1, in array order, and appends each one's adapter beans; a
         * status-1 slot whose source is null adds nothing, so an array with no successes gives an
         * empty list.
         */
        fun toAdapterBeans(array : Array<ParseSlot>): List<VideoSourceAdapterBean> {
            val list = ArrayList<VideoSourceAdapterBean>()
            for (i in array.indices) {
                val slot = array[i]
                if (slot.status == 1) {
                    val source = slot.source
                    val list1 = source?.toAdapterBeanList()
                    if (list1 != null) {
                        list.addAll(list1)
                    }
                }
            }
            return list
        }
    }


    private val TAG = "BaseParseControl"

    val logger = Logger(TAG)

    /**
     * True until a ready source has been reported through onFirstSuccess for the current call;
     * parse sets it back to true at the start of each call.
     */
    var isFirstPending = true

    var slots: Array<ParseSlot>? = null
        private set

    // 首个成功回调的锁
    val parseLimit = 0
    // 解析状态的锁
    val lockId = 0

    /**
     * Per-item result: status 0 while pending, 1 once source holds a usable VideoSource, -1 when
     * the item is unsupported, threw, or produced no stream list.
     */
    class ParseSlot{
        var status = 0

        var source:VideoSource? = null
    }

    /**
     * Callbacks fired during the first pass run on the thread that called parse, while those from
     * background parsing are posted through ThreadHelper.runOnUiThread.
     */
    interface ParseListener {

        fun onFirstSuccess(source: VideoSource, index: Int)

        /**
         * total counts the slots with status 1 at the time of the call, e.g. 5 items of which 3
         * parsed, 1 unsupported and 1 failed give total 3.
         */
        fun onAllFinished(slots: Array<ParseSlot>, total: Int)
        fun onEachParsed(slots: Array<ParseSlot>, index: Int, hasList: Boolean)
    }

    open class EmptyParseListener : ParseListener {
        override fun onFirstSuccess(source: VideoSource, index: Int) {
        }

        override fun onAllFinished(slots: Array<ParseSlot>, total: Int) {
        }

        override fun onEachParsed(slots: Array<ParseSlot>, index: Int, hasList: Boolean) {
        }

    }

    /**
     * 执行解析：不需要解析的项直接标记完成，其余项在后台线程中逐个解析
     */
    fun <T> parse(parsePro: ParseSource<T>, onParseListener: ParseListener) {
        logger.reset()
        logger.log("dianbo parse start")
        // Slots are rebuilt on every call, one per item, and all start at status 0. The tasks of
        // this call keep writing to their own array even after a later call replaces it.
        val slots = Array(parsePro.size()) { ParseSlot() }
        this.slots = slots
        isFirstPending = true
        // isNotSupported is checked before isSupported, so an item reported as both is treated as
        // unsupported.
        for (i in 0..parsePro.size() - 1) {
            val item = parsePro.getItem(i)
            // 判断不支持的直接置为停止状态
            if (parsePro.isNotSupported(item, i)) {
                slots[i].status = -1
                onParseListener.onEachParsed(slots, i, false)
                Log.d(TAG, "not support at" + i)
                continue
            }
            // 判断不需要解析直接置为完成状态
            if (parsePro.isSupported(item, i)) {
                val source = VideoSource(parsePro.getInfo(item, i),null)
                slots[i].status = 1
                slots[i].source = source
                if (isFirstPending) {
                    onParseListener.onFirstSuccess(source, i)
                    Log.d(TAG, "first at" + i)
                    isFirstPending = false
                }
                onParseListener.onEachParsed(slots, i, true)
                Log.d(TAG, "not need at" + i)
            }
        }
        // When every item was settled in the first pass there are no background tasks, so
        // onAllFinished must be sent here; with zero items it fires at once with total 0.
        var success = 0
        var isFinished = true
        slots.forEach {
            if (it.status == 0) {
                isFinished = false
                return@forEach
            } else if (it.status == 1) {
                success++
            }
        }
        if (isFinished) {
            onParseListener.onAllFinished(slots, success)
            Log.d(TAG,"success outer "+success)
        }
        // The second pass repeats the same two checks, so only items still at status 0 get a
        // background task, one task per item.
        for (i in 0..parsePro.size() - 1) {
            val item = parsePro.getItem(i)
            if (parsePro.isNotSupported(item, i)) {
                continue
            }
            if (parsePro.isSupported(item, i)) {
                continue
            }
            ThreadHelper.runInBackground( {
                var parseUrlInfo: ChannelInfo.channelLiveInfos? = null
                var liveInfos: List<ChannelInfo.channelLiveInfos>? = null
                // Any exception from getInfo or parseItem is printed and leaves liveInfos null, so
                // the slot ends at -1 instead of staying pending.
                try {
                    parseUrlInfo = parsePro.getInfo(item, i)
                    liveInfos = parsePro.parseItem(item, i)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                var isFinish = true
                val hasList = liveInfos != null && liveInfos.size > 0

                if (!hasList) { // 解析完成， 但是没有视频源
                    // Writing the status and scanning for pending slots in one block under the
                    // same lock in both branches means only the task whose block runs last finds
                    // no slot at 0 and sends onAllFinished.
                    synchronized(lockId) {
                        slots[i].status = -1

                        slots.forEach {
                            if (it.status == 0) {
                                isFinish = false
                                return@forEach
                            }
                        }
                    }

                } else {
                    // 将当前节目的解析信息与其对应
                    val source = VideoSource(parseUrlInfo,liveInfos)
                    synchronized(lockId) {
                        slots[i].source = source
                        slots[i].status = 1
                        slots.forEach {
                            if (it.status == 0) {
                                isFinish = false
                                return@forEach
                            }
                        }
                    }
                    // isFirstPending is cleared under this lock so only one background success
                    // posts onFirstSuccess. None is posted if the first pass already reported one,
                    // nor by a task whose call was replaced by a later one.
                    synchronized(parseLimit) {
                        if (isFirstPending && slots === this.slots) {
                            ThreadHelper.runOnUiThread(Runnable {
                                logger.log("dianbo parse first success")
                                onParseListener.onFirstSuccess(source, i)
                            })
                            isFirstPending = false
                        }
                    }
                }
                // 解析完成后就通知个数更新
                ThreadHelper.runOnUiThread(Runnable {
                    logger.log("dianbo parse every")
                    onParseListener.onEachParsed(slots, i, hasList)
                })

                if (isFinish) {
                    // 完全加载完毕
                    ThreadHelper.runOnUiThread(Runnable {
                        // The count is taken again on the UI thread instead of being reused from
                        // the task, so it reflects every slot at that moment.
                        var success = 0
                        slots.forEach {
                            if (it.status == 1)
                                success++
                        }
                        logger.log("dianbo parse all finish")
                        onParseListener.onAllFinished(slots, success)
                    })
                }
            })
        }
    }

    interface ParseSource<T>  {
        fun size(): Int

        fun getItem(index: Int): T

        @Throws(InterruptedException::class)
        fun parseItem(t: T, index: Int): List<ChannelInfo.channelLiveInfos>?

        fun getInfo(t: T, index: Int): ChannelInfo.channelLiveInfos

        fun isSupported(t: T, index: Int): Boolean

        fun isNotSupported(t: T, index: Int): Boolean
    }

    abstract class BaseParseSource<T> : ParseSource<T> {
        override fun isSupported(t: T, index: Int): Boolean {
            return false
        }

        override fun isNotSupported(t: T, index: Int): Boolean {
            return false
        }
    }
}
