/*
 * A ListView that scrolls the item nearest its vertical middle to the center and reports it as
 * selected. setup adds header and footer spacers so the first and last items can reach the middle;
 * it runs once, either called directly or automatically on the first centerOnChild. onTouchEvent
 * passes events to the gesture detector. When a drag is released it centers at once, and after a
 * fling it waits for the fling's computed duration on the handler. centerOnChild adds up item
 * heights, dividers and the first visible child's offset to get the scroll distance. The touch
 * flags are shared with GestureListener and the scroll listener.
 */
package me.belnovo.zhibo.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import me.belnovo.zhibo.R
import me.belnovo.zhibo.utils.FlingPhysics
import me.belnovo.zhibo.utils.Logger2

class ScrollChooserView : ListView {
    /**
     * Created on first read, so Handler() binds to the looper of the thread that first reads this
     * property.
     */
    var myHandler: Handler? = null
        get() {
            if (field == null) {
                field = Handler()
            }
            return field
        }

    /**
     * Data index, which excludes the header spacer, of the item last passed to centerOnChild.
     */
    var curSelectIndex = 0
        private set

    //set by the scroll listener
    internal var scrolling = false

    /**
     * Both constructors wire the same listeners; detector has no initializer, so each constructor
     * must assign it.
     */
    constructor(context: Context) : super(context) {
        setOnItemClickListener(ItemClickListener(this))
        setOnScrollListener(ScrollListener(this))
        detector = GestureDetector(GestureListener(this))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setOnItemClickListener(ItemClickListener(this))
        setOnScrollListener(ScrollListener(this))
        detector = GestureDetector(GestureListener(this))
    }

    /**
     * Treats child 0 and the last child as spacers. If the first real child starts below the
     * midline, or the last one ends above it, that child is the fallback choice.
     */
    private fun centerSelectedItem() {
        val centerChoose = height / 2
        //找到中心的那一个（覆盖中线的child）
        var selectItem: View? = null
        var index = -1
        val childCount = realChildCount
        if (childCount > 0) {
            if (firstChild.top > height / 2) {
                selectItem = firstChild
                index = firstChildIndex
            } else if (height / 2 > lastChild.bottom) {
                selectItem = lastChild
                index = lastChildIndex
            }
        }
        // A child whose span covers the midline replaces the fallback; the bounds are inclusive.
        // The local height holds the child's bottom edge.
        for (i in firstChildIndex..lastChildIndex) {
            val child = this.getChildAt(i)
            val top = child.top
            val height = child.bottom
            if (top <= centerChoose && height >= centerChoose) {
                selectItem = child
                index = i
                break
            }
        }
        if (selectItem != null) {
            // Child i is list position firstVisiblePosition + i, and minus one for the header it
            // is a data index; for example, 3 and 2 give 4.
            val newSelectedIndex = firstVisiblePosition + index - 1
            Logger2.log("visible position:$firstVisiblePosition,$index")
            centerOnChild(selectItem, newSelectedIndex)
            val num = (selectItem.findViewById<View>(R.id.tv) as TextView).text
            Logger2.log("view at center:$index,num is:$num")
        }
    }

    private val firstChild: View
        get() = this.getChildAt(firstChildIndex)
    private val firstChildIndex: Int
        get() = 1
    private val lastChild: View
        get() = this.getChildAt(lastChildIndex)
    private val lastChildIndex: Int
        get() = this.childCount - 2
    private val realChildCount: Int
        get() = this.childCount - 2

