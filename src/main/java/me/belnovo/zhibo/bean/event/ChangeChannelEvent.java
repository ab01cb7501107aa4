package me.belnovo.zhibo.bean.event;

/**
 * The player's current channel or program changed.
 */
public class ChangeChannelEvent {
}
