/*
 * Wraps any IMediaPlayer and forwards every IMediaPlayer call to it unchanged. It also adds speed,
 * TCP speed, option and header-aware data source calls, and these reach only an IjkMediaPlayer.
 * Those extras find the ijk player in one of two ways, checked in order with is-tests: as the
 * wrapped object itself, or as the player field of a PlayerHolder. For any other wrapped type the
 * getters return null or zero and the setters do nothing. Callers can therefore treat the wrapper
 * as a plain IMediaPlayer and call the extras without checking the player type first.
 */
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
 * Holds no state besides fallbackPlayer, so all playback state lives in the wrapped player and
 * each call reads it fresh.
 */
class DelegatingMediaPlayer(private val fallbackPlayer: IMediaPlayer) : IMediaPlayer {

    /**
     * Exposes the underlying IjkMediaPlayer for direct calls. Null means the wrapped player is
     * neither an IjkMediaPlayer nor a PlayerHolder, so callers must null-check before use.
     */
    val ijkPlayer: IjkMediaPlayer?
        get() = when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer
            is PlayerHolder -> fallbackPlayer.player
            else -> null
        }

    /**
     * Returns 0 both for non-ijk players and when the ijk player itself reports 0, so the two
     * cases cannot be told apart from the result.
     */
    val tcpSpeed: Long
        get() = when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer.tcpSpeed
            is PlayerHolder -> fallbackPlayer.player.tcpSpeed
            else -> 0
        }

    /**
     * Calls getSpeed with 0f as its argument on the ijk player. Other player types yield 0f, so a
     * 0f result cannot be told apart from an ijk player reporting 0f.
     */
    val playbackSpeed: Float
        get() = when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer.getSpeed(0f)
            is PlayerHolder -> fallbackPlayer.player.getSpeed(0f)
            else -> 0f
        }

    fun setPlaybackSpeed(speed: Float) {
        // A when used as a statement needs no else branch, so for other player types the call is
        // dropped without any error.
        when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer.setSpeed(speed)
            is PlayerHolder -> fallbackPlayer.player.setSpeed(speed)
        }
    }

    /**
     * Both option setters hand category, name and value straight to setOption. Other players
     * ignore them.
     */
    fun setStringOption(category: Int, name: String, value: String) {
        when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer.setOption(category, name, value)
            is PlayerHolder -> fallbackPlayer.player.setOption(category, name, value)
        }
    }

    /**
     * Uses the same dispatch as setStringOption; the Long overload of setOption is chosen by the
     * value's type.
     */
    fun setLongOption(category: Int, name: String, value: Long) {
        when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer.setOption(category, name, value)
            is PlayerHolder -> fallbackPlayer.player.setOption(category, name, value)
        }
    }

    /**
     * Only a direct IjkMediaPlayer receives the headers. A PlayerHolder gets setDataSource(path)
     * on the holder itself rather than on its player, and the headers are dropped. For any other
     * player this call sets no data source at all, and the plain setDataSource overloads are the
     * way to reach those players.
     */
    fun setDataSourceWithHeaders(path: String, headers: Map<String, String>) {
        when (fallbackPlayer) {
            is IjkMediaPlayer -> fallbackPlayer.setDataSource(path, headers)
            is PlayerHolder -> fallbackPlayer.setDataSource(path)
        }
    }

    /**
     * From here on, each override forwards to fallbackPlayer with no checks or added logic. Return
     * values, exceptions and listener registrations behave exactly as the wrapped player defines
     * them.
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

    override fun seekTo(position: Long) {
        fallbackPlayer.seekTo(position)
    }

    override fun setAudioStreamType(type: Int) {
        fallbackPlayer.setAudioStreamType(type)
    }

    @Throws(IOException::class)
    override fun setDataSource(context: Context, uri: Uri) {
        fallbackPlayer.setDataSource(context, uri)
    }

    /**
     * Headers may be null and are passed through as is; the wrapped player decides how to treat
     * them.
     */
    @TargetApi(14)
    @Throws(IOException::class)
    override fun setDataSource(context: Context, uri: Uri, headers: Map<String, String>?) {
        fallbackPlayer.setDataSource(context, uri, headers)
    }

    @Throws(IOException::class)
    override fun setDataSource(fd: FileDescriptor) {
        fallbackPlayer.setDataSource(fd)
    }

    override fun setDataSource(path: String) {
        fallbackPlayer.setDataSource(path)
    }

    override fun setDataSource(source: IMediaDataSource) {
        fallbackPlayer.setDataSource(source)
    }

    override fun setDisplay(holder: SurfaceHolder) {
        fallbackPlayer.setDisplay(holder)
    }

    override fun setKeepInBackground(keep: Boolean) {
        fallbackPlayer.setKeepInBackground(keep)
    }

    override fun setLogEnabled(enabled: Boolean) {
        fallbackPlayer.setLogEnabled(enabled)
    }

    /**
     * Kotlin maps the isLooping property assignment to the wrapped player's setLooping.
     */
    override fun setLooping(looping: Boolean) {
        fallbackPlayer.isLooping = looping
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

    override fun setScreenOnWhilePlaying(on: Boolean) {
        fallbackPlayer.setScreenOnWhilePlaying(on)
    }

    override fun setSurface(surface: Surface) {
        fallbackPlayer.setSurface(surface)
    }

    override fun setVolume(left: Float, right: Float) {
        fallbackPlayer.setVolume(left, right)
    }

    override fun setWakeMode(context: Context, mode: Int) {
        fallbackPlayer.setWakeMode(context, mode)
    }

    override fun start() {
        fallbackPlayer.start()
    }

    override fun stop() {
        fallbackPlayer.stop()
    }

}
