/*
 * Stores the playback position on the program's history record with the same read, modify and
 * write steps used for the episode number, creating the record when missing.
 */
package me.belnovo.zhibo.model

import android.content.Context
import me.belnovo.zhibo.bean.db.DianBoHistory
import me.belnovo.zhibo.utils.Logger2

class UpdateProgressTask( private val context: Context, private val pair: ChannelProgramPair,
                          private val position: Long) : Runnable {

    override fun run() {
        var history: DianBoHistory? = DianboHistoryControl.getHistoryDb(context).findByProgramId(pair.pid)
        if (history == null) {
            Logger2.log("DianboHistroyControl:" + "更新进度,不存在")
            // A new record carries only programId and position; an existing one keeps its episode
            // and source, so progress and episode updates leave each other's field alone.
            history = DianBoHistory()
        } else
            Logger2.log("DianboHistroyControl:" + "更新进度,已存在," + history)

        Logger2.log("updateDianboProgress before update:" + DianboHistoryControl.getHistoryDb(context).getDao().queryForEq("programId",pair.pid))
        history.programId =  pair.pid
        history.position = position
        DianboHistoryControl.getHistoryDb(context).getDao().createOrUpdate(history)
        Logger2.log("updateDianboProgress after update:" + DianboHistoryControl.getHistoryDb(context).getDao().queryForEq("programId", pair.pid))

    }
}
