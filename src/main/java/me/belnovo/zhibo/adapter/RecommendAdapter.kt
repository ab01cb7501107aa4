/*
 * Binds each RecommandChannel into the adapter_main_recommand layout. Its name goes into the text
 * view, and the image at its url is loaded into the icon view.
 */
package me.belnovo.zhibo.adapter

import android.view.View
import android.view.ViewGroup
import me.belnovo.zhibo.R
import me.belnovo.zhibo.adapter.base.ViewHolder
import me.belnovo.zhibo.adapter.base.ViewHolderAdapter

class RecommendAdapter : ViewHolderAdapter<RecommendAdapter.RecommandChannel>() {
    override fun bindView(parent: ViewGroup?, view: View?, bean: RecommandChannel, sparseViewHolder: ViewHolder, position: Int) {
        sparseViewHolder.getTextView(R.id.tv_category_name).text = bean.name
        sparseViewHolder.loadImage(R.id.iv_category_icon, bean.url)
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_main_recommand
    }

    data class RecommandChannel(
            val name: String,
            val url: String
    )
}
