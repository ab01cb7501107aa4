/*
 * Sets the episode number on the program's history record, creating a record if none exists, and
 * logs the rows matching programId before and after the write.
 */
package me.belnovo.zhibo.model

import android.content.Context
import me.belnovo.zhibo.bean.db.DianBoHistory
import me.belnovo.zhibo.utils.Logger2

class UpdateEpisodeTask(private val context: Context, private val pair: ChannelProgramPair,
                        private val episode: Int) : Runnable {

    override fun run() {
        var history: DianBoHistory? = DianboHistoryControl.getHistoryDb(context).findByProgramId(pair.pid)
        if (history == null) {
            Logger2.log("DianboHistroyControl:更新集数,不存在")
            // A new record gets only programId and jishu, with every other field keeping its
            // default; an existing record keeps its position and source.
            history = DianBoHistory()
        } else
            Logger2.log("DianboHistroyControl:更新集数,已存在," + history)

        Logger2.log("updateDianboProgress before update:" + DianboHistoryControl.getHistoryDb(context).getDao().queryForEq("programId", pair.pid))
        history.programId = pair.pid
        history.jishu = episode.toLong()
        DianboHistoryControl.getHistoryDb(context).getDao().createOrUpdate(history)
        Logger2.log("updateDianboProgress after update:" + DianboHistoryControl.getHistoryDb(context).getDao().queryForEq("programId", pair.pid))
    }
}
