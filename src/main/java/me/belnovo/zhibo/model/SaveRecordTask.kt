/*
 * Writes a fresh playback history record for a program, holding source, episode and position
 * together.
 */
package me.belnovo.zhibo.model

import android.content.Context
import me.belnovo.zhibo.bean.db.DianBoHistory
import me.belnovo.zhibo.utils.Logger2

class SaveRecordTask(private val context: Context, private val pair: ChannelProgramPair?,
                      private val sourceId: Short,
                      private val episode: Int,
                      private val position: Long) : Runnable {

    override fun run() {
        val historyDb = DianboHistoryControl.getHistoryDb(context)
        // If a record for this program already exists, the old record is deleted before the new record is
        // saved.
        if ( historyDb.findByProgramId(pair?.pid) != null) {
            DianboHistoryControl.getHistoryDb(context).getDao().delete(historyDb.findByProgramId(pair?.pid))
            Logger2.log("保存的历史记录竟然不为空")
        }

        // Fields not set here keep the DianBoHistory defaults, so earlier values beyond these five
        // are dropped; a null ptypeid is stored as 0.
        val history = DianBoHistory()
        history.programId = pair?.pid
        history.ptypeid = pair?.ptypeid?.toInt() ?: 0
        history.sourceid = sourceId.toInt()
        history.jishu = episode.toLong()
        history.position = position
        DianboHistoryControl.getHistoryDb(context).getDao().createOrUpdate(history)
    }
}
