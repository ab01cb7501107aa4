package me.belnovo.zhibo.view

import android.view.View
import android.widget.AdapterView
import me.belnovo.zhibo.utils.Logger2

class ItemClickListener(val parent: ScrollChooserView) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        Logger2.log("x:" + parent.x)
        Logger2.log("y:" + parent.y)
        Logger2.log("top:" + view.top)
        Logger2.log("heigth:" + this.parent.height)
        Logger2.log("heigth view:" + view.height)
        Logger2.log("p,id:$position,$id")
        // Positions 0 and count - 1 are the header and footer spacers (the list's adapter counts
        // both) and are ignored. Other positions shift down by one to get the data index.
        if (position < 1 || position > this.parent.adapter.count - 2) {
            return
        }
        this.parent.centerOnChild(view, position - 1)
    }

}
