/*
 * Binds each Category into the adapter_main_category layout: its text goes into the category name
 * view and its icon into the image view.
 */
package me.belnovo.zhibo.adapter

import android.view.View
import android.view.ViewGroup
import me.belnovo.zhibo.R
import me.belnovo.zhibo.adapter.base.ViewHolder
import me.belnovo.zhibo.adapter.base.ViewHolderAdapter

class CategoryAdapter : ViewHolderAdapter<CategoryAdapter.Category>() {
    override fun bindView(parent: ViewGroup?, view: View?, bean: Category, sparseViewHolder: ViewHolder, position: Int) {
        sparseViewHolder.getTextView(R.id.tv_category_name).text = bean.text
        sparseViewHolder.getImageView(R.id.iv_category_icon).setImageResource(bean.icon)
    }

    override fun getLayoutId(): Int {
        return R.layout.adapter_main_category
    }

    /**
     * icon is passed straight to setImageResource, so it must be a drawable resource id, not a
     * URL.
     */
    data class Category(
            val text: String,
            val icon: Int
    )
}
