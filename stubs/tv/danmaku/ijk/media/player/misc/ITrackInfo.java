package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for ijkplayer's track description; the app only passes it through.
 */
public interface ITrackInfo {
}
