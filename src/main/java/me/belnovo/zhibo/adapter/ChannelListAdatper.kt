/*
 * Fills TV-wall program rows from Channel items: each row gets an image loaded from url, the
 * program title, the channel name, an HD tag and a progress bar. Channel is Parcelable, and
 * writeToParcel and CREATOR must handle its five fields in the same order.
 */
package me.belnovo.zhibo.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import me.belnovo.zhibo.R
import me.belnovo.zhibo.adapter.base.ViewHolder
import me.belnovo.zhibo.adapter.base.ViewHolderAdapter

class ChannelListAdatper : ViewHolderAdapter<ChannelListAdatper.Channel>() {
    override fun bindView(parent: ViewGroup?, view: View?, bean: Channel, sparseViewHolder: ViewHolder, position: Int) {
        super.bindView(parent, view, bean, sparseViewHolder, position)
        sparseViewHolder.loadImage(R.id.tvwall_program_item_img, bean.url)
        sparseViewHolder.setText(R.id.tvwall_program_item_title, bean.programName)
        sparseViewHolder.setText(R.id.tvwall_program_item_channel, bean.channelName)
        // INVISIBLE rather than GONE keeps the HD tag's space, so the row layout does not shift
        // between HD and non-HD channels.
        sparseViewHolder.getTextView(R.id.tvwall_program_item_channel_hd).visibility = if (bean.isHd) View.VISIBLE else View.INVISIBLE
        sparseViewHolder.getProgressBar(R.id.tvwall_program_item_progress).progress = bean.progress
    }

    override fun getLayoutId(): Int = R.layout.layout_tvwall_program_item


    data class Channel(
            var programName: String? = null,
            var url: String? = null,
            var channelName: String? = null,
            var progress: Int = 0,
            var isHd: Boolean = false
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * The order is programName, url, channelName, progress, then isHd stored as an int: 1 for
         * true, 0 for false.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(programName)
            dest.writeString(url)
            dest.writeString(channelName)
            dest.writeInt(progress)
            dest.writeInt(if (isHd) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Channel> = object : Parcelable.Creator<Channel> {
                // Reads the fields in the order writeToParcel wrote them. Any int other than 1
                // gives isHd false.
                override fun createFromParcel(source: Parcel) =
                        Channel(
                                source.readString(),
                                source.readString(),
                                source.readString(),
                                source.readInt(),
                                (1 == source.readInt())
                        )

                // Fills the array with default Channel objects instead of nulls, so each slot has
                // null strings, progress 0 and isHd false.
                override fun newArray(size: Int): Array<Channel> = Array(size, { Channel() })
            }
        }
    }
}
