/*
 * Formats statistics from the ijk player into a readable debug text. Formatter holds helpers that
 * use decimal 1000-based units and Locale.US, so decimal points always print as dots.
 * buildDebugInfo reads decoder, frame-rate, cache, speed and size values from the view's
 * IjkMediaPlayer and appends each as a "key:value" line through appendLine. FORMATTER is the
 * single shared instance that buildDebugInfo itself calls.
 */
package me.belnovo.zhibo.utils

import me.belnovo.zhibo.R
import me.belnovo.zhibo.view.videoview.SurfaceRenderView
import me.belnovo.zhibo.view.videoview.TVMaoVideoView
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.util.Locale

object MediaStats {
    val FORMATTER = Formatter()

    class Formatter {
        // 1500 gives "1.50 sec" and 999 gives "999 msec".
        fun formatDuration(time_ms: Long): String {
            return if (time_ms >= 1000) {
                java.lang.String.format(Locale.US, "%.2f sec", time_ms.toFloat() / 1000)
            } else {
                java.lang.String.format(Locale.US, "%d msec", time_ms)
            }
        }

        // Sizes of 100,000 bytes or more print in MB, so 250000 becomes "0.25 MB". Sizes from 100
        // to 99,999 print in KB, so 2500 becomes "2.5 KB". Anything below 100 prints in bytes.
        fun formatSize(size_bytes: Long): String {
            return if (size_bytes >= 100 * 1000) {
                java.lang.String.format(Locale.US, "%.2f MB", size_bytes / 1000.0f / 1000)
            } else if (size_bytes >= 100) {
                java.lang.String.format(Locale.US, "%.1f KB", size_bytes.toFloat() / 1000)
            } else {
                java.lang.String.format(Locale.US, "%d B", size_bytes)
            }
        }

        // For example, 5000 bytes over 2000 ms is 2500 B/s, which prints as "2.5 KB/s". A
        // non-positive byte count or elapsed time yields "0 B/s".
        fun formatSpeed(bytes: Long, elapsed_milli: Long): String {
            if (elapsed_milli <= 0)
                return "0 B/s"
            return if (bytes <= 0) {
                "0 B/s"
            } else {
                val bytes_per_sec = bytes.toFloat() * 1000.0f / elapsed_milli
                if (bytes_per_sec >= 1000 * 1000)
                    String.format(Locale.US, "%.2f MB/s", bytes_per_sec / 1000 / 1000)
                else if (bytes_per_sec >= 1000)
                    String.format(Locale.US, "%.1f KB/s", bytes_per_sec / 1000)
                else
                    String.format(Locale.US, "%d B/s", bytes_per_sec.toLong())
            }
        }

        fun buildDebugInfo(video: TVMaoVideoView): String {
            // Throws when the view's player has no ijkPlayer, so call this only while an ijk
            // player is attached.
            val mp = video.mediaplayer.ijkPlayer ?: throw NullPointerException()
            val sb = StringBuilder()
            val decoder = mp.videoDecoder
            when (decoder) {
                IjkMediaPlayer.FFP_PROPV_DECODER_AVCODEC -> appendLine(sb, "vdec", "avcodec")
                IjkMediaPlayer.FFP_PROPV_DECODER_MEDIACODEC -> appendLine(sb, "vdec", "MediaCodec")
                else -> appendLine(sb, "vdec", "")
            }

            val vOutFps = mp.videoOutputFramesPerSecond
            val vDecFps = mp.videoDecodeFramesPerSecond
            // The decode rate comes first and the output rate second.
            val fpsStr = java.lang.String.format(Locale.US, "%.2f / %.2f", vDecFps, vOutFps)
            appendLine(sb, "fps", fpsStr)

            val vCachedDuration = mp.videoCachedDuration
            val aCachedDuration = mp.audioCachedDuration
            val vCachedBytes = mp.videoCachedBytes
            val aCachedBytes = mp.audioCachedBytes
            val tcpSpeed = mp.tcpSpeed
            val bitRate = mp.bitRate
            val seekLoadDuration = mp.seekLoadDuration

            var valueStr = java.lang.String.format(Locale.US, "%s, %s",
                    MediaStats.FORMATTER.formatDuration(vCachedDuration),
                    MediaStats.FORMATTER.formatSize(vCachedBytes))
            appendLine(sb, "v_cache", valueStr)

            valueStr = java.lang.String.format(Locale.US, "%s, %s",
                    MediaStats.FORMATTER.formatDuration(aCachedDuration),
                    MediaStats.FORMATTER.formatSize(aCachedBytes))
            appendLine(sb, "a_cache", valueStr)

            valueStr = java.lang.String.format(Locale.US, "%d ms",
                    seekLoadDuration)
            appendLine(sb, "seek_load_cost", valueStr)

            // Passing 1000 ms as the elapsed time makes formatSpeed treat tcpSpeed as bytes per
            // second.
            valueStr = java.lang.String.format(Locale.US, "%s",
                    MediaStats.FORMATTER.formatSpeed(tcpSpeed, 1000))
            appendLine(sb, "tcp_speed", valueStr)

            // The raw bitRate is divided by 1000 before printing, so 1,500,000 shows as "1500.00
            // kbs".
            valueStr = java.lang.String.format(Locale.US, "%.2f kbs",
                    (bitRate.toFloat() / 1000))
            appendLine(sb, "bit_rate", valueStr)
            appendLine(sb, "video size", "" + mp.videoWidth + "," + mp.videoHeight + "-" + mp.videoSarNum + "," + mp.videoSarDen)
            // The view size is read from the SurfaceRenderView with id sv_tvmao_video inside the
            // video view.
            appendLine(sb, "view size", "" + video.findViewById<SurfaceRenderView>(R.id.sv_tvmao_video).width + "," + video.findViewById<SurfaceRenderView>(R.id.sv_tvmao_video).height)
            appendLine(sb, "progress", AppContext.formatTime(video.mediaplayer.currentPosition) + "/" + AppContext.formatTime(video.mediaplayer.duration.toLong()))
            appendLine(sb, "videoOutputFramesPerSecond", "" + mp.videoOutputFramesPerSecond)
            appendLine(sb, "url", video.playInfo ?: "")
            return sb.toString()
        }

        // Every entry ends with a newline, so the finished text also ends with one.
        fun appendLine(sb: StringBuilder, key: String, res: String) {
            sb.append(key + ":" + res + "\n")
        }
    }
}
