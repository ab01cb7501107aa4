package me.belnovo.zhibo.view.videoview

import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.view.Surface
import android.view.SurfaceHolder
import java.io.FileDescriptor
import java.io.IOException
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.MediaInfo
import tv.danmaku.ijk.media.player.misc.IMediaDataSource
import tv.danmaku.ijk.media.player.misc.ITrackInfo

/**
 * Forwards every IMediaPlayer call unchanged to fallbackPlayer. The extra members below reach
 * ijk-only features when fallbackPlayer is an IjkMediaPlayer or a PlayerHolder wrapping one. For
 * any other player they do nothing or return null or zero.
 */
class DelegatingMediaPlayer(private val fallbackPlayer: IMediaPlayer) : IMediaPlayer {

    /**
     * Null unless fallbackPlayer is an IjkMediaPlayer or a PlayerHolder, so callers must
     * null-check before using ijk-only APIs.
     */
    val ijkPlayer: IjkMediaPlayer?
        get() = when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer
            is PlayerHolder -> (fallbackPlayer as PlayerHolder).player
            else -> null
        }

    /**
     * Reports 0 for players without ijk support, which cannot be told apart from a measured speed
     * of zero.
     */
    val tcpSpeed2: Long
        get() = when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer.tcpSpeed
            is PlayerHolder -> (fallbackPlayer as PlayerHolder).player.tcpSpeed
            else -> 0
        }

    /**
     * The 0f argument is passed to getSpeed as given. 0f is also what comes back when no ijk
     * player is reachable.
     */
    val playbackSpeed: Float
        get() = when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer.getSpeed(0f)
            is PlayerHolder -> (fallbackPlayer as PlayerHolder).player.getSpeed(0f)
            else -> 0f
        }

    /**
     * Silently ignored for players without ijk support. Check ijkPlayer first if the change must
     * take effect.
     */
    fun setPlaybackSpeed(speed: Float) {
        when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer.setSpeed(speed)
            is PlayerHolder -> (fallbackPlayer as PlayerHolder).player.setSpeed(speed)
        }
    }

    /**
     * Both option setters hand i, str and the value straight to setOption. Other players ignore
     * them.
     */
    fun setStringOption(i: Int, str: String, str2: String) {
        when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer.setOption(i, str, str2)
            is PlayerHolder -> (fallbackPlayer as PlayerHolder).player.setOption(i, str, str2)
        }
    }

    fun setLongOption(i: Int, str: String, j: Long) {
        when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer.setOption(i, str, j)
            is PlayerHolder -> (fallbackPlayer as PlayerHolder).player.setOption(i, str, j)
        }
    }

    /**
     * Only a direct IjkMediaPlayer receives the headers. A PlayerHolder gets just the URL through
     * its own setDataSource, not its inner player's, and any other player gets no data source from
     * this call at all.
     */
    fun setDataSourceWithHeaders(str: String, map: Map<String, String>) {
        when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer.setDataSource(str, map)
            is PlayerHolder -> (fallbackPlayer as PlayerHolder).setDataSource(str)
        }
    }

    /**
     * Everything from here forwards to fallbackPlayer. Listeners, looping and lifecycle state live
     * on that player, and release() is passed on to it.
     */
    override fun getAudioSessionId(): Int {
        return fallbackPlayer.audioSessionId
    }

    override fun getCurrentPosition(): Long {
        return fallbackPlayer.currentPosition
    }

    override fun getDataSource(): String? {
        return fallbackPlayer.dataSource
    }

    override fun getDuration(): Long {
        return fallbackPlayer.duration
    }

    override fun getMediaInfo(): MediaInfo? {
        return fallbackPlayer.mediaInfo
    }

    override fun getTrackInfo(): Array<ITrackInfo>? {
        return fallbackPlayer.trackInfo
    }

    override fun getVideoHeight(): Int {
        return fallbackPlayer.videoHeight
    }

    override fun getVideoSarDen(): Int {
        return fallbackPlayer.videoSarDen
    }

    override fun getVideoSarNum(): Int {
        return fallbackPlayer.videoSarNum
    }

    override fun getVideoWidth(): Int {
        return fallbackPlayer.videoWidth
    }

    override fun isLooping(): Boolean {
        return fallbackPlayer.isLooping
    }

    override fun isPlayable(): Boolean {
        return fallbackPlayer.isPlayable
    }

    override fun isPlaying(): Boolean {
        return fallbackPlayer.isPlaying
    }

    override fun pause() {
        fallbackPlayer.pause()
    }

    override fun prepareAsync() {
        fallbackPlayer.prepareAsync()
    }

    override fun release() {
        fallbackPlayer.release()
    }

    override fun reset() {
        fallbackPlayer.reset()
    }

    override fun seekTo(j: Long) {
        fallbackPlayer.seekTo(j)
    }

    override fun setAudioStreamType(i: Int) {
        fallbackPlayer.setAudioStreamType(i)
    }

    @Throws(IOException::class)
    override fun setDataSource(context: Context, uri: Uri) {
        fallbackPlayer.setDataSource(context, uri)
    }

    @TargetApi(14)
    @Throws(IOException::class)
    override fun setDataSource(context: Context, uri: Uri, map: Map<String, String>?) {
        fallbackPlayer.setDataSource(context, uri, map)
    }

    @Throws(IOException::class)
    override fun setDataSource(fileDescriptor: FileDescriptor) {
        fallbackPlayer.setDataSource(fileDescriptor)
    }

    override fun setDataSource(str: String) {
        fallbackPlayer.setDataSource(str)
    }

    override fun setDataSource(iMediaDataSource: IMediaDataSource) {
        fallbackPlayer.setDataSource(iMediaDataSource)
    }

    override fun setDisplay(surfaceHolder: SurfaceHolder) {
        fallbackPlayer.setDisplay(surfaceHolder)
    }

    override fun setKeepInBackground(z: Boolean) {
        fallbackPlayer.setKeepInBackground(z)
    }

    override fun setLogEnabled(z: Boolean) {
        fallbackPlayer.setLogEnabled(z)
    }

    override fun setLooping(z: Boolean) {
        fallbackPlayer.isLooping = z
    }

    override fun setOnBufferingUpdateListener(onBufferingUpdateListener: IMediaPlayer.OnBufferingUpdateListener) {
        fallbackPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener)
    }

    override fun setOnCompletionListener(onCompletionListener: IMediaPlayer.OnCompletionListener) {
        fallbackPlayer.setOnCompletionListener(onCompletionListener)
    }

    override fun setOnErrorListener(onErrorListener: IMediaPlayer.OnErrorListener) {
        fallbackPlayer.setOnErrorListener(onErrorListener)
    }

    override fun setOnInfoListener(onInfoListener: IMediaPlayer.OnInfoListener) {
        fallbackPlayer.setOnInfoListener(onInfoListener)
    }

    override fun setOnPreparedListener(onPreparedListener: IMediaPlayer.OnPreparedListener) {
        fallbackPlayer.setOnPreparedListener(onPreparedListener)
    }

    override fun setOnSeekCompleteListener(onSeekCompleteListener: IMediaPlayer.OnSeekCompleteListener) {
        fallbackPlayer.setOnSeekCompleteListener(onSeekCompleteListener)
    }

    override fun setOnTimedTextListener(onTimedTextListener: IMediaPlayer.OnTimedTextListener) {
        fallbackPlayer.setOnTimedTextListener(onTimedTextListener)
    }

    override fun setOnVideoSizeChangedListener(onVideoSizeChangedListener: IMediaPlayer.OnVideoSizeChangedListener) {
        fallbackPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener)
    }

    override fun setScreenOnWhilePlaying(z: Boolean) {
        fallbackPlayer.setScreenOnWhilePlaying(z)
    }

    override fun setSurface(surface: Surface) {
        fallbackPlayer.setSurface(surface)
    }

    override fun setVolume(f: Float, f2: Float) {
        fallbackPlayer.setVolume(f, f2)
    }

    override fun setWakeMode(context: Context, i: Int) {
        fallbackPlayer.setWakeMode(context, i)
    }

    override fun start() {
        fallbackPlayer.start()
    }

    override fun stop() {
        fallbackPlayer.stop()
    }

}
