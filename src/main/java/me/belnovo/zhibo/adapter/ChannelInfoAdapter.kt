package me.belnovo.zhibo.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import me.belnovo.zhibo.R
import me.belnovo.zhibo.adapter.base.ViewHolder
import me.belnovo.zhibo.adapter.base.ViewHolderAdapter
import me.belnovo.zhibo.model.ChannelProgramPair

/**
 * When [mode] is not 0 the channel name goes into the first text view and the program
 * name into the second one; when [mode] is 0 the two are swapped.
 */
open class ChannelInfoAdapter(private val mode : Int) : ViewHolderAdapter<ChannelProgramPair>() {
    /**
     * -1 means no row is highlighted. Assigning this does not rebind rows, so visible rows keep
     * their old colours until they are bound again.
     */
    var selectedPosition  = -1
    override fun bindView(parent: ViewGroup?, view: View?, bean: ChannelProgramPair, sparseViewHolder: ViewHolder, position: Int) {
        // With showDebugInfo, priority and channelId (or the IPTV cid) and a space are prefixed.
        // The name is the trimmed shortChannelName, or the IPTV name when that is null.
        val channelName = ((if (showDebugInfo)
            (bean.channelInfo?.let { "${it.priority},${it.channelId}" } ?: bean.iptvChannelInfo?.cid) + " " else "") +
                (bean.channelInfo?.shortChannelName?.trim() ?: bean.iptvChannelInfo?.name))
        // Optional weight prefix, then trimmed sn (empty if null), then "(number)" only when
        // number is non-empty. For example, sn " News " with number "12" gives "News(12)".
        val programName = (if (showDebugInfo) "${bean.programData?.weight} " else "") +
                (if (bean.programData?.sn != null) bean.programData?.sn?.trim() else "") +
                if (TextUtils.isEmpty(bean.programData?.number)) "" else "(" + bean.programData?.number + ")"

        val channelNameView = sparseViewHolder.setText(R.id.tv_channel_name, if(mode != 0) channelName else programName)
        val programNameView = sparseViewHolder.setText(R.id.tv_playing_program_name, if(mode == 0) channelName else programName)
        // GONE collapses the badge's space when there is no HD stream.
        sparseViewHolder.findView(R.id.iv_is_hd_channel).visibility = if (bean.getHasHd()) View.VISIBLE else View.GONE

        channelNameView?.let {
            if (selectedPosition == position) {
                it.setTextColor(getColor(R.color.adapter_item_channel_text_selected))
            } else {
                it.setTextColor(getColor(R.color.adapter_item_channel_text_normal))
            }
        }
        programNameView?.let {
            if (selectedPosition == position) {
                it.setTextColor(getColor(R.color.adapter_item_channel_text_selected))
            } else {
                it.setTextColor(getColor(R.color.adapter_item_channel_text_normal))
            }
        }
        // Both branches set the background, so a row view bound earlier for the selected position
        // does not keep its highlight.
        if (selectedPosition == position) {
            view?.setBackgroundResource(R.color.channel_list_back)
        } else {
            view?.setBackgroundResource(R.color.android_transparent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_channelinfo
    }
    companion object {
        /**
         * Shared by every instance, so toggling it affects all of these lists.
         */
        var showDebugInfo = false
    }
}
