/*
 * Holds a parsed carousel channel list. Each channel has an id, name, logo and source urls, and
 * hasHd checks those urls through TvControl.
 */
package me.belnovo.zhibo.bean;

import java.io.Serializable;
import java.util.List;

import me.belnovo.zhibo.model.TvControl;

/**
 * The answer of /m/iptvchannels: the carousel channels and their source urls.
 */
public class IPTVChannelInfo implements Serializable {
    /**
     * No default, so it is null when the answer omits it.
     */
    private List<chns> chns;

    public List<chns> getChns() {
        return chns;
    }

    public static class chns implements Serializable {
        private String cid;
        private String name;
        private String logo;
        private List<urls> urls;

        public String getCid() {
            return cid;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public List<urls> getUrls() {
            return urls;
        }

        /**
         * True when any source is at least high quality.
         */
        public boolean hasHd() {
            // A null or empty url list returns false. The loop returns at the first url that
            // passes, so later urls are not checked.
            if (urls != null) {
                for (urls u : urls) {
                    if (TvControl.Companion.isQualityAtLeast(u.definitionType)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public static class urls implements Serializable {
            private String url;
            private String sourceId;
            /**
             * Reads 0 when unset, and it is the only value hasHd tests.
             */
            private int definitionType;
            private String source;

            public String getUrl() {
                return url;
            }

            public String getSourceId() {
                return sourceId;
            }

            public int getDefinitionType() {
                return definitionType;
            }

            public String getSource() {
                return source;
            }
        }
    }
}
