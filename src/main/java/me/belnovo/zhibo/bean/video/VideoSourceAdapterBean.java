/*
 * One row in a source list: it wraps a single channelLiveInfos entry and the VideoSource it came
 * from. The getters forward to the wrapped entry, and needParse asks the parent.
 */
package me.belnovo.zhibo.bean.video;

import me.belnovo.zhibo.bean.ChannelInfo;

public class VideoSourceAdapterBean {
    private ChannelInfo.channelLiveInfos channelLiveInfos;
    private VideoSource videoSource;
    private int index = -1;

    public VideoSourceAdapterBean(ChannelInfo.channelLiveInfos channelLiveInfos, VideoSource videoSource) {
        this.channelLiveInfos = channelLiveInfos;
        this.videoSource = videoSource;
    }

    public ChannelInfo.channelLiveInfos getChannelLiveInfos() {
        return channelLiveInfos;
    }

    /**
     * These getters forward to the wrapped entry and throw NullPointerException if the bean was
     * built with a null entry.
     */
    public int getQuality() {
        return channelLiveInfos.getQuality();
    }

    public String getUrl() {
        return channelLiveInfos.getUrl();
    }

    public int getVendor() {
        return channelLiveInfos.getVendor();
    }

    public String getVendorName() {
        return channelLiveInfos.getVendorName();
    }

    /**
     * False when no parent was given; otherwise the answer follows the parent, so every row of one
     * VideoSource gives the same result.
     */
    public boolean needParse() {
        return videoSource != null && videoSource.needParse();
    }
}
