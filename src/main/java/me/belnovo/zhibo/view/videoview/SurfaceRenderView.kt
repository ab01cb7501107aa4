/*
 * Sizes a SurfaceView to a video frame according to an AspectRatio mode. setVideoSize and the
 * aspect setter store their input and call requestLayout. onMeasure then combines the stored video
 * size with the sizes from the parent's measure specs to pick the final dimensions.
 */
package me.belnovo.zhibo.view.videoview

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import me.belnovo.zhibo.utils.AppContext
import me.belnovo.zhibo.view.videoview.TVMaoVideoView.AspectRatio

class SurfaceRenderView : SurfaceView {
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var aspectRatio: AspectRatio

    constructor(context: Context) : super(context) {
        // Both branches pick Auto, so the initial mode is Auto whatever isTvMode returns.
        aspectRatio = if (AppContext.isTvMode()) {
            AspectRatio.Auto
        } else {
            AspectRatio.Auto
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        aspectRatio = if (AppContext.isTvMode()) {
            AspectRatio.Auto
        } else {
            AspectRatio.Auto
        }
    }

    var aspect: AspectRatio
        get() = aspectRatio
        set(aspectRatio) {
            this.aspectRatio = aspectRatio
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        var ratio = aspectRatio
        // Auto fits when the view is narrower than the video, otherwise fills
        if (ratio == AspectRatio.Auto) {
            // Before setVideoSize runs, both video sizes are 0, so videoRatio is 0f/0f = NaN. The
            // comparison is then false, and the view fills the parent.
            val screenRatio = width.toFloat() / height.toFloat()
            val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()
            // Example: a 1080x1920 view (0.5625) with a 1280x720 video (1.78) picks FitParent. A
            // 1920x1080 view with the same video has equal ratios and picks FillParent.
            ratio = if (screenRatio < videoRatio) AspectRatio.FitParent else AspectRatio.FillParent
        }
        val measureWidth: Int
        val measureHeight: Int
        when (ratio) {
            // Uses the raw video pixel size and ignores the parent's limits.
            AspectRatio.WrapContent -> setMeasuredDimension(videoWidth, videoHeight)
            AspectRatio.FillParent -> setMeasuredDimension(width, height)
            AspectRatio.FitParent -> {
                val screenRatio = width.toFloat() / height.toFloat()
                val videoRatio = videoWidth.toFloat() / videoHeight.toFloat()
                if (screenRatio > videoRatio) {
                    measureHeight = height
                    measureWidth = (measureHeight.toFloat() / videoHeight.toFloat() * videoWidth).toInt()
                } else {
                    // Example: a 1080x1920 view with 1280x720 video keeps width 1080, and height
                    // is 1080 / 1280 * 720 = 607.5, truncated to 607.
                    measureWidth = width
                    measureHeight = (measureWidth.toFloat() / videoWidth.toFloat() * videoHeight).toInt()
                }
                setMeasuredDimension(measureWidth, measureHeight)
            }
            else -> {
            }
        }
    }

    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        requestLayout()
    }

}
