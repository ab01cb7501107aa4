/*
 * Data holder for one configuration payload. It carries a jar_key, lists of LiveJarBean and
 * DemandJarBean entries, a set of int intervals and counts, a list of channel_category code/name
 * pairs and an upgrade record. There is no logic beyond getters and setters. Until set, each int
 * field is 0 and each object field is null, so a payload without a key leaves that default.
 */
package me.belnovo.zhibo.bean;

import java.util.List;

import me.belnovo.zhibo.bean.live.DemandJarBean;
import me.belnovo.zhibo.bean.live.LiveJarBean;

public class LiveJarFullBean {


    private String jar_key;

    /**
     * The DemandJarBean list is named sourceJar, and its getter and setter keep that name rather
     * than a demand-based one.
     */
    private List<LiveJarBean> liveJar;
    private List<DemandJarBean> sourceJar;

    /**
     * The int settings are package-private, unlike the private fields above, so classes in this
     * package can read or write them without the accessors.
     */
    int check_modify_interval;
    int notify_refresh_ui;

    int check_ending_program_interval;
    int check_increment_interval;

    int logo_recognition_interval;

    int logo_recognition_double_check;

    int check_tvwall_interval;

    /**
     * Read and written only as remommend_item_count through getRemommend_item_count and
     * setRemommend_item_count; all three spellings must match.
     */
    int remommend_item_count;

    int comment_list_refresh_interval;

    /**
     * Typed with the nested channel_category class; setChannel_category spells it
     * LiveJarFullBean.channel_category, which is the same type.
     */
    private List<channel_category> channel_category;


    /**
     * Field and type share the name upgrade; in this declaration Java reads the first as the
     * nested class and the second as the field.
     */
    private upgrade upgrade;


    public int getCheck_modify_interval() {
        return check_modify_interval;
    }

    public int getNotify_refresh_ui() {
        return notify_refresh_ui;
    }

    public int getCheck_ending_program_interval() {
        return check_ending_program_interval;
    }

    public int getCheck_increment_interval() {
        return check_increment_interval;
    }

    public int getLogo_recognition_interval() {
        return logo_recognition_interval;
    }

    public int getLogo_recognition_double_check() { return logo_recognition_double_check; }

    public int getCheck_tvwall_interval() {
        return check_tvwall_interval;
    }

    public int getRemommend_item_count() {
        return remommend_item_count;
    }

    public int getComment_list_refresh_interval() {
        return comment_list_refresh_interval;
    }

    public List<channel_category> getChannel_category() {
        return channel_category;
    }

    public String getJar_key() {
        return jar_key;
    }

    public List<LiveJarBean> getLiveJar() {
        return liveJar;
    }

    public List<DemandJarBean> getSourceJar() {
        return sourceJar;
    }

    /**
     * Returns null when no upgrade record was set.
     */
    public LiveJarFullBean.upgrade getUpgrade() {
        return upgrade;
    }
    public void setJar_key(String jar_key) {
        this.jar_key = jar_key;
    }

    public void setLiveJar(List<LiveJarBean> liveJar) {
        this.liveJar = liveJar;
    }

    public void setSourceJar(List<DemandJarBean> sourceJar) {
        this.sourceJar = sourceJar;
    }

    public void setCheck_modify_interval(int check_modify_interval) {
        this.check_modify_interval = check_modify_interval;
    }

    public void setNotify_refresh_ui(int notify_refresh_ui) {
        this.notify_refresh_ui = notify_refresh_ui;
    }

    public void setCheck_ending_program_interval(int check_ending_program_interval) {
        this.check_ending_program_interval = check_ending_program_interval;
    }

    public void setCheck_increment_interval(int check_increment_interval) {
        this.check_increment_interval = check_increment_interval;
    }

    public void setLogo_recognition_interval(int logo_recognition_interval) {
        this.logo_recognition_interval = logo_recognition_interval;
    }

    public void setLogo_recognition_double_check(int logo_recognition_double_check) {
        this.logo_recognition_double_check = logo_recognition_double_check;
    }

    public void setCheck_tvwall_interval(int check_tvwall_interval) {
        this.check_tvwall_interval = check_tvwall_interval;
    }

    public void setRemommend_item_count(int remommend_item_count) {
        this.remommend_item_count = remommend_item_count;
    }

    public void setComment_list_refresh_interval(int comment_list_refresh_interval) {
        this.comment_list_refresh_interval = comment_list_refresh_interval;
    }

    public void setChannel_category(List<LiveJarFullBean.channel_category> channel_category) {
        this.channel_category = channel_category;
    }

    public void setUpgrade(LiveJarFullBean.upgrade upgrade) {
        this.upgrade = upgrade;
    }
    /**
     * Static nested holder of a version number, a version name, an md5 string, a release note, a
     * url and a forceUpgrade flag. Unlike the beans in ChannelInfo and ChooseNumBean, it does not
     * implement Serializable.
     */
    public static class upgrade{
        /**
         * An int, so an unset version reads as 0.
         */
        private int curVersion;
        private String curVersionName;
        private String md5;
        private String releaseNote;
        private String url;
        /**
         * Primitive boolean, so it reads false when never set.
         */
        private boolean forceUpgrade;

        public int getCurVersion() {
            return curVersion;
        }

        public String getCurVersionName() {
            return curVersionName;
        }

        public String getMd5() {
            return md5;
        }

        public String getReleaseNote() {
            return releaseNote;
        }

        public String getUrl() {
            return url;
        }

        public boolean isForceUpgrade() {
            return forceUpgrade;
        }

        public void setCurVersion(int curVersion) {
            this.curVersion = curVersion;
        }

        public void setCurVersionName(String curVersionName) {
            this.curVersionName = curVersionName;
        }

        public void setForceUpgrade(boolean forceUpgrade) {
            this.forceUpgrade = forceUpgrade;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setReleaseNote(String releaseNote) {
            this.releaseNote = releaseNote;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Code/name pair; an unset code reads as 0 and an unset name as null.
     */
    public static class channel_category {
        private int code;
        private String name;

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
