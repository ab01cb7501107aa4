// Stand-in for what the Kotlin Android Extensions build plugin generates from layout view_tvmaovideo:
// the layout's views, found by id.
package kotlinx.android.synthetic.main.view_tvmaovideo

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import me.belnovo.zhibo.R
import me.belnovo.zhibo.view.videoview.SurfaceRenderView

val View.rl_player_controller: View get() = findViewById(R.id.rl_player_controller)
val View.tv_video_cur_time: TextView get() = findViewById(R.id.tv_video_cur_time)
val View.tv_video_total_time: TextView get() = findViewById(R.id.tv_video_total_time)
val View.pb_player_progress: SeekBar get() = findViewById(R.id.pb_player_progress)
val View.iv_play_pause: ImageView get() = findViewById(R.id.iv_play_pause)
val View.sv_tvmao_video: SurfaceRenderView get() = findViewById(R.id.sv_tvmao_video)
