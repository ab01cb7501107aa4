/*
 * Immutable record of a channel's name, url and thumnail; the constructor takes name first, then
 * url, then thumnail, which is not the field order.
 */
package me.belnovo.zhibo.bean;

public class Channel {

    public final String url;
    public final String name;
    public final String thumnail;

    public Channel(String name, String url, String thumnail) {
        this.name = name;
        this.url = url;
        this.thumnail = thumnail;
    }
}
