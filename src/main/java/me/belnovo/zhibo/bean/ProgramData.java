/*
 * Data holder for a program listing: a nowTime long and a list of pgs entries. Each pgs carries
 * the longs cdate, cedate, ndate and nedate, several string ids and labels, and int counters and
 * flags. Apart from getters and setters there is no logic, and unset numbers read as 0.
 */
package me.belnovo.zhibo.bean;

import java.util.List;

public class ProgramData {

    /**
     * The field's type is long; the nested class named nowTime is a separate type with no members,
     * and getNowTime returns this number.
     */
    private long nowTime;
    /**
     * Null until setPgs is called; the list is stored and returned by reference.
     */
    private List<pgs> pgs;

    public long getNowTime() {
        return nowTime;
    }

    public List<pgs> getPgs() {
        return pgs;
    }

    public void setNowTime(long nowTime) {
        this.nowTime = nowTime;
    }

    public void setPgs(List<pgs> pgs) {
        this.pgs = pgs;
    }


    public static class nowTime {
    }

    /**
     * Static nested entry type sharing its name with the pgs field; Java looks up types and
     * variables separately, so both names resolve.
     */
    public static class pgs {
        /**
         * cdate, cedate, ndate and nedate are primitive longs, so a missing value reads as 0
         * rather than null.
         */
        private long cdate;
        private long cedate;
        private String cate;
        private int wnum;
        private long ndate;
        private String nn;
        /**
         * Stored as an int, not a boolean; ChannelInfo, by contrast, works out its hasHd flag from
         * source qualities.
         */
        private int ishd;
        private String ctry;
        private String typeId;
        private long nedate;
        /**
         * epi, wnum, ilike, weight, ctype and cnum are ints that read 0 when unset.
         */
        private int epi;
        private int ilike;
        private String cid;
        private String thumb;
        private String sn;
        private int weight;
        private int ctype;
        private String resId;
        private String flcate;
        private int cnum;

        public String getCate() {
            return cate;
        }

        public long getCdate() {
            return cdate;
        }

        public long getCedate() {
            return cedate;
        }

        public String getCid() {
            return cid;
        }

        public int getCnum() {
            return cnum;
        }

        public String getCtry() {
            return ctry;
        }

        public int getCtype() {
            return ctype;
        }

        public int getEpi() {
            return epi;
        }

        public String getFlcate() {
            return flcate;
        }

        public int getIlike() {
            return ilike;
        }

        public int getIshd() {
            return ishd;
        }

        public long getNdate() {
            return ndate;
        }

        public long getNedate() {
            return nedate;
        }

        public String getNn() {
            return nn;
        }

        public String getResId() {
            return resId;
        }

        public String getSn() {
            return sn;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTypeId() {
            return typeId;
        }

        public int getWeight() {
            return weight;
        }

        public int getWnum() {
            return wnum;
        }

        public void setCate(String cate) {
            this.cate = cate;
        }

        public void setCdate(long cdate) {
            this.cdate = cdate;
        }

        public void setCedate(long cedate) {
            this.cedate = cedate;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setCnum(int cnum) {
            this.cnum = cnum;
        }

        public void setCtry(String ctry) {
            this.ctry = ctry;
        }

        public void setCtype(int ctype) {
            this.ctype = ctype;
        }

        public void setEpi(int epi) {
            this.epi = epi;
        }

        public void setFlcate(String flcate) {
            this.flcate = flcate;
        }

        public void setIlike(int ilike) {
            this.ilike = ilike;
        }

        public void setIshd(int ishd) {
            this.ishd = ishd;
        }

        public void setNdate(long ndate) {
            this.ndate = ndate;
        }

        public void setNedate(long nedate) {
            this.nedate = nedate;
        }

        public void setNn(String nn) {
            this.nn = nn;
        }

        public void setResId(String resId) {
            this.resId = resId;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setWnum(int wnum) {
            this.wnum = wnum;
        }

        /**
         * Memberless nested types sharing names with the long date fields; the fields stay long,
         * so getNedate and the other date getters return numbers, not these types.
         */
        public static class nedate {
        }

        public static class ndate {
        }

        public static class cedate {
        }

        public static class cdate {
        }
    }
}
