/*
 * Records a fling on the parent chooser by setting its fling flag and vertical velocity, which the
 * parent reads on ACTION_UP; returning false leaves the event unconsumed.
 */
package me.belnovo.zhibo.view

import android.view.MotionEvent
import me.belnovo.zhibo.lifecycle.SimpleGestureListener
import me.belnovo.zhibo.utils.Logger2

class GestureListener(val parent: ScrollChooserView) : SimpleGestureListener() {

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        this.parent.fling = true
        this.parent.vY = velocityY
        Logger2.log("fling:$e2")
        return false
    }
}
