/*
 * Wraps an ijkplayer-based media player in a FrameLayout that shows video on a SurfaceView, with a
 * play/pause button, a seek bar and time labels. play builds a fresh DelegatingMediaPlayer,
 * applies decoder options, sets the data source and prepares asynchronously. onPrepared then seeks
 * to any requested start offset and starts playback, while a one-second timer refreshes the
 * progress UI and detects the end. The state field tracks the player's lifecycle and gates resume,
 * pause, stop and release. release also runs from surfaceDestroyed and from the activity's
 * onDestroy, and callers follow playback through the nullable listener fields.
 */
package me.belnovo.zhibo.view.videoview

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import java.util.Timer
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.view_tvmaovideo.*
import me.belnovo.zhibo.R
import me.belnovo.zhibo.lifecycle.LifecycleCallback
import me.belnovo.zhibo.plugin.UrlParser
import me.belnovo.zhibo.plugin.UrlParserHelper
import me.belnovo.zhibo.plugin.VideoSectionUrlParser
import me.belnovo.zhibo.utils.AppContext
import me.belnovo.zhibo.utils.DeviceUtil
import me.belnovo.zhibo.utils.Logger2
import me.belnovo.zhibo.utils.TimerUtils
import me.belnovo.zhibo.utils.ToastUtils
import org.jetbrains.anko.onClick
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.IjkTimedText

