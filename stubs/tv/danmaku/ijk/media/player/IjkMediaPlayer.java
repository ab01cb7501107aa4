/*
 * Records options without applying them and drops the completion, buffering, timed-text and
 * video-size listeners, where the native player applies its options and calls those listeners.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Stand-in for ijkplayer's native player (a renderer, not available here). It decodes nothing:
 * prepareAsync reads the data source (an HLS playlist over http or an ffconcat file) on a
 * background thread, takes the duration from it (0 for a live playlist without #EXT-X-ENDLIST),
 * and answers onPrepared on the main thread, or onError when the source can't be read. It keeps
 * the started/paused state, the position (advancing with the clock and the speed while started),
 * seeks, options and speed, and fires the listeners the app sets. Like the native player, it
 * refuses a display once released.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;
    public static final int FFP_PROPV_DECODER_AVCODEC = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private volatile boolean released;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private boolean renderingStarted;
    private long duration;
    private long basePosition;
    private long startedAt;
    private float speed = 1f;
    private long tcpSpeed;
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnSeekCompleteListener onSeekComplete;

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    /**
     * The headers are dropped; ijkplayer's IjkMediaPlayer passes them on to its native HTTP
     * requests.
     */
    public void setDataSource(String path, Map<String, String> headers) {
        dataSource = path;
    }

    @Override
    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        final String source = dataSource;
        new Thread(() -> {
            long begin = System.currentTimeMillis();
            try {
                String text = read(source);
                long elapsed = Math.max(1, System.currentTimeMillis() - begin);
                final long length = durationOf(text);
                // Counts characters of the playlist per second of its one read, e.g. 50,000
                // characters in 250 ms give 200,000; the native player reports its ongoing network
                // read speed.
                final long speedBytes = text.length() * 1000L / elapsed;
                main.post(() -> {
                    if (released) {
                        return;
                    }
                    duration = length;
                    tcpSpeed = speedBytes;
                    prepared = true;
                    if (onPrepared != null) {
                        onPrepared.onPrepared(this);
                    }
                });
            } catch (IOException | RuntimeException e) {
                main.post(() -> {
                    if (!released && onError != null) {
                        onError.onError(this, 1, -1004);
                    }
                });
            }
        }).start();
    }

    private static String read(String source) throws IOException {
        InputStream in;
        if (source.startsWith("http://") || source.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            in = conn.getInputStream();
        } else {
            in = new FileInputStream(source.startsWith("file://") ? source.substring(7) : source);
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = stream.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** Sum of #EXTINF (HLS, with #EXT-X-ENDLIST) or "duration" lines (ffconcat), in ms. */
    private static long durationOf(String text) {
        boolean concat = text.startsWith("ffconcat");
        if (!concat && !text.startsWith("#EXTM3U")) {
            throw new IllegalArgumentException("not a playlist");
        }
        if (!concat && !text.contains("#EXT-X-ENDLIST")) {
            return 0;
        }
        double seconds = 0;
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0]);
            } else if (concat && line.startsWith("duration ")) {
                seconds += Double.parseDouble(line.substring(9));
            }
        }
        return (long) (seconds * 1000);
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = System.currentTimeMillis();
        if (!renderingStarted && onInfo != null) {
            renderingStarted = true;
            main.post(() -> onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0));
        }
    }

    @Override
    public void pause() {
        basePosition = getCurrentPosition();
        playing = false;
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void release() {
        stop();
        released = true;
        onPrepared = null;
        onError = null;
        onInfo = null;
        onSeekComplete = null;
    }

    @Override
    public void reset() {
        stop();
        dataSource = null;
        basePosition = 0;
        duration = 0;
    }

    @Override
    public void seekTo(long position) {
        basePosition = position;
        startedAt = System.currentTimeMillis();
        if (onSeekComplete != null) {
            main.post(() -> {
                if (onSeekComplete != null) {
                    onSeekComplete.onSeekComplete(this);
                }
            });
        }
    }

    @Override
    public long getCurrentPosition() {
        long position = basePosition;
        if (playing) {
            position += (long) ((System.currentTimeMillis() - startedAt) * speed);
        }
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    public float getSpeed(float unused) {
        return speed;
    }

    public void setSpeed(float speed) {
        basePosition = getCurrentPosition();
        startedAt = System.currentTimeMillis();
        this.speed = speed;
    }

    public long getTcpSpeed() {
        return tcpSpeed;
    }

    public int getVideoDecoder() {
        Object codec = options.get(OPT_CATEGORY_PLAYER + ":mediacodec");
        // Only a Long 1 stored through the long overload reports MediaCodec, so a string "1"
        // reports avcodec; the native player reports the decoder it actually opened.
        return Long.valueOf(1).equals(codec) ? FFP_PROPV_DECODER_MEDIACODEC : FFP_PROPV_DECODER_AVCODEC;
    }

    /** Nothing is decoded or rendered, so the renderer's own counters stay at zero. */
    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    public float getVideoDecodeFramesPerSecond() {
        return 0f;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    public long getAudioCachedBytes() {
        return 0;
    }

    public long getBitRate() {
        return 0;
    }

    public long getSeekLoadDuration() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPlayable() {
        return prepared;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public MediaInfo getMediaInfo() {
        // The native player returns a filled MediaInfo here.
        return null;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return null;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public void setAudioStreamType(int type) {
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        // Keeps the URI as text, which read opens as an http URL or a file path; the native player
        // also opens content URIs through the ContentResolver.
        dataSource = uri.toString();
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        dataSource = uri.toString();
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        // The native player plays from a file descriptor; here this always throws.
        throw new IOException("file descriptors are not supported by the stand-in");
    }

    @Override
    public void setDataSource(IMediaDataSource source) {
        throw new UnsupportedOperationException("custom data sources are not supported by the stand-in");
    }

    /** Like the native player, a released one has no surface to take and throws. */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (released) {
            throw new IllegalStateException("setVideoSurface: null mp");
        }
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setKeepInBackground(boolean keep) {
    }

    @Override
    public void setLogEnabled(boolean enabled) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean on) {
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setWakeMode(Context context, int mode) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    /**
     * The listener is dropped, so completion never fires, even once the position is held at the
     * duration; the native player calls it at end of stream.
     */
    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }
}
