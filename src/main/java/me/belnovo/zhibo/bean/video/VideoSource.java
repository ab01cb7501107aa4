/*
 * Pairs one channel source with the list of entries parsed from it and flattens them into
 * VideoSourceAdapterBean rows, each pointing back to this VideoSource. A source whose vendor is
 * UrlParserPlugin.URL_VENDOR is used as is and never needs parsing; for any other vendor, the
 * parsed list stays null until parsing has happened.
 */
package me.belnovo.zhibo.bean.video;

import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.bean.ChannelInfo;
import me.belnovo.zhibo.plugin.UrlParserPlugin;

public class VideoSource {
    private ChannelInfo.channelLiveInfos sourceLiveInfo;
    private List<ChannelInfo.channelLiveInfos> parsedLiveInfo;

    public VideoSource(ChannelInfo.channelLiveInfos sourceLiveInfo, List<ChannelInfo.channelLiveInfos> parsedLiveInfo) {
        this.sourceLiveInfo = sourceLiveInfo;
        this.parsedLiveInfo = parsedLiveInfo;
    }

    public List<ChannelInfo.channelLiveInfos> getParsedLiveInfo() {
        return parsedLiveInfo;
    }

    public ChannelInfo.channelLiveInfos getSourceLiveInfo() {
        return sourceLiveInfo;
    }

    public boolean needParse() {
        // True only while nothing has been parsed yet, a source exists and it is not the URL vendor.
        return (parsedLiveInfo == null && sourceLiveInfo != null && sourceLiveInfo.getVendor() != UrlParserPlugin.URL_VENDOR);
    }

    /**
     * Builds a new list on every call and never returns null. A source with the URL vendor yields
     * one row; otherwise there is one row per parsed entry in order, or an empty list when nothing
     * has been parsed. For example, a source of another vendor with three parsed entries gives
     * three rows.
     */
    public List<VideoSourceAdapterBean> toAdapterBeanList() {
        List<VideoSourceAdapterBean> list;
        if (sourceLiveInfo != null && sourceLiveInfo.getVendor() == UrlParserPlugin.URL_VENDOR) {
            list = new ArrayList<>();
            // The source itself is shown, and any parsed list is ignored in this case.
            list.add(new VideoSourceAdapterBean(sourceLiveInfo, this));
        } else {
            if (parsedLiveInfo != null) {
                list = new ArrayList<>();
                for(int i = 0; i < parsedLiveInfo.size(); i++) {
                    list.add(new VideoSourceAdapterBean(parsedLiveInfo.get(i), this));
                }
            } else {
                list = new ArrayList<>();
            }
        }
        return list;
    }
}
