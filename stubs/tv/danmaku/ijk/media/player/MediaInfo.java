package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's media description; the stand-in player reports none.
 */
public class MediaInfo {
}
