package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's subtitle text; the stand-in player has no subtitles.
 */
public final class IjkTimedText {
}
