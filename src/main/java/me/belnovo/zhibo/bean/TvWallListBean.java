/*
 * Holds a parsed program-wall answer: the server time and a list of pgs entries, each one program
 * of one channel. Every field is read through a plain getter, and nothing is computed or checked
 * here.
 */
package me.belnovo.zhibo.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The answer of /m/tvwalllist, /m/tvwallmodifylist and /m/tvwallwillplay: the server time and the
 * programs of the asked channels.
 */
public class TvWallListBean implements Serializable {
    /**
     * Null when the answer carries no time.
     */
    private Date nowTime;
    /**
     * No default, so callers such as PlayerActivity3.loadProgram read it through a null-safe call.
     */
    private List<pgs> pgs;

    public Date getNowTime() {
        return nowTime;
    }

    public List<pgs> getPgs() {
        return pgs;
    }

    /**
     * One program of a channel: sn its name, cdate and cedate its start and end.
     */
    public static class pgs implements Serializable {
        /**
         * Matched against ChannelInfo.channelId in loadProgram to find a channel's entry.
         */
        private String cid;
        private String ctry;
        /**
         * An int field left unset reads 0, and a String or Date field reads null.
         */
        private int ishd;
        private String typeId;
        private String programId;
        private String number;
        private String sn;
        private Date cdate;
        private Date cedate;
        private String flcate;
        private String thumb;
        private int weight;
        private String nn;
        private Date ndate;
        private Date nedate;
        private int rank;
        private int duration;
        private String vid;
        private String epgExt;
        private int isVOD;

        public String getCid() {
            return cid;
        }

        public String getCtry() {
            return ctry;
        }

        public int getIshd() {
            return ishd;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getProgramId() {
            return programId;
        }

        public String getNumber() {
            return number;
        }

        public String getSn() {
            return sn;
        }

        public Date getCdate() {
            return cdate;
        }

        public Date getCedate() {
            return cedate;
        }

        public String getFlcate() {
            return flcate;
        }

        public String getThumb() {
            return thumb;
        }

        public int getWeight() {
            return weight;
        }

        public String getNn() {
            return nn;
        }

        public Date getNdate() {
            return ndate;
        }

        public Date getNedate() {
            return nedate;
        }

        public int getRank() {
            return rank;
        }

        public int getDuration() {
            return duration;
        }

        public String getVid() {
            return vid;
        }

        public String getEpgExt() {
            return epgExt;
        }

        public int getIsVOD() {
            return isVOD;
        }
    }
}
