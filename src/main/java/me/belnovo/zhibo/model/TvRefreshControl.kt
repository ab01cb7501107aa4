/*
 * Runs one repeating task on the main thread's Handler. The task first loads the channel list and
 * afterwards keeps a per-channel program map current. While channels is null, each tick asks for
 * the living channels; a reply with data stores the channels and categories and requests the full
 * tv wall. Later ticks request the modified programs and, for channels whose stored program has
 * passed its end time, the programs that will play next. Every wall reply merges into programs by
 * channel id and rebuilds a CategoryProvider snapshot. That snapshot is kept in provider, so a
 * listener attached later receives it at once.
 */
package me.belnovo.zhibo.model

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.ChannelInfoFull
import me.belnovo.zhibo.bean.LiveJarFullBean
import me.belnovo.zhibo.bean.TvWallListBean
import me.belnovo.zhibo.model.net.callback.ResponseHandler
import me.belnovo.zhibo.model.request.ApiResult
import me.belnovo.zhibo.utils.Logger2

/**
 * Keeps the live channels and their current programs fresh while its tasks run: it loads the
 * channels and the tv wall once, then every endProgramData ms asks for the programs that changed
 * since the last server time and for the next programs of the channels whose program ended. Each
 * result is grouped by category and handed to the listener on the main thread.
 */
object TvRefreshControl {
    /**
     * The delay between ticks, in milliseconds: 5 * 60 * 1000 is five minutes. A change applies
     * from the next postDelayed, which comes at the end of a tick or from rescheduleTasks.
     */
    var endProgramData: Long = 5 * 60 * 1000L

    var refreshListener: CategoryProviderListener? = null
        set(value) {
            field = value
            // Replays the latest snapshot to a new listener, so it does not wait up to
            // endProgramData for the next publish. Setting null only clears the field.
            val last = provider
            if (value != null && last != null) {
                value.onCategoryProvider(last)
            }
        }

    private val handler = Handler(Looper.getMainLooper())
    private var tvControl = TvControl(null)
    /**
     * Stays null until a living-channels reply brings data. Until then every tick calls
     * loadChannels again, so an empty or failed reply is retried on the next tick.
     */
    private var channels: List<ChannelInfo>? = null
    private var categories: List<LiveJarFullBean.channel_category> = emptyList()
    /**
     * Holds the latest program per channel id. Entries are replaced and never removed, so a
     * channel keeps its last program until a newer one arrives.
     */
    private val programs = HashMap<String, TvWallListBean.pgs>()
    private var provider: CategoryProvider? = null
    /**
     * Stops startTasks from posting a second copy of the task. That would double the request rate.
     */
    private var running = false

    private val refreshTask = object : Runnable {
        override fun run() {
            if (channels == null) {
                loadChannels()
            } else {
                refreshPrograms()
            }
            // The task re-posts itself after every tick, so the loop lasts until cancelTasks
            // removes it.
            handler.postDelayed(this, endProgramData)
        }
    }

    fun startTasks() {
        if (!running) {
            running = true
            // The first tick runs as soon as the main looper reaches it, not after a delay.
            handler.post(refreshTask)
        }
    }

    /**
     * Restarts the countdown, so the next tick comes a full endProgramData from now. It does
     * nothing while the tasks are not running, so it cannot start them.
     */
    fun rescheduleTasks() {
        if (running) {
            handler.removeCallbacks(refreshTask)
            handler.postDelayed(refreshTask, endProgramData)
        }
    }

    fun cancelTasks() {
        // Clearing the flag as well as the callback lets a later startTasks post the task again.
        running = false
        handler.removeCallbacks(refreshTask)
    }

    private fun loadChannels() {
        tvControl.requestLivingChannels(object : ResponseHandler<ChannelInfoFull>() {
            override fun onResult(result: ApiResult<ChannelInfoFull>) {
                // A reply without data leaves channels null, so the next tick tries again.
                val data = result.data ?: return
                channels = data.channelDataList
                categories = data.channelCategory ?: emptyList()
                // The full wall is requested only after channels is set. Its reply goes through
                // wallHandler, which publishes only when channels is non-null.
                tvControl.requestTvWallListOf(data.channelDataList, wallHandler).start()
            }
        }).start()
    }

    private fun refreshPrograms() {
        val list = channels ?: return
        // The modified-programs request is sent on every tick, whether or not any program has
        // ended.
        tvControl.requestTvWallModifyListOf(list, wallHandler).start()
        // A channel counts as ended only when it has a stored program whose cedate has passed.
        // Channels with no program, or a program without an end date, never count.
        val ended = list.filter { info -> programs[info.channelId]?.let { DelayedTask.isProgramEnded(it) } ?: false }
        // The will-play request is sent only when at least one channel has ended, and it covers
        // just those channels.
        if (ended.isNotEmpty()) {
            tvControl.requestTvWallWillPlay(tvControl.joinChannelIds(ended), wallHandler).start()
        }
    }

    private val wallHandler = object : ResponseHandler<TvWallListBean>() {
        override fun onResult(result: ApiResult<TvWallListBean>) {
            val pgs = result.data?.pgs ?: return
            for (p in pgs) {
                // Programs without a cid are dropped, because they cannot be keyed to a channel.
                if (p.cid != null) {
                    programs[p.cid] = p
                }
            }
            // Publishes after every reply, so a tick that sends both requests can publish twice.
            publish()
        }
    }

    private fun publish() {
        val list = channels ?: return
        val result = CopyOnWriteArrayList<Pair<ChannelOrProgramCategory, CopyOnWriteArrayList<ChannelProgramPair>>>()
        // The output follows the order of categories, and inside each category the order of
        // channels.
        for (category in categories) {
            val pairs = CopyOnWriteArrayList<ChannelProgramPair>()
            for (info in list) {
                val keys = info.categoryList
                // A channel joins a category when its categoryList holds the category code as
                // text, or the name with spaces removed. For example, name "News Live" matches the
                // key "NewsLive". A channel can therefore appear under several categories.
                if (keys.contains(category.code.toString()) || keys.contains(category.name.replace(" ", ""))) {
                    // The program is null for a channel that has no program stored yet.
                    pairs.add(ChannelProgramPair(info, programs[info.channelId]))
                }
            }
            // Categories that matched no channel are left out of the snapshot.
            if (pairs.isNotEmpty()) {
                result.add(Pair(ChannelOrProgramCategory(category.name), pairs))
            }
        }
        Logger2.log("tv wall categories:" + result.size)
        // The provider wraps a list built fresh on each publish, so an earlier snapshot is never
        // changed by a later one.
        val p = object : CategoryProvider {
            override fun getCategories() = result
        }
        provider = p
        refreshListener?.onCategoryProvider(p)
    }

    class DelayedTask {
        companion object {
            /**
             * True once the program's end time has passed.
             */
            @JvmStatic
            fun isProgramEnded(pgs: TvWallListBean.pgs?): Boolean {
                val end = pgs?.cedate ?: return false
                // An end time equal to the current time already counts as ended.
                return end.time <= System.currentTimeMillis()
            }
        }
    }
}
