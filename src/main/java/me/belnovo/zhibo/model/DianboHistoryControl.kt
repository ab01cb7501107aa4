/*
 * Records on-demand (DianBo) playback history per program. Each public method drops the request
 * unless pair is non-null, of type DianBo and has a pid. It then hands a task to the TaskExecutor,
 * and that task writes through the shared HistoryDb it fetches via getHistoryDb.
 */
package me.belnovo.zhibo.model

import android.content.Context
import me.belnovo.zhibo.model.dao.HistoryDb
import me.belnovo.zhibo.utils.Logger2
import me.belnovo.zhibo.utils.TaskExecutor

object DianboHistoryControl {

    private var historyDb: HistoryDb? = null
    /**
     * The database is created on first use and cached, so it is built with the Context of the
     * first caller.
     */
    fun getHistoryDb(context: Context): HistoryDb {
        if (historyDb == null) {
            historyDb = HistoryDb(context)
        }
        return historyDb!!
    }

    fun updateEpisode(context: Context, finalJishu: Int, pair: ChannelProgramPair?) {
        if (pair == null) return
        if (pair.getCtype() != ChannelProgramPair.Ctype.DianBo) return
        if (pair.pid == null) return
        Logger2.log("DianboHistroyControl:updateDianboRecordJiShu-" + finalJishu)
        TaskExecutor.getInstance().execute(UpdateEpisodeTask(context,pair,finalJishu))
    }

    fun updateProgress(context: Context, pair: ChannelProgramPair?, current: Long) {
        if (pair == null) return
        if (pair.getCtype() != ChannelProgramPair.Ctype.DianBo) return
        if (pair.pid == null) return
        Logger2.log("DianboHistroyControl:updateDianboProgress-" + current)

        TaskExecutor.getInstance().execute(UpdateProgressTask(context,pair, current))
    }

    /**
     * Unlike the two update methods, this replaces the whole record with source, episode and
     * position together.
     */
    fun saveRecord(context: Context, sourceId: Short, episode: Int, position: Long, pair: ChannelProgramPair?) {
        if (pair == null) return
        if (pair.getCtype() != ChannelProgramPair.Ctype.DianBo) return
        if (pair.pid == null) return
        Logger2.log("DianboHistroyControl:saveDiaboRecord-" + sourceId + "," + episode + "," + position)
        TaskExecutor.getInstance().execute(SaveRecordTask(context,pair,sourceId, episode, position))
    }

}
