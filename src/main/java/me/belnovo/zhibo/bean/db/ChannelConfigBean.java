/*
 * ORMLite-mapped row holding playback settings for one channel: a quality value, a source url, a
 * vendor number and a source index, keyed by the channel id string cid. Each private field is
 * bound to the column of the same name through @DatabaseField, and the plain getters and setters
 * are how the DAO and callers read and change a row.
 */
package me.belnovo.zhibo.bean.db;

import com.j256.ormlite.field.DatabaseField;

public class ChannelConfigBean {

    /**
     * cid is the table's id column (id = true), so each cid names at most one row and lookups by
     * id use this value.
     */
    @DatabaseField(columnName = "cid", id = true)
    private String cid;

    @DatabaseField(columnName = "quality")
    private int quality;

    @DatabaseField(columnName = "source_url")
    private String source_url;

    @DatabaseField(columnName = "vendor")
    private int vendor;

    @DatabaseField(columnName = "source_index")
    private int source_index;

    public String getCid() {
        return cid;
    }

    public int getQuality() {
        return quality;
    }

    public int getSource_index() {
        return source_index;
    }

    public String getSource_url() {
        return source_url;
    }

    public int getVendor() {
        return vendor;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setSource_index(int source_index) {
        this.source_index = source_index;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public void setVendor(int vendor) {
        this.vendor = vendor;
    }

    /**
     * Prints all five fields for logging, with the two string fields wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "ChannelConfigBean{" +
                "cid='" + cid + '\'' +
                ", quality=" + quality +
                ", source_url='" + source_url + '\'' +
                ", vendor=" + vendor +
                ", source_index=" + source_index +
                '}';
    }
}
