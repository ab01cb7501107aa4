/*
 * Serializable channel description: an id, display names, logo, country, priority, a
 * comma-separated category string and a list of live sources. It caches two derived values.
 * getCategoryList splits category on first use, and hasHd scans the sources once. setCategory and
 * setChannelLiveInfos each clear their cache so the next read recomputes. The nested
 * channelLiveInfos type holds one source's url, quality, vendor and ordering fields.
 */
package me.belnovo.zhibo.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.belnovo.zhibo.model.TvControl;

/**
 * Equality and the hash are by channelId alone, and two null ids count as equal. The cached
 * categoryList and hasHd are non-transient, so they are serialized with the rest.
 */
public class ChannelInfo implements Serializable {
    /**
     * Public as well as settable; because equals and hashCode use only this id, changing it while
     * the object is a HashSet member or HashMap key leaves it filed under the old hash.
     */
    public String channelId;
    private String channelLogo;

    private String channelName;
    private List<channelLiveInfos> channelLiveInfos;

    private String category;

    private String country;

    private int priority; // 优先级

    private String shortChannelName;

    /**
     * Built by getCategoryList from category; null means not built yet.
     */
    private List<String> categoryList;

    /**
     * Boxed so that null can mean "not computed", as hasHd() relies on.
     */
    Boolean hasHd;

    public ChannelInfo() {

    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also accepts subclasses, so a subclass instance with the same channelId
        // compares equal.
        if (obj instanceof ChannelInfo) {
            return TextUtils.equals(((ChannelInfo) obj).channelId, channelId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return channelId == null ? 0 : channelId.hashCode();
    }

    public String getCategory() {
        return category;
    }

    /**
     * Splits on commas and keeps the non-empty pieces without trimming: "a,,b," gives [a, b], "a,
     * b" gives [a, " b"], and a null category gives an empty list. The same mutable list is
     * returned until setCategory clears it, so a caller's edits to it persist.
     */
    public List<String> getCategoryList() {
        if (categoryList == null) {
            categoryList = new ArrayList<>();
            if (category != null) {
                String[] categorys = category.split(",");
                for (int i = 0; i < categorys.length; i++) {
                    if (!TextUtils.isEmpty(categorys[i]))
                        categoryList.add(categorys[i]);
                }
            }
        }
        return categoryList;
    }

    public String getChannelId() {
        return channelId;
    }

    public List<channelLiveInfos> getChannelLiveInfos() {
        return channelLiveInfos;
    }

    public String getChannelLogo() {
        return channelLogo;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCountry() {
        return country;
    }

    public int getPriority() {
        return priority;
    }

    public String getShortChannelName() {
        return shortChannelName;
    }

    public boolean hasHd() {
        // A null hasHd means not computed yet. It becomes true at the first live info whose
        // quality passes TvControl.isQualityAtLeast. It stays false for a null or empty list.
        if (hasHd == null) {
            hasHd = false;
            if (channelLiveInfos != null) {
                for (channelLiveInfos info : channelLiveInfos) {
                    if (TvControl.Companion.isQualityAtLeast(info.quality)) {
                        hasHd = true;
                        break;
                    }
                }
            }
        }
        return hasHd;
    }

    public void setCategory(String category) {
        this.category = category;
        // Drops the cached list so getCategoryList splits the new value.
        this.categoryList = null;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelLiveInfos(List<channelLiveInfos> channelLiveInfos) {
        // Stored by reference. Editing that list in place later does not reset hasHd; only calling
        // this setter again does.
        this.channelLiveInfos = channelLiveInfos;
        hasHd = null;
    }

    public void setChannelLogo(String channelLogo) {
        this.channelLogo = channelLogo;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setShortChannelName(String shortChannelName) {
        this.shortChannelName = shortChannelName;
    }

    @Override
    public String toString() {
        // Prints only id, name and the live infos, each through its own toString.
        return "ChannelInfo{" +
                "channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelLiveInfos=" + channelLiveInfos +
                '}';
    }

    /**
     * Lower-case nested type for one live source; equals is not overridden, so two sources match
     * only when they are the same object.
     */
    public static class channelLiveInfos implements Serializable {

        private String url;
        /**
         * ChannelInfo.hasHd reads this directly as info.quality, which Java allows because it is
         * the enclosing class.
         */
        private int quality;
        private int vendor;
        private String orderId;
        private String vendorName;
        private String additionInfo;
        private int quality_index;
        private String address;
        private int url_order;
        private int video_type;

        /**
         * Copies only url, quality, vendor, orderId and additionInfo. In the copy, vendorName,
         * quality_index, address, url_order and video_type are null or 0.
         */
        public channelLiveInfos cloneMe() {
            channelLiveInfos infos = new channelLiveInfos();
            infos.url = this.url;
            infos.quality = this.quality;
            infos.vendor = this.vendor;
            infos.orderId = this.orderId;
            infos.additionInfo = this.additionInfo;
            return infos;
        }

        public String getAdditionInfo() {
            return additionInfo;
        }

        public String getAddress() {
            return address;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getQuality() {
            return quality;
        }

        public int getQuality_index() {
            return quality_index;
        }

        public String getUrl() {
            return url;
        }

        public int getUrl_order() {
            return url_order;
        }

        public int getVendor() {
            return vendor;
        }

        public String getVendorName() {
            return vendorName;
        }

        public int getVideo_type() {
            return video_type;
        }

        public void setAdditionInfo(String additionInfo) {
            this.additionInfo = additionInfo;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public void setQuality_index(int quality_index) {
            this.quality_index = quality_index;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUrl_order(int url_order) {
            this.url_order = url_order;
        }

        public void setVendor(int vendor) {
            this.vendor = vendor;
        }

        public void setVendorName(String vendorName) {
            this.vendorName = vendorName;
        }

        public void setVideo_type(int video_type) {
            this.video_type = video_type;
        }

        @Override
        public String toString() {
            // Leaves vendorName and video_type out of the text.
            return "channelLiveInfos{" +
                    "url='" + url + '\'' +
                    ", quality=" + quality +
                    ", vendor=" + vendor +
                    ", orderId='" + orderId + '\'' +
                    ", additionInfo='" + additionInfo + '\'' +
                    ", quality_index=" + quality_index +
                    ", address='" + address + '\'' +
                    ", url_order=" + url_order +
                    '}';
        }
    }


}
