/*
 * Shows video sources as centered text rows built by a TextFormatter, and colors the selected
 * row's text differently. getItemText returns the same label that a row shows.
 */
package me.belnovo.zhibo.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import me.belnovo.zhibo.R
import me.belnovo.zhibo.adapter.base.ViewHolder
import me.belnovo.zhibo.adapter.pager.SimpleListAdapter
import me.belnovo.zhibo.bean.video.VideoSourceAdapterBean
import me.belnovo.zhibo.model.TvControl
import me.belnovo.zhibo.utils.AppContext

/**
 * For example, vendorName "X" with a quality whose label is "HD" gives "X-HD". With showVendor
 * set, a space and the vendor are added.
 */
class VideoSourceAdapter : SimpleListAdapter<VideoSourceAdapterBean>(SimpleListAdapter.TextFormatter { s, p -> "${s.vendorName}-${TvControl.getQualityLabel(s.quality)}${if (showVendor) " ${s.vendor}" else ""}" }) {
    // Starts at 0, so the first source counts as selected. Unlike in DianboProgramAdapter, setting
    // it does not redraw the list.
    var selectedPosition = 0
    companion object {
        /**
         * Shared by every instance and read each time a label is formatted, so a change only shows
         * once rows are bound again.
         */
        var showVendor = false
    }

    init {
        setTextSize(15)
        setItemHeight(AppContext.dpToPx(50))
        setGravity(Gravity.CENTER)
    }

    fun getSelectedItem() = if (selectedPosition in 0 until count) getItemById(selectedPosition.toLong()) as VideoSourceAdapterBean else null

    override fun bindView(parent: ViewGroup?, view: View?, bean: VideoSourceAdapterBean?, sparseViewHolder: ViewHolder?, position: Int) {
        super.bindView(parent, view, bean, sparseViewHolder, position)
        sparseViewHolder?.getTextView(R.id.tv)?.setTextColor(if (selectedPosition == position) getColor(R.color.text_color_program_category_check) else getColor(R.color.text_color_program_category_normal))
    }

    // Formats the item at that position with the formatter passed to the constructor.
    fun getItemText(position : Int) : String = formatText(getItemById(position.toLong()), position)

}
