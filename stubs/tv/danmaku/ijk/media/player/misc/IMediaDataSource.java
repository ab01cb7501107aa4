package tv.danmaku.ijk.media.player.misc;

/**
 * Stand-in for ijkplayer's custom data source type; the app only passes it through.
 */
public interface IMediaDataSource {
}
