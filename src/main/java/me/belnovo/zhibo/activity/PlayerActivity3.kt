package me.belnovo.zhibo.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import me.belnovo.zhibo.activity.base.BaseActivity
import me.belnovo.zhibo.bean.ChooseNumBean
import me.belnovo.zhibo.bean.DianboBean
import me.belnovo.zhibo.model.ChannelProgramPair
import me.belnovo.zhibo.model.net.callback.LoadingIndicator
import me.belnovo.zhibo.model.net.callback.ResponseHandler
import me.belnovo.zhibo.popup.InputCommandDialog

/**
 * The player of a live channel or a VOD program.
 */
class PlayerActivity3 : BaseActivity() {
    private var pair: ChannelProgramPair? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun getCurrentChannelPair(): ChannelProgramPair? = pair

    fun loadChooseNum(typeId: String?, programId: String?, indicator: LoadingIndicator?, showLoading: Boolean,
                      fromUser: Boolean, handler: ResponseHandler<ChooseNumBean>) {
    }

    fun switchEpisode(index: Int, position: Long, fromUser: Boolean, keepSource: Boolean) {
    }

    companion object {
        const val EXTRA_CID = "cid"
        const val EXTRA_PROGRAM = "program"

        private fun launch(context: Context, intent: Intent) {
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun startChannel(context: Context, cid: String?) {
            launch(context, Intent(context, PlayerActivity3::class.java).putExtra(EXTRA_CID, cid))
        }

        fun startVod(context: Context, program: DianboBean.list.programList) {
            launch(context, Intent(context, PlayerActivity3::class.java).putExtra(EXTRA_PROGRAM, program))
        }

        fun sendCommand(context: Context, command: String, data: String?) {
        }

        fun sendFilterCommand(context: Context, command: String, filter: InputCommandDialog.GetFilter) {
        }
    }
}
