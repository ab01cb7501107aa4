/*
 * Forwards every IMediaPlayer call to the wrapped IjkMediaPlayer by Kotlin delegation and
 * overrides only setDataSource. A path without a pipe goes straight through. Otherwise the lines
 * are rewritten into a playlist file, and that file's path becomes the source.
 */
package me.belnovo.zhibo.view.videoview

import android.content.Context
import java.io.File
import me.belnovo.zhibo.plugin.VideoSectionUrlParser
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * The player of a video split into sections. Its data source is one "durationMs|url" line per
 * section (PluginJarManager's flattened url list); each section url goes through the section
 * parser when one is set, and the sections play in order from an ffconcat playlist on player.
 * Everything else is player's.
 */
class PlayerHolder private constructor(private val context: Context, val player: IjkMediaPlayer) : IMediaPlayer by player {
    private var sectionParser: VideoSectionUrlParser? = null

    constructor(context: Context) : this(context, IjkMediaPlayer())

    fun setVideoSectionParser(parser: VideoSectionUrlParser) {
        sectionParser = parser
    }

    override fun setDataSource(path: String) {
        if (!path.contains("|")) {
            player.setDataSource(path)
            return
        }
        // The playlist path is fixed, so each call overwrites the previous playlist.
        val playlist = File(context.cacheDir, "sections.ffconcat")
        // Every line needs a pipe and a whole-number millisecond duration, or split or toLong
        // throws. For example, 30000|u1 becomes file u1 and duration 30.0. With no parser set,
        // urls are written as given.
        playlist.writeText("ffconcat version 1.0\n" + path.lines().joinToString("") { line ->
            val (duration, url) = line.split("|", limit = 2)
            "file ${sectionParser?.getVideoUrl(url) ?: url}\nduration ${duration.toLong() / 1000.0}\n"
        })
        player.setDataSource(playlist.path)
    }
}