class TVMaoVideoView : FrameLayout, SurfaceHolder.Callback, LifecycleCallback<Activity>, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnTimedTextListener, IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * Replaced on every play, so a reference taken from outside points at a released player after
     * the next play or replay.
     */
    var mediaplayer: DelegatingMediaPlayer = DelegatingMediaPlayer(IjkMediaPlayer())
        private set
    /**
     * Set only inside this class; resume, pause, stop and release each check it before touching
     * the player, and onError moves it to Error from any state.
     */
    var state: State = State.Idle
        private set
    /**
     * Start offset in ms given to play; onPrepared seeks to it once preparation ends, but only if
     * it is positive.
     */
    public var seekPosition: Long = 0
    /**
     * Assigned in initView from the SurfaceView; the notNull delegate throws if it is read before
     * that.
     */
    private var holder: SurfaceHolder by Delegates.notNull<SurfaceHolder>()
    /**
     * Filled by onError with the two error codes, one per line.
     */
    var errStr: String = ""
    /**
     * The last URI, headers and player type passed to play; replay reuses all three.
     */
    var playInfo: String? = null
        private set
    private var playHeaders: Map<String, String>? = null
    private var playType = 0
    /**
     * True while the user drags the seek bar; the progress timer skips its UI updates then, so the
     * thumb follows the finger.
     */
    var isDragProgress: Boolean = false
    var playingTimer: Timer? = null
    var lastResumePosition: Long = 0
    var resumePlayTimer: Timer? = null

    var onRefreshDismissStateListener: OnRefreshDismissStateListener? = null
    var onPrepareSuccessListener: OnPrepareSuccessListener? = null
    var onErrorListener: OnPlayErrorListener? = null
    var loadingView: View? = null
    var onVideoStateListener: OnVideoStateListener? = null
    var showController: Boolean = false
        set(value) {
            field = value
            // The controller shows only when value is true and the player reports a positive
            // duration; with duration 0 it stays GONE even after true is assigned.
            rl_player_controller.visibility = if (!value || mediaplayer.duration <= 0) View.GONE else View.VISIBLE
            Logger2.log("rl_player_controller:${rl_player_controller.visibility}")
        }
    /**
     * Stops the timer from firing onCompletion again on later ticks; onPrepared resets it.
     */
    var isCompletionInvoked = false
    var onCompletionListener: OnPlayCompletionListener? = null
    var decodeType = DecodeType.Auto
        set(value) {
            field = value
            Logger2.log("set call $value")
            // Tears down the current player and replays playInfo from position 0, with its headers
            // and player type.
            release()
            replay()
        }
    val playStateRecord = PlayStateRecord()

    /**
     * Keeps the newest five (position, wall-clock time) samples, oldest first; the progress timer
     * adds one each second.
     */
    class PlayStateRecord {
        private val records = arrayListOf<Pair<Long, Long>>()

        fun record(position: Long) {
            records.add(Pair(position, System.currentTimeMillis()))
            // A sixth sample pushes out the oldest, so the list holds at most five.
            if (records.size > 5) {
                records.removeAt(0)
            }
        }

        // Stuck means the two newest samples share a position, e.g. 58500 then 58500; with fewer
        // than two samples it is false.
        fun isStuck(): Boolean {
            return records.size > 1 && records[records.size - 1].first == records[records.size - 2].first
        }
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    /**
     * Writes ijkplayer options onto the given player; play calls it after creating the player and
     * before setting the data source, so the options are in place when prepareAsync starts.
     */
    private fun configureDecoder(type: DecodeType, player: DelegatingMediaPlayer) {
        when (type) {
            DecodeType.Hardward -> {
                player.setLongOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
            }
            DecodeType.Software -> {
                player.setLongOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0)
            }
            DecodeType.Auto -> {
                // Auto reads the size from the player passed in; in play this is a newly created
                // player with no data source yet. The larger of width and height must exceed the
                // device threshold to pick mediacodec.
                if (Math.max(player.videoHeight, player.videoWidth) > DeviceUtil.hardDecodeThreshold()) {
                    player.setLongOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1)
                } else {
                    player.setLongOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0)
                }
            }
        }

        player.setLongOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1)
        // Leaving this at 0 hands the start to onPrepared, which may seek first.
        player.setLongOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0)
        player.setLongOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0)
        player.setLongOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48)

        player.setLongOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32.toLong())
        player.setStringOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "protocol_whitelist", "async,cache,crypto,file,http,https,ijkhttphook,ijkinject,ijklivehook,ijklongurl,ijksegment,ijktcphook,pipe,rtp,tcp,tls,udp,ijkurlhook,data,concat,subfile,udp,ffconcat,rtmp")
        player.setLongOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "safe", 0)
    }

    /**
     * The default is evaluated on each call, so the label shows the live position unless a drag
     * position is passed in.
     */
    fun updateTimeText(position: Long = mediaplayer.currentPosition) {
        tv_video_cur_time.text = AppContext.formatTime(position)
        tv_video_total_time.text = AppContext.formatTime(mediaplayer.duration)
    }

    fun play(uri: String, map: Map<String, String>? = null, position: Long = 0, playerType: Int = 0) {
        Logger2.log("play url=$uri")
        seekPosition = position
        requestAudioFocus()
        // From Idle or Released the current player is replaced directly; from any other state it
        // is released first. Each branch attaches the surface holder to the new player.
        if (state == State.Idle) {
            mediaplayer = createPlayer(playerType)
            mediaplayer.setDisplay(holder)
        } else if (state == State.Released) {
            mediaplayer = createPlayer(playerType)
            mediaplayer.setDisplay(holder)
        } else {
            mediaplayer.release()
            mediaplayer = createPlayer(playerType)
            mediaplayer.setDisplay(holder)
        }
        configureDecoder(decodeType, mediaplayer)
        playInfo = uri
        playHeaders = map
        playType = playerType
        // With null headers the plain setDataSource is used; any map, even an empty one, goes
        // through the header variant.
        if (map == null) {
            mediaplayer.setDataSource(uri)
        } else {
            mediaplayer.setDataSourceWithHeaders(uri, map)
        }
        mediaplayer.prepareAsync();
        // Stays Preparing until onPrepared, onError or a release changes it.
        state = State.Preparing
        onVideoStateListener?.onPlayStart()
        setListeners(mediaplayer)
        Logger2.log("decodeType:${decodeType}")
        Log.d(TAG, "play")
        // Holds onInfo lines for the current playback only, so it is emptied on each play.
        infoStr.delete(0, infoStr.length)
        videoPlayStartTime = System.currentTimeMillis()
        logPlayTime("play")
    }

    val MULTIPLE_VIDEO = 1
    val NORMAL_VIDEO = 0
    /**
     * 0 gives an IjkMediaPlayer and 1 a PlayerHolder inside the delegate; any other value falls
     * back to IjkMediaPlayer.
     */
    fun createPlayer(playerType: Int): DelegatingMediaPlayer {
        val player = if (playerType == NORMAL_VIDEO) {
            DelegatingMediaPlayer(IjkMediaPlayer())
        } else if (playerType == MULTIPLE_VIDEO) {
            val sectionPlayer = PlayerHolder(context)
            val demandParser: UrlParser? = UrlParserHelper.getDemandParser(AppContext.getContext(), 2)
            // The section parser is attached only when the looked-up parser is a
            // VideoSectionUrlParser; otherwise the PlayerHolder runs without one.
            if (demandParser != null && demandParser is VideoSectionUrlParser) {
                sectionPlayer.setVideoSectionParser(demandParser)
            }
            DelegatingMediaPlayer(sectionPlayer)
        } else {
            DelegatingMediaPlayer(IjkMediaPlayer())
        }
        setListeners(player)
        player.setAudioStreamType(AudioManager.STREAM_MUSIC)
        player.setScreenOnWhilePlaying(true)
        return player
    }

    /**
     * Reference time for logPlayTime; play and seekTo reset it, so each logged value is the
     * milliseconds since the later of the two.
     */
    var videoPlayStartTime: Long = 0
    fun logPlayTime(tag: String) {
        Logger2.log("play_time_count $tag:${System.currentTimeMillis() - videoPlayStartTime}")
    }

    public fun seekTo(position: Long) {
        Logger2.log("seekTo:$position")
        mediaplayer.seekTo(position)
        // Reset after the seek is issued, so the later onSeekComplete log measures how long the
        // seek took.
        videoPlayStartTime = System.currentTimeMillis()
        logPlayTime("seekTo")
    }

    override fun onCreate(activity: Activity) {
    }

    override fun onStart(activity: Activity) {
    }

    override fun onResume(activity: Activity) {
    }

    override fun onPause(activity: Activity) {
    }

    /**
     * Stops playback and the progress timer. onResume does not restart them.
     */
    override fun onStop(activity: Activity) {
        // stop leaves state Stoped, which resume does not accept, so playback after this needs
        // play or replay.
        stop()
        stopPlayingTimer()
    }

    override fun onDestroy(activity: Activity) {
        release()
    }

    /**
     * Only one timer runs at a time; a call while one exists does nothing. Ticks start at once and
     * repeat every 1000 ms.
     */
    fun startPlayingTimer() {
        if (playingTimer == null) {
            playingTimer = TimerUtils.schedule(0, 1000, object : TimerUtils.SimpleTimerCallback() {
                override fun onTimer(count: Int) {
                    playStateRecord.record(mediaplayer.currentPosition)
                    if (!isDragProgress) {
                        updateTimeText()
                        // Maps the position onto the 0..MAX_PROGRESS bar, e.g. 30000 of 60000 ms
                        // gives 0.5 × 2147483647 ≈ 1073741824.
                        pb_player_progress.progress = ((mediaplayer.currentPosition.toFloat() / mediaplayer.duration) * MAX_PROGRESS).toInt()
                        Log.d(TAG, "onCompletion:${mediaplayer.currentPosition}/${mediaplayer.duration},${isCompletionInvoked}")
                        // Completion fires when the position reaches the duration, or when the
                        // last two samples match and under 3000 ms remain, e.g. stuck at 58500 of
                        // 60000 leaves 1500. The flag then blocks repeats until the next
                        // onPrepared.
                        if (mediaplayer.duration > 0 && (mediaplayer.currentPosition >= mediaplayer.duration || playStateRecord.isStuck() && mediaplayer.duration - mediaplayer.currentPosition < 3000) && !isCompletionInvoked) {
                            Logger2.log("onCompletion Triggered:${mediaplayer.currentPosition},${mediaplayer.duration}")
                            onCompletion(mediaplayer)
                            isCompletionInvoked = true
                        }
                    }
                }
            })
        }
    }

    fun replay() {
        // Restarts from 0, not from the current position.
        playInfo?.let { play(playInfo!!, playHeaders, 0, playType) }
    }

    fun requestAudioFocus() {
        val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Requested with no change listener, so focus changes are not reported back to this view;
        // stop and release give focus up, pause keeps it.
        mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
    }

    fun abandonAudioFocus() {
        val mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mAudioManager.abandonAudioFocus(null)
    }

    fun resume() {
        // Completed is accepted, so callers can restart after the end. isCompletionInvoked stays
        // true, so the timer does not report completion again until the next prepare.
        if (state == State.Prepared || state == State.Paused || state == State.Completed) {
            mediaplayer.start();
            state = State.Playing
            Log.d(TAG, "start")
            iv_play_pause.setImageResource(R.drawable.pause)
        }
    }

    fun pause() {
        if (state == State.Playing) {
            mediaplayer.pause();
            state = State.Paused
            Log.d(TAG, "pause")
            iv_play_pause.setImageResource(R.drawable.play)
        }
    }

    fun stop() {
        // Preparing, Prepared, Playing, Paused, Completed and Error all reach the player's stop.
        if (state == State.Stoped || state == State.Idle || state == State.Released) {
            //已经执行了释放资源操作了,不需要再stop了
        } else {
            mediaplayer.stop();
            state = State.Stoped
            abandonAudioFocus()
            Log.d(TAG, "stop")
        }
    }

    /**
     * Setting Released makes repeated calls a no-op. surfaceDestroyed and onDestroy can
     * both reach here. The progress and resume timers stop with the player; the next play starts
     * the progress timer again once prepared.
     */
    fun release() {
        if (state == State.Idle || state == State.Released) {
            //已经执行了释放资源操作了,不需要再stop了
        } else {
            // The timers are cancelled before the player is stopped and released, so no later
            // scheduled tick reads the released player.
            stopPlayingTimer()
            resumePlayTimer?.cancel()
            mediaplayer.stop()
            mediaplayer.release()
            state = State.Released
            abandonAudioFocus()
            Log.d(TAG, "destory")
        }
    }

    private fun stopPlayingTimer() {
        playingTimer?.cancel()
        playingTimer = null
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_tvmaovideo, this, true)
        // The button only toggles between Playing and Paused; clicks in any other state are
        // ignored.
        iv_play_pause.onClick {
            if (state == State.Playing) {
                pause()
            } else if (state == State.Paused) {
                resume()
            }
        }
        rl_player_controller.setOnTouchListener { v, event ->
            onRefreshDismissStateListener?.onRefreshDismiss()
            // Returning false leaves the touch unconsumed, so it still reaches the normal
            // handling.
            false
        }
        pb_player_progress.max = MAX_PROGRESS
        pb_player_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (isDragProgress) {
                    // Reverses the timer's mapping: progress 1073741824 with duration 60000 gives
                    // about 30000 ms.
                    val position = (progress.toFloat() / MAX_PROGRESS * mediaplayer.duration).toLong()
                    updateTimeText(position)
                    Logger2.log("onProgressChanged:$position")
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isDragProgress = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                onVideoStateListener?.onSeekPrepare()
                // The seek uses the final thumb position; isDragProgress clears only after seekTo,
                // and the timer then takes over the bar again.
                val position = (seekBar!!.progress.toFloat() / MAX_PROGRESS * mediaplayer.duration).toLong()
                Logger2.log("onStopTrackingTouch:$position")
                seekTo(position)
                isDragProgress = false
            }

        })
        // Surface callbacks come to this view: surfaceCreated attaches the display and
        // surfaceDestroyed releases the player.
        holder = sv_tvmao_video.getHolder()
        holder.addCallback(this)
        holder.setKeepScreenOn(true)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
    }

    private fun updateVideoSize() {
        Logger2.log("mediaplayer videosize:${mediaplayer.videoWidth},${mediaplayer.videoHeight}")
        // Called from onPrepared, once the player reports its dimensions.
        sv_tvmao_video.setVideoSize(mediaplayer.videoWidth, mediaplayer.videoHeight)
    }

    /**
     * Cleared by play and appended to by onInfo, one line per event.
     */
    var infoStr = StringBuilder()
    /**
     * Turns an info code into a label for the logs; any unmapped code comes back as its number.
     */
    fun describeInfoCode(code: Int): String {
        return when (code) {
            1 -> "未知"
            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> "视频准备渲染"
            700 -> "Track lagging"
            701 -> "开始缓冲"
            702 -> "缓冲结束"
            else -> "${code}"
        }
    }

    /**
     * Landscape pads both sides by 70 dp; Port pads 10 dp on the left and 40 dp on the right.
     * Vertical padding is 0 in both.
     */
    fun applyOrientationPadding(orientation: Orientation) {
        if (orientation == Orientation.Landscape) {
            val padding = AppContext.dpToPx(70)
            rl_player_controller.setPadding(padding, 0, padding, 0)
        } else if (orientation == Orientation.Port) {
            val padding = AppContext.dpToPx(40)
            rl_player_controller.setPadding(
                AppContext.dpToPx(10),
                0,
                padding,
                0
            )
        }
    }

    fun setAspectRatio(aspect: AspectRatio) {
        sv_tvmao_video!!.let { it.aspect = aspect }
    }

    /**
     * Registers this view for prepared, info, seek, buffering, error, size and timed-text events.
     * Completion is not among them, so onCompletion here is reached from the progress timer.
     */
    fun  setListeners(mediaplayer: DelegatingMediaPlayer) {
        mediaplayer.setOnPreparedListener(this)
        mediaplayer.setOnInfoListener(this)
        mediaplayer.setOnSeekCompleteListener(this)
        mediaplayer.setOnBufferingUpdateListener(this)
        mediaplayer.setOnErrorListener(this)
        mediaplayer.setOnVideoSizeChangedListener(this)
        mediaplayer.setOnTimedTextListener(this)
    }

    public fun setPlayerResumePlayListener(onPlayerResumePlayListener: OnPlayerResumePlayListener) {
        // Cancelling first keeps a single resume watcher; its baseline is the position at the
        // moment of registration.
        resumePlayTimer?.cancel()
        lastResumePosition = mediaplayer.currentPosition
        resumePlayTimer = TimerUtils.schedule(0, 300, object : TimerUtils.TimerCallback {
            override fun onTick(tickCount: Int): Boolean {
                // Polled every 300 ms; the listener is notified on the first tick where the
                // position has moved away from the baseline.
                if (mediaplayer.currentPosition != lastResumePosition) {
                    onPlayerResumePlayListener.onResumePlay();
                    return true
                }
                return false
            }
        })
    }

    companion object {
        var TAG = "TvmaoVideoView"
            private set
    }

    /**
     * Range of the seek bar; positions convert to and from it through float ratios in the timer
     * and the seek bar handlers.
     */
    val MAX_PROGRESS = Integer.MAX_VALUE

    override fun onBufferingUpdate(player: IMediaPlayer?, percent: Int) {
        Log.d(TAG, "onBufferingUpdate p1=$percent,position=${AppContext.formatTime(mediaplayer.currentPosition)}")
    }

    override fun onCompletion(player: IMediaPlayer?) {
        Log.d(TAG, "onCompletion")
        Logger2.log("onCompletion:tvmaovideoview")
        // The state check makes repeated calls notify the listener once per completion.
        if (state != State.Completed) {
            state = State.Completed
            onCompletionListener?.onPlayCompleted()
        }
    }

    /**
     * Moves to Error from any state, hides the loading view and hands the failed URI to the
     * listener. Afterwards resume and pause ignore the player, but release still frees it.
     */
    override fun onError(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
        Log.d(TAG, "onError framework_err=${what},impl_err${extra}")
        state = State.Error
        errStr = "framework_err:${what}\n";
        errStr += "impl_err:${extra}"
        Logger2.log(errStr)
        loadingView?.visibility = View.GONE
        onErrorListener?.onPlayError(playInfo)
        // Returning true reports the error as handled.
        return true
    }

    override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        Log.d(TAG, "onInfo what=$what,extra=$extra")
        val desc = describeInfoCode(what)
        logPlayTime("oninfo-${desc}")
        // Buffering start and end go to the state listener; the loading view hides on buffering
        // end or on the first rendered frame.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START || what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            onVideoStateListener?.onBufferingChanged(what)
        }
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END || what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            loadingView?.visibility = View.GONE
        }
        val line = "onInfo:${desc}what-${what},extra-${extra}"
        Logger2.log(line)
        infoStr.append(line)
        infoStr.append("\n")
        return false
    }

    interface OnPlayErrorListener {
        fun onPlayError(info: String?);
    }

    interface OnRefreshDismissStateListener {
        fun onRefreshDismiss()
    }

    interface OnPrepareSuccessListener {
        fun onPrepareSuccess(mp: IMediaPlayer?)
    }

    interface OnPlayerResumePlayListener {
        fun onResumePlay()
    }

    interface OnVideoStateListener {
        fun onPlayStart()
        fun onSeekPrepare()
        fun onBufferingChanged(code: Int)
    }

    interface OnPlayCompletionListener {
        fun onPlayCompleted()
    }

    override fun onPrepared(player: IMediaPlayer?) {
        Log.d(TAG, "onPrepared")
        logPlayTime("onPrepared")
        // A new preparation can complete again, so the completion guard is cleared here.
        isCompletionInvoked = false
        // Without a positive duration the progress timer is stopped, since its ratio and its end
        // test need one.
        if (mediaplayer.duration > 0) {
            startPlayingTimer()
        } else {
            stopPlayingTimer()
        }

        if (seekPosition > 0) {
            // A start offset at or past the end aborts, e.g. 90000 with duration 60000: a toast
            // shows, the player is not started and state stays Preparing.
            if (seekPosition >= mediaplayer.duration) {
                ToastUtils.show("视频无法播放")
                return
            }
            seekTo(seekPosition)
        }
        // The prepare listener runs before start and while state is still Preparing.
        onPrepareSuccessListener?.onPrepareSuccess(player)
        Logger2.log("onPrepared")
        state = State.Prepared
        updateVideoSize()
        mediaplayer.start()
        state = State.Playing
        iv_play_pause.setImageResource(R.drawable.pause)
    }

    override fun onSeekComplete(player: IMediaPlayer?) {
        Log.d(TAG, "onSeekComplete")
        Logger2.log("onSeekComplete:${mediaplayer.currentPosition}")
        logPlayTime("onSeekComplete")
    }

    override fun onTimedText(player: IMediaPlayer?, text: IjkTimedText?) {}


    override fun onVideoSizeChanged(player: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int) {
        Logger2.log("onVideoSizeChanged:$width,$height,$sarNum,$sarDen")
    }

    override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {}
    /**
     * Attaches the new surface to whichever player is current, unless it was released with the
     * old surface; the next play attaches it to the new player.
     */
    override fun surfaceCreated(holder: SurfaceHolder?) {
        holder?.let { if (state != State.Released) mediaplayer.setDisplay(it) }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder?) {
        // Losing the surface ends playback entirely; the caller must call play or replay
        // afterwards.
        release()
    }

    /**
     * Normal path is Idle, Preparing, Prepared, Playing. Paused, Completed, Stoped and Released
     * come from the methods above, and Error comes from onError.
     */
    enum class State {
        Idle,
        Preparing,
        Prepared,
        Playing,
        Paused,
        Stoped,
        Completed,
        Released,
        Error;
    }

    enum class Orientation {
        Landscape,
        Port
    }

    /**
     * setAspectRatio passes the chosen value straight to the SurfaceView's aspect.
     */
    enum class AspectRatio {
        Auto,
        FillParent,
        FitParent,
        WrapContent,
        Size_16_9,
        Size_4_3,
        MatchParent
    }

    /**
     * Hardward turns mediacodec on and Software turns it off; Auto decides from the video size in
     * configureDecoder.
     */
    enum class DecodeType {
        Hardward, Software, Auto
    }

}
