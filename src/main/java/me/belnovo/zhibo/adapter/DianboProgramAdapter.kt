/*
 * Lists on-demand programs, binding a thumbnail, name and title from each pair's
 * dianboProgramInfo, and keeps track of one selected row.
 */
package me.belnovo.zhibo.adapter

import android.view.View
import android.view.ViewGroup
import me.belnovo.zhibo.R
import me.belnovo.zhibo.adapter.base.ViewHolder
import me.belnovo.zhibo.adapter.base.ViewHolderAdapter
import me.belnovo.zhibo.model.ChannelProgramPair

class DianboProgramAdapter : ViewHolderAdapter<ChannelProgramPair>() {
    var selectedPosition  = -1
        set(value) {
            // Each assignment redraws the whole list.
            field = value
            notifyDataSetChanged()
        }
    /**
     * Returns null for the initial -1 or for any position at or past count. Otherwise the position
     * is passed as a Long id to getItemById.
     */
    fun getSelectedItem() : ChannelProgramPair? = if (selectedPosition in 0 until count) getItemById(selectedPosition.toLong()) as ChannelProgramPair else null

    override fun bindView(parent: ViewGroup?, view: View?, bean: ChannelProgramPair, sparseViewHolder: ViewHolder, position: Int) {
        // If dianboProgramInfo is null, null goes to the image loader and to both texts.
        sparseViewHolder.loadImage(R.id.iv_program_pic, bean.dianboProgramInfo?.thumb)
        sparseViewHolder.getTextView(R.id.tv_channel_name).text = bean.dianboProgramInfo?.name
        sparseViewHolder.getTextView(R.id.tv_update_num).text = bean.dianboProgramInfo?.title
    }



    override fun getLayoutId(): Int {
        return R.layout.adapter_dianbo_programlinfo
    }

}