    /**
     * position is a data index. Auto-setup takes the first real child's current height for every
     * item and throws if no real child has been laid out.
     */
    fun centerOnChild(childView: View?, position: Int) {
        if (!setuped) {
            if (realChildCount <= 0 || firstChild == null || firstChild.height <= 0) {
                throw IllegalAccessException("not setup in right way")
            }
            setup(height, { firstChild.height })
            Logger2.log("auto setup" + ":" + height + "," + firstChild.height)
        }
        curSelectIndex = position
        // The child at firstVisiblePosition is the anchor for both distance branches.
        val firstView = getChildAt(0)
        // List positions 0 and count - 1 are the spacers (the list's adapter counts both), and
        // every other position uses the supplied getter.
        val itemHeightGetter: (index: Int) -> Int = { index ->
            if (index == 0
                    || index == adapter.count - 1) {
                headerFooterHeight
            } else {
                listViewItemHeightGetter(index)
            }
        }
        val distance: Int
        val nextPos = position + 1
        // Target above the visible area, e.g. firstVisiblePosition 5, nextPos 3, items 100, no
        // dividers, top -20, list 600: 200 + 20 = 220, negated to -220, + 50 = -170, - 300 = -470.
        if (firstVisiblePosition > nextPos) {
            var currentDistance = 0
            //上面的内容不可见
            for (i in nextPos until firstVisiblePosition) {
                val height = itemHeightGetter(i)
                currentDistance += height
            }
            //plus divider height between brothers
            currentDistance += dividerHeight * (firstVisiblePosition - nextPos)
            //minus chooser item offset to top(edge) of listview
            currentDistance -= firstView.top
            //scroll up by the distance above
            currentDistance = -currentDistance
            //plus child center to top
            currentDistance += itemHeightGetter(nextPos) / 2
            //minus listview center to top
            currentDistance -= height / 2
            distance = currentDistance
        } else {
            // For example, firstVisiblePosition 0, header bottom 250, nextPos 2, items 100, list
            // 600: 200 + 250 - 50 - 300 = 100. When nextPos equals firstVisiblePosition, the loop
            // is empty.
            var currentDistance = 0
            for (i in firstVisiblePosition + 1..nextPos) {
                val height = itemHeightGetter(i)
                currentDistance += height
            }
            //plus bottom of the first child
            currentDistance += firstView.bottom
            //plus divider height between brothers
            currentDistance += dividerHeight * (nextPos - firstVisiblePosition)
            //minus child center to top
            currentDistance -= itemHeightGetter(nextPos) / 2
            //minus listview center to top
            currentDistance -= height / 2
            distance = currentDistance
        }
        Logger2.log("distance:" + distance)
        // The listener fires right away, before the 300 ms scroll finishes, and gets the list
        // itself when childView is null.
        smoothScrollBy(distance, 300)
        onPositionSelectedListener?.onPositionSelected(this, childView ?: this, curSelectIndex)
    }

    /**
     * Takes a list position and returns that item's height; reading it before setup throws.
     */
    lateinit var listViewItemHeightGetter: (index: Int) -> Int
    /**
     * Height 600 with item 0 at 100 gives 250, which puts the first item's center on the midline.
     */
    var headerFooterHeight = 0
    var setuped = false

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // GestureDetector reports onFling while it handles ACTION_UP, so calling it first sets
        // fling before the UP branch reads it.
        detector.onTouchEvent(event)
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch cancels the centering still queued by an earlier fling.
                myHandler?.removeCallbacksAndMessages(null)
                scrolled = false
                fling = false
                xx = event!!.x
                yy = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // A move beyond 30 px on either axis counts as a drag, so taps leave scrolled
                // false and only the click listener acts.
                if (Math.abs(event!!.x - xx) > 30
                        || Math.abs(event.y - yy) > 30) {
                    scrolled = true
                }
            }
            MotionEvent.ACTION_UP -> {
                if (scrolled) {
                    Logger2.log("isfling:" + fling)
                    if (!fling) {
                        centerSelectedItem()
                    } else {
                        // The fling distance is only logged; the centering waits for the duration.
                        val duration = flingCalculator.getFlingDuration(vY.toInt())
                        val distance = flingCalculator.getFlingDistance(vY.toInt())
                        myHandler?.postDelayed(object : Runnable {
                            override fun run() {
                                centerSelectedItem()
                            }
                        }, duration.toLong())
                        Logger2.log("du:" + duration)
                        Logger2.log("ds" + distance)
                    }
                }
            }
        }

        return super.onTouchEvent(event)
    }

    var detector: GestureDetector

    var scrolled = false
    /**
     * Touch-down coordinates used for the drag threshold.
     */
    var yy = 0f
    var xx = 0f
    var fling = false
    var vY = 0f

    /**
     * Throws on a second call. height should be the list's height, and the getter receives list
     * positions starting at the header's 0.
     */
    fun setup(height: Int, listViewItemHeightGetter: (index: Int) -> Int) {
        if (setuped) {
            throw IllegalAccessError("setup twice")
        }
        setuped = true
        this.listViewItemHeightGetter = listViewItemHeightGetter
        headerFooterHeight = height / 2 - listViewItemHeightGetter(0) / 2
        val headerFoot = View(context)
        val lp = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerFooterHeight)
        headerFoot.layoutParams = lp
        this.addHeaderView(headerFoot)
        val footerFoot = View(context)
        footerFoot.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerFooterHeight)
        this.addFooterView(footerFoot)
    }

    var onPositionSelectedListener: PositionSelectedListener? = null

    private val flingCalculator: FlingPhysics = FlingPhysics(context)


    /**
     * position is the data index stored in curSelectIndex.
     */
    interface PositionSelectedListener {
        fun onPositionSelected(parent: View?, view: View, position: Int)
    }
}
