/*
 * Plays either a live channel or a VOD program, chosen in loadData by whether the intent carries a
 * program extra. The live route takes the channel list, then the channel's current program, then
 * LiveSourceLoader. The VOD route takes the episode list, then the stored watch history, then
 * DianboParser for one episode. Both routes end in sourceListener, which starts the first source
 * to resolve and keeps sourceAdapter's list in step. pair, episodes and startPosition are the
 * state these steps share, and the position reaches DianboHistoryControl on a PROGRESS_PERIOD
 * timer, on pause and on destroy.
 */
package me.belnovo.zhibo.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import java.util.Timer
import de.greenrobot.event.EventBus
import me.belnovo.zhibo.R
import me.belnovo.zhibo.activity.base.BaseActivity
import me.belnovo.zhibo.adapter.ChannelInfoAdapter
import me.belnovo.zhibo.adapter.VideoSourceAdapter
import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.ChannelInfoFull
import me.belnovo.zhibo.bean.ChooseNumBean
import me.belnovo.zhibo.bean.DianboBean
import me.belnovo.zhibo.bean.TvWallListBean
import me.belnovo.zhibo.bean.event.ChangeChannelEvent
import me.belnovo.zhibo.bean.event.ShowEvpEvent
import me.belnovo.zhibo.bean.event.SwitchEpiEvent
import me.belnovo.zhibo.bean.video.VideoSource
import me.belnovo.zhibo.bean.video.VideoSourceAdapterBean
import me.belnovo.zhibo.fragment.VideoInfoFragment
import me.belnovo.zhibo.model.BaseParseControl
import me.belnovo.zhibo.model.ChannelProgramPair
import me.belnovo.zhibo.model.DianboHistoryControl
import me.belnovo.zhibo.model.DianboParser
import me.belnovo.zhibo.model.LiveSourceLoader
import me.belnovo.zhibo.model.TvControl
import me.belnovo.zhibo.model.net.callback.LoadingIndicator
import me.belnovo.zhibo.model.net.callback.ResponseHandler
import me.belnovo.zhibo.model.request.ApiResult
import me.belnovo.zhibo.popup.InputCommandDialog
import me.belnovo.zhibo.utils.AppContext
import me.belnovo.zhibo.utils.Logger2
import me.belnovo.zhibo.utils.MediaStats
import me.belnovo.zhibo.utils.TaskExecutor
import me.belnovo.zhibo.utils.ThreadHelper
import me.belnovo.zhibo.utils.TimerUtils
import me.belnovo.zhibo.view.videoview.TVMaoVideoView
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * The player of a live channel or a VOD program: the video on top, the program's info tabs
 * (VideoInfoFragment) and the list of parsed sources below.
 */
