/*
 * Holds a play-url response: a code, a message, a list of LiveUrl entries and an optional redirect
 * VipBean naming a source id and video id. The nested LiveUrl turns itself into something a player
 * can open through getVideoURL, which returns its url directly or, when it carries a list of
 * ParseUrl segments, writes them as an ffconcat playlist to one shared file in the app data dir
 * and returns that file's path.
 */
package me.belnovo.zhibo.bean.live;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import me.belnovo.zhibo.utils.AppContext;
import me.belnovo.zhibo.utils.Logger2;

public class LiveUrlBean {

    private static final String TAG = "++LiveUrlBean+++";
    /**
     * One fixed path for every instance, so each playlist written overwrites the last one, even
     * when it came from a different LiveUrl.
     */
    private static final String CONCAT_FILE_PATH =  AppContext.getDataDir() + File.separator + "v.ffconcat";

    private int code;
    private String msg;
    private List<LiveUrl> urls;
    /**
     * Left null unless set through setRedirect; the getter then returns null.
     */
    private VipBean redirect;

    public LiveUrlBean() {

    }

    public LiveUrlBean(int code, String msg, List<LiveUrl> urls) {
        this.code = code;
        this.msg = msg;
        this.urls = urls;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public VipBean getRedirect() {
        return redirect;
    }

    public List<LiveUrl> getUrls() {
        return urls;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRedirect(VipBean redirect) {
        this.redirect = redirect;
    }

    public void setUrls(List<LiveUrl> urls) {
        this.urls = urls;
    }

    /**
     * Redirect target: a numeric source id paired with a string video id.
     */
    public static class VipBean {
        private int sourceId;
        private String videoId;

        public int getSourceId() {
            return sourceId;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }
    }

    /**
     * One playable address with quality, language and order values; url_list, when non-empty,
     * holds the segments that getVideoURL stitches into the playlist file.
     */
    public static class LiveUrl {
        private int quality;
        private int language;
        private String url;
        private int url_order;
        private String address;
        private List<ParseUrl> url_list;
        /**
         * Starts at 0; only setVideo_url_type changes it.
         */
        private int video_url_type = 0;

        public LiveUrl() {

        }

        public LiveUrl(int quality, int language, String url, int url_order) {
            this.quality = quality;
            this.language = language;
            this.url = url;
            this.url_order = url_order;
        }

        /**
         * Shortcut constructor that sets language to 0.
         */
        public LiveUrl(int quality, String url, int url_order) {
            this.quality = quality;
            this.url = url;
            this.language = 0;
            this.url_order = url_order;
        }

        public String getAddress() {
            return address;
        }

        public int getLanguage() {
            return language;
        }

        public int getQuality() {
            return quality;
        }

        public String getUrl() {
            return url;
        }

        public List<ParseUrl> getUrl_list() {
            return url_list;
        }

        public int getUrl_order() {
            return url_order;
        }

        public int getVideo_url_type() {
            return video_url_type;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLanguage(int language) {
            this.language = language;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUrl_list(List<ParseUrl> url_list) {
            this.url_list = url_list;
        }

        public void setUrl_order(int url_order) {
            this.url_order = url_order;
        }

        public void setVideo_url_type(int video_url_type) {
            this.video_url_type = video_url_type;
        }

        /**
         * Returns the plain url, or, when segment urls are present, writes them into an
         * ffconcat playlist file and returns that file's path.
         */
        public String getVideoURL() throws IOException {
            String url = null;
            if (this == null) {
                Logger2.warn("Invalid liveUrls");
                return null;
            } else {
                // Picks the mode: a null or empty segment list means the plain url is returned as
                // is, possibly null.
                List<ParseUrl> parseUrlList = getUrl_list();
                if (parseUrlList == null || parseUrlList.isEmpty()) {
                    Logger2.info(TAG + "url_list is null, url = " + getUrl());
                    url = getUrl();
                } else {
                    Logger2.info(TAG + "start generating concat file");
                    url = CONCAT_FILE_PATH;
                    File file = new File(url);
                    // The old playlist is deleted first, and the writer below opens the same path
                    // with append false, so the new playlist replaces it.
                    if (file.exists()) {
                        Logger2.info(TAG + "delete old ffconcat file, length =  " + file.length());
                        file.delete();
                    }
                    FileWriter writer = new FileWriter(url, false);
                    try {
                        // The header line must come first for the ffconcat demuxer to accept the
                        // file.
                        writer.write("ffconcat version 1.0\n");
                        for (int i = 0; i < parseUrlList.size(); i++) {
                            ParseUrl parseUrl = parseUrlList.get(i);
                            if (parseUrl == null) {
                                Logger2.warn(TAG + "Surprise: parseurl = null");
                            } else {
                                String u = parseUrl.getUrl();
                                // Integer division drops the fraction: 12500 becomes "12" and 999
                                // becomes "0", and that value is written as the segment's duration
                                // line.
                                String duration = parseUrl.getDuration()/1000 + "";
                                // A segment with a null or empty url is logged and left out, so
                                // the playlist can end up with only its header.
                                if (!TextUtils.isEmpty(u) && !TextUtils.isEmpty(duration)) {
                                    writer.write(String.format("file %s\nduration %s\n", u, duration));
                                } else {
                                    Logger2.warn(TAG + (String.format("Invalid url %s or duration %s", u, duration)));
                                }
                            }
                        }
                    } finally {
                        // Closing in finally releases the file even when a write throws; the
                        // IOException still goes to the caller and the url field is then left
                        // unchanged.
                        writer.close();
                    }
                    // Replaces this entry's url with the playlist path, so getUrl afterwards
                    // returns the file path; url_list stays set, so a later call writes the file
                    // again.
                    setUrl(url);
                    Logger2.info(TAG + "new concat file was generated : file length " + file.length());
                }
            }
            return url;
        }

        /**
         * One segment of a split stream: its url and a duration that getVideoURL divides by 1000.
         */
        public static class ParseUrl {
            private int duration;
            private String url;

            public ParseUrl() {

            }

            public ParseUrl(int duration, String url) {
                this.duration = duration;
                this.url = url;
            }

            public int getDuration() {
                return duration;
            }

            public String getUrl() {
                return url;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
