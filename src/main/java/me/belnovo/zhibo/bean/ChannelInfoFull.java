/*
 * Holds a parsed live-channel answer, and PlayerActivity3 picks its channel from
 * getChannelDataList.
 */
package me.belnovo.zhibo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of /m/showlivingchannelv2: the live channels and the channel categories.
 */
public class ChannelInfoFull implements Serializable {
    /**
     * Starts empty, so an answer without channels reads as an empty list. channelCategory has no
     * default and stays null.
     */
    private List<ChannelInfo> channelDataList = new ArrayList<>();
    private List<LiveJarFullBean.channel_category> channelCategory;

    public List<ChannelInfo> getChannelDataList() {
        return channelDataList;
    }

    public List<LiveJarFullBean.channel_category> getChannelCategory() {
        return channelCategory;
    }
}