class PlayerActivity3 : BaseActivity() {
    /**
     * Stays null until loadProgram or loadVod builds it. reportSwitch returns early while it is
     * null, and every history call and getCurrentChannelPair read it.
     */
    private var pair: ChannelProgramPair? = null
    /**
     * Built with this activity at construction and used for every request and for the switch
     * report.
     */
    private val tvControl = TvControl(this)
    /**
     * Holds the parsed sources shown in the list. Its selectedPosition marks the bean that plays,
     * and onDestroy reads that bean's vendor.
     */
    private val sourceAdapter = VideoSourceAdapter()
    /**
     * These views are assigned in initViews. A Kotlin lateinit read before assignment throws, so
     * no other method may touch them earlier.
     */
    private lateinit var videoView: TVMaoVideoView
    private lateinit var loadingView: View
    private lateinit var errorView: TextView
    private lateinit var debugView: TextView
    private lateinit var webviewFrame: ViewGroup
    /**
     * Filled by loadChooseNum from the episode answer and left null on the live route.
     * switchEpisode looks indexes up here.
     */
    private var episodes: List<ChooseNumBean.vodDataList>? = null
    /**
     * Stays -1 on the live route, so onDestroy writes a history record only after switchEpisode
     * has picked an episode.
     */
    private var episodeIndex = -1
    /** Where the next source that resolves starts playing. */
    private var startPosition = 0L
    /**
     * Only loadVod schedules it. The live route leaves it null, which the safe call in onDestroy
     * allows.
     */
    private var progressTimer: Timer? = null
    /** The position of the video that the last play_url command replaced. */
    private var positionBeforeUrl = 0L
    /** The source list position whose switch is reported once it plays or fails; -1 for none. */
    private var switchingTo = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutNoToolbar(R.layout.activity_player)
        // Pairs with the unregister at the start of onDestroy. Command events reach
        // onEventMainThread only in between.
        EventBus.getDefault().register(this)
    }

    /** A command from the command dialog (sendCommand, sendFilterCommand). */
    class Command(val command: String, val data: String?, val filter: InputCommandDialog.GetFilter?)

    /** Carries out the commands whose effect the player names; the others are only logged. */
    fun onEventMainThread(command: Command) {
        Logger2.log("player command:${command.command},${command.data}")
        /**
         * Read once per command for set_speed and play_url.
         */
        val mediaplayer = videoView.mediaplayer
        when (command.command) {
            "player_info" -> showDebug(MediaStats.FORMATTER.buildDebugInfo(videoView))
            "video_info" -> showDebug(videoView.infoStr.toString() + videoView.errStr)
            "copy_video_url" -> AppContext.copyToClipboard(videoView.playInfo)
            "set_speed" -> mediaplayer.setPlaybackSpeed(command.data?.toFloatOrNull() ?: if (mediaplayer.playbackSpeed == 1f) 2f else 1f)
            "play_url" -> command.data?.let {
                positionBeforeUrl = mediaplayer.currentPosition
                videoView.play(it)
            }
            "seek_progress" -> videoView.seekTo(command.data?.toLongOrNull() ?: positionBeforeUrl)
            "show_verdor" -> {
                // The flag is static, so it changes every VideoSourceAdapter, though only this
                // list is redrawn here.
                VideoSourceAdapter.showVendor = !VideoSourceAdapter.showVendor
                sourceAdapter.notifyDataSetChanged()
            }
            "show_weight" -> ChannelInfoAdapter.showDebugInfo = !ChannelInfoAdapter.showDebugInfo
            "show_all_sources" -> showDebug(sourceAdapter.items.joinToString("\n") { "${it.vendorName} ${it.vendor} ${it.quality} ${it.url}" })
            "show_play_code" -> if (command.data == "1") {
                showDebug(sourceAdapter.getSelectedItem()?.let { "${it.vendor}|${it.quality}|${it.url}" } ?: "")
            } else {
                debugView.visibility = View.GONE
            }
            "log_on_screen" -> showDebug(command.filter?.onGetFilter() ?: "")
        }
    }

    /**
     * Every debug command shares this one view, so each call replaces the earlier text.
     */
    private fun showDebug(text: String) {
        debugView.text = text
        debugView.visibility = View.VISIBLE
    }

    override fun initViews(rootView: View) {
        videoView = findViewById(R.id.video_view) as TVMaoVideoView
        loadingView = findViewById(R.id.pb_player_loading)
        errorView = findViewById(R.id.tv_player_error) as TextView
        debugView = findViewById(R.id.tv_player_debug) as TextView
        webviewFrame = findViewById(R.id.fl_webview_frame) as ViewGroup
        (findViewById(R.id.lv_video_sources) as ListView).adapter = sourceAdapter
        videoView.loadingView = loadingView
        addCallback(videoView)
    }

    override fun initEvents() {
        (findViewById(R.id.lv_video_sources) as ListView).setOnItemClickListener { _, _, position, _ -> switchSource(position) }
        videoView.onPrepareSuccessListener = object : TVMaoVideoView.OnPrepareSuccessListener {
            override fun onPrepareSuccess(mp: IMediaPlayer?) {
                // A prepared source enables the controller and reports result 3. reportSwitch
                // ignores the report when no user switch is pending.
                videoView.showController = true
                reportSwitch(3)
            }
        }
        videoView.onErrorListener = object : TVMaoVideoView.OnPlayErrorListener {
            override fun onPlayError(info: String?) {
                // The failure is reported before the error text replaces the loading view.
                reportSwitch(2)
                showError(getString(R.string.player_play_failed))
            }
        }
    }

    override fun loadData() {
        // A missing extra casts to null, which sends control down the live route.
        val program = intent.getSerializableExtra(EXTRA_PROGRAM) as DianboBean.list.programList?
        if (program != null) {
            loadVod(program)
            return
        }
        val cid = intent.getStringExtra(EXTRA_CID)
        // Nothing is requested until start() at the end, and the answer arrives in onResult.
        tvControl.requestLivingChannels(object : ResponseHandler<ChannelInfoFull>() {
            override fun onResult(result: ApiResult<ChannelInfoFull>) {
                // A null answer or null list becomes empty, which ends in the no-source error.
                val channels = result.data?.channelDataList.orEmpty()
                // A null cid takes the first channel. Otherwise the ids must be equal, so cid "12"
                // against a list without "12" shows the error.
                val channel = channels.firstOrNull { cid == null || it.channelId == cid }
                if (channel == null) {
                    showError(getString(R.string.player_no_source))
                } else {
                    loadProgram(channel)
                }
            }
        }).start()
    }

    /** The channel's current program, then the pair, the info tabs and the sources. */
    private fun loadProgram(channel: ChannelInfo) {
        tvControl.requestTvWallListOf(listOf(channel), object : ResponseHandler<TvWallListBean>() {
            override fun onResult(result: ApiResult<TvWallListBean>) {
                // The program is null when the answer has no entry for this channel, and the pair
                // is built with it anyway.
                val program = result.data?.pgs?.firstOrNull { it.cid == channel.channelId }
                pair = ChannelProgramPair(channel, program)
                // The event goes out after pair is set, so listeners calling getCurrentChannelPair
                // see the new pair.
                EventBus.getDefault().post(ChangeChannelEvent())
                showInfo()
                loadLiveSources(channel.channelId)
            }
        }).start()
    }

    /**
     * The program's episodes, then the one stored in the watch history (or the first) from its
     * stored position. The history is read on TaskExecutor, after the writes queued there.
     */
    private fun loadVod(program: DianboBean.list.programList) {
        // The second argument is null on this route. The episode is attached later through
        // vodProgram in switchEpisode.
        pair = ChannelProgramPair(program, null)
        EventBus.getDefault().post(ChangeChannelEvent())
        showInfo()
        loadChooseNum(program.typeId, program.programId, null, true, false, object : ResponseHandler<ChooseNumBean>() {
            override fun onResult(result: ApiResult<ChooseNumBean>) {
                // loadChooseNum stores episodes before calling this handler, so the flag reflects
                // this answer.
                EventBus.getDefault().post(ShowEvpEvent(!episodes.isNullOrEmpty()))
                // The database read runs off the UI thread, then the episode switch returns to it
                // because it touches views and the adapter.
                TaskExecutor.getInstance().execute {
                    val history = DianboHistoryControl.getHistoryDb(applicationContext).findByProgramId(program.programId)
                    ThreadHelper.runOnUiThread(Runnable {
                        // No history gives index 0. A stored index outside the list, such as 4
                        // with three episodes, restarts at episode 0 from position 0.
                        val index = history?.jishu?.toInt() ?: 0
                        if (index in 0 until (episodes?.size ?: 0)) {
                            switchEpisode(index, history?.position ?: 0, false, false)
                        } else {
                            // With no episodes at all, switchEpisode returns at once, so nothing
                            // plays.
                            switchEpisode(0, 0, false, false)
                        }
                    })
                }
            }
        })
        // PROGRESS_PERIOD is passed for both timing arguments. Each tick saves the position only
        // in the Playing state.
        progressTimer = TimerUtils.schedule(PROGRESS_PERIOD, PROGRESS_PERIOD, object : TimerUtils.SimpleTimerCallback() {
            override fun onTimer(count: Int) {
                if (videoView.state == TVMaoVideoView.State.Playing) {
                    DianboHistoryControl.updateProgress(applicationContext, pair, videoView.mediaplayer.currentPosition)
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // A paused position is saved too. Any other state saves nothing.
        if (videoView.state == TVMaoVideoView.State.Playing || videoView.state == TVMaoVideoView.State.Paused) {
            DianboHistoryControl.updateProgress(applicationContext, pair, videoView.mediaplayer.currentPosition)
        }
    }

    override fun onDestroy() {
        // Unregistering first stops commands from reaching views that are being torn down.
        EventBus.getDefault().unregister(this)
        progressTimer?.cancel()
        // The record needs both a selected source and a chosen episode. It reads the player
        // position before super.onDestroy runs.
        val playing = sourceAdapter.getSelectedItem()
        if (playing != null && episodeIndex >= 0) {
            DianboHistoryControl.saveRecord(applicationContext, playing.vendor.toShort(), episodeIndex, videoView.mediaplayer.currentPosition, pair)
        }
        super.onDestroy()
    }

    private fun showInfo() {
        // The lookup keeps a repeated showInfo call from adding a second fragment.
        // commitAllowingStateLoss lets a late network answer add the fragment after the state is
        // saved, where commit would throw.
        if (supportFragmentManager.findFragmentById(R.id.fl_video_info) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_video_info, VideoInfoFragment()).commitAllowingStateLoss()
        }
    }

    private fun loadLiveSources(cid: String?) {
        // Sources come from the pair that loadProgram has just set. Null or empty shows the error
        // and starts no loader.
        val sources = pair?.zhiboSourceUrls
        if (sources == null || sources.isEmpty()) {
            showError(getString(R.string.player_no_source))
            return
        }
        LiveSourceLoader.loadSources(cid, sources, sourceListener)
    }

    private val sourceListener = object : BaseParseControl.ParseListener {
        override fun onFirstSuccess(source: VideoSource, index: Int) {
            // The first bean of the first source to resolve plays at startPosition, while the
            // user's own choice goes through switchSource.
            source.toAdapterBeanList().firstOrNull()?.let { play(it) }
        }

        override fun onEachParsed(slots: Array<BaseParseControl.ParseSlot>, index: Int, hasList: Boolean) {
            val playing = sourceAdapter.getSelectedItem()?.url
            val beans = BaseParseControl.toAdapterBeans(slots)
            // indexOfFirst gives -1 when the playing url is gone, which is clamped to 0. With that
            // url at index 2 of the new list, 2 stays selected. The selection is set before the
            // items are replaced.
            sourceAdapter.selectedPosition = Math.max(0, beans.indexOfFirst { it.url == playing })
            sourceAdapter.replaceAll(beans)
        }

        override fun onAllFinished(slots: Array<BaseParseControl.ParseSlot>, total: Int) {
            // Only a total of zero shows an error; any other total leaves the playing source
            // alone.
            if (total == 0) {
                showError(getString(R.string.player_no_source))
            }
        }
    }

    /**
     * switchSource passes no position, so a chosen source also starts at startPosition rather than
     * at the current position.
     */
    private fun play(bean: VideoSourceAdapterBean, position: Long = startPosition) {
        errorView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        // video_type 1 selects MULTIPLE_VIDEO, and any other value plays as NORMAL_VIDEO.
        val type = if (bean.channelLiveInfos.video_type == 1) videoView.MULTIPLE_VIDEO else videoView.NORMAL_VIDEO
        videoView.play(bean.url, null, position, type)
    }

    private fun switchSource(position: Int) {
        val bean = sourceAdapter.getItem(position) as VideoSourceAdapterBean
        sourceAdapter.selectedPosition = position
        sourceAdapter.notifyDataSetChanged()
        // Set before play so that the prepare or error callback reports this row.
        switchingTo = position
        play(bean)
    }

    /** Reports the outcome of the source the user chose: 3 when it plays, 2 when it fails. */
    private fun reportSwitch(result: Int) {
        val cid = pair?.getCid()
        // With no pending switch, a row past the list's current size, or no cid, nothing is sent
        // and switchingTo keeps its value.
        if (switchingTo < 0 || switchingTo >= sourceAdapter.count || cid == null) {
            return
        }
        val bean = sourceAdapter.getItem(switchingTo) as VideoSourceAdapterBean
        tvControl.reportLiveSwitch(result, cid.toInt(), switchingTo, bean.channelLiveInfos)
        // Cleared after sending so one switch is reported only once, even if both callbacks fire.
        switchingTo = -1
    }

    private fun showError(message: String) {
        // Hides the loading view so that it does not cover the message.
        loadingView.visibility = View.GONE
        errorView.text = message
        errorView.visibility = View.VISIBLE
    }

    /**
     * Null until the first program answer or loadVod.
     */
    fun getCurrentChannelPair(): ChannelProgramPair? = pair

    /** The program's episodes (/m/objectvodv3), kept for switchEpisode and handed to handler. */
    fun loadChooseNum(typeId: String?, programId: String?, indicator: LoadingIndicator?, showLoading: Boolean,
                      fromUser: Boolean, handler: ResponseHandler<ChooseNumBean>) {
        // The indicator listens on the caller's handler, not on the inner one.
        if (indicator != null) {
            handler.addListener(indicator)
        }
        tvControl.requestChooseNum(typeId, programId, object : ResponseHandler<ChooseNumBean>() {
            override fun onResult(result: ApiResult<ChooseNumBean>) {
                // Episodes are stored before the handler runs, so the handler and switchEpisode
                // see this answer. Null data clears them.
                episodes = result.data?.vodDataList
                handler.onResult(result)
            }
        })
    }

    /** Parses the sources of episode index and plays the first that resolves, from position. */
    fun switchEpisode(index: Int, position: Long, fromUser: Boolean, keepSource: Boolean) {
        // An index outside the list, or no list at all, returns before any state changes.
        val episode = episodes?.getOrNull(index) ?: return
        episodeIndex = index
        startPosition = position
        pair?.vodProgram = episode
        DianboHistoryControl.updateEpisode(applicationContext, index, pair)
        EventBus.getDefault().post(SwitchEpiEvent(index))
        // The old episode's sources are cleared so that the list fills only with this episode's
        // results.
        sourceAdapter.replaceAll(emptyList())
        DianboParser.parseEpisodes(episode.videoDataList.orEmpty(), webviewFrame, sourceListener)
    }

    companion object {
        const val EXTRA_CID = "cid"
        const val EXTRA_PROGRAM = "program"
        /**
         * The interval of the VOD progress save, in the same unit TimerUtils takes.
         */
        private const val PROGRESS_PERIOD = 5000L

        private fun launch(context: Context, intent: Intent) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android throws.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun startChannel(context: Context, cid: String?) {
            launch(context, Intent(context, PlayerActivity3::class.java).putExtra(EXTRA_CID, cid))
        }

        fun startVod(context: Context, program: DianboBean.list.programList) {
            launch(context, Intent(context, PlayerActivity3::class.java).putExtra(EXTRA_PROGRAM, program))
        }

        /** Delivered to the running player, if any. */
        fun sendCommand(context: Context, command: String, data: String?) {
            EventBus.getDefault().post(Command(command, data, null))
        }

        fun sendFilterCommand(context: Context, command: String, filter: InputCommandDialog.GetFilter) {
            // Data is null here, so log_on_screen reads its text from filter instead.
            EventBus.getDefault().post(Command(command, null, filter))
        }
    }
}
