/*
 * Joins live, carousel and on-demand data into one item, so callers read channel and program
 * details without knowing the source. The constructors fill subsets of the five nullable fields.
 * getCtype infers the kind from which fields are set, and the accessors take the first non-null
 * value in a fixed order.
 */
package me.belnovo.zhibo.model

import me.belnovo.zhibo.bean.ChannelInfo
import me.belnovo.zhibo.bean.ChooseNumBean
import me.belnovo.zhibo.bean.DianboBean
import me.belnovo.zhibo.bean.IPTVChannelInfo
import me.belnovo.zhibo.bean.TvWallListBean
import java.io.Serializable

/**
 * 由于直播和点播的数据结构不太一样，我们设计一个类，它是它俩数据的黏合剂
 */
data class ChannelProgramPair(
        val channelInfo: ChannelInfo?,
        val iptvChannelInfo: IPTVChannelInfo.chns?,
        val dianboProgramInfo: DianboBean.list.programList?,
        val programData: TvWallListBean.pgs?,
        var vodProgram: ChooseNumBean.vodDataList?
) : Serializable {

    //构造，直播
    constructor(chinfo: ChannelInfo?, pgs: TvWallListBean.pgs?) : this(chinfo, null, null, pgs, null)

    /**
     * Live channel plus a detailed on-demand entry. Because vodProgram is set, getCtype reports
     * DianBo rather than ZhiBo.
     */
    constructor(chinfo: ChannelInfo?, vodPg: ChooseNumBean.vodDataList?, pgs: TvWallListBean.pgs?) : this(chinfo, null, null, pgs, vodPg)

    constructor(chinfo: ChannelInfo?, iptvch: IPTVChannelInfo.chns?, pgs: TvWallListBean.pgs?) : this(chinfo, iptvch, null, pgs, null)

    //构造，点播
    constructor(vodPg: DianboBean.list.programList?, detailedVodPg: ChooseNumBean.vodDataList?) : this(null, null, vodPg, null, detailedVodPg)

    //构造，轮播
    constructor(iptvch: IPTVChannelInfo.chns?, pgs: TvWallListBean.pgs?) : this(null, iptvch, null, pgs, null)

    /**
     * Carousel channel with a detailed on-demand entry. As with the live variant above, the
     * vodProgram makes getCtype return DianBo.
     */
    constructor(iptvch: IPTVChannelInfo.chns?, detailedVodPg: ChooseNumBean.vodDataList?, pgs: TvWallListBean.pgs?) : this(null, iptvch, null, pgs, detailedVodPg)

    companion object {
        fun create(chinfo: ChannelInfo?): ChannelProgramPair {
            return ChannelProgramPair(chinfo, null, null, null, null)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other is ChannelProgramPair) {
            // When both channel infos are present, the result is their own equals, and the later
            // keys are not consulted.
            if (other.channelInfo != null && channelInfo != null) {
                return channelInfo.equals(other.channelInfo)
            } else if (iptvChannelInfo != null && other.iptvChannelInfo != null) {
                // Reached when either channel info is missing; carousel channels then match by cid
                // alone.
                return iptvChannelInfo.cid.equals(other.iptvChannelInfo.cid)
            } else if (dianboProgramInfo?.programId != null && dianboProgramInfo?.programId!!.equals(other.dianboProgramInfo?.programId)) {
                return true
            }
        }
        // Also reached for non-pair arguments and when no key is shared, for example two on-demand
        // pairs with different or null program ids.
        return false
    }

    /**
     * Formats any supplied pgs, not just this pair's programData; a null argument yields a fixed
     * message instead of throwing.
     */
    fun tvwallDataToString(pgs: TvWallListBean.pgs?): String {
        if (pgs == null) {
            return "TvWallData is null"
        }
        return "TvWallData{" +
                "cid=" + pgs.cid +
                ", ctry='" + pgs.ctry + '\'' +
                ", ishd=" + pgs.ishd +
                ", typeId=" + pgs.typeId +
                ", programId='" + pgs.programId + '\'' +
                ", number='" + pgs.number + '\'' +
                ", sn='" + pgs.sn + '\'' +
                ", cdate=" + pgs.cdate +
                ", cedate=" + pgs.cedate +
                ", flcate='" + pgs.flcate + '\'' +
                ", thumb='" + pgs.thumb + '\'' +
                ", weight=" + pgs.weight +
                ", nn='" + pgs.nn + '\'' +
                ", ndate=" + pgs.ndate +
                ", nedate=" + pgs.nedate +
                ", rank=" + pgs.rank +
                ", duration=" + pgs.duration +
                ", vid='" + pgs.vid + '\'' +
                ", epgExt='" + pgs.epgExt + '\'' +
                '}'

    }

    enum class Ctype {
        ZhiBo, LunBo, DianBo
    }

    /**
     * On-demand data wins over channel data, so a pair built from chinfo, vodPg and pgs returns
     * DianBo. Returns null only when all four checked fields are null, as after create(null).
     */
    fun getCtype(): Ctype? {
        if (vodProgram != null) {
            return Ctype.DianBo
        } else if (dianboProgramInfo != null) {
            return Ctype.DianBo
        }
        if (channelInfo != null) {
            return Ctype.ZhiBo
        } else if (iptvChannelInfo != null) {
            return Ctype.LunBo
        }
        return null
    }

    val lunboVodVid: String?
        get() = programData?.vid
    val zhiboSourceUrls: List<ChannelInfo.channelLiveInfos>?
        get() = channelInfo?.channelLiveInfos

    fun getCid(): String? {
        // The live channel id takes precedence over the carousel cid; on-demand-only pairs return
        // null.
        val rs = channelInfo?.channelId ?: iptvChannelInfo?.cid
        return rs
    }

    fun getCname(): String {
        // Falls back from the live short name to the carousel name, then the on-demand name, then
        // an empty string, so callers never receive null.
        return channelInfo?.shortChannelName ?: iptvChannelInfo?.name ?: dianboProgramInfo?.name ?: ""
    }

    fun getPname(): String {
        return programData?.sn ?: vodProgram?.title ?: ""
    }

    fun getPnum(): String? {
        return programData?.number
    }

    val pid: String?
        get() {
            // The on-demand entry's id overrides the schedule's, the reverse of the precedence
            // used in getPthumb.
            return dianboProgramInfo?.programId ?: programData?.programId
        }

    val ptypeid: String?
        get() {
            return dianboProgramInfo?.typeId ?: programData?.typeId
        }

    fun isProgramVodable(): Boolean {
        // Elvis binds tighter than ==, so this reads (isVOD ?: 0) == 1: without programData, a
        // non-DianBo pair is not vodable.
        return getCtype() == Ctype.DianBo || programData?.isVOD ?: 0 == 1
    }

    fun getClogo(): String? {
        return channelInfo?.channelLogo ?: iptvChannelInfo?.logo
    }

    fun getPthumb(): String? {
        return programData?.thumb ?: dianboProgramInfo?.thumb
    }

    fun getHasHd(): Boolean {
        // Uses the live channel's answer when it exists, otherwise the carousel channel's; with
        // neither, the result is false.
        return channelInfo?.hasHd() ?: iptvChannelInfo?.hasHd() ?: false
    }

    fun getPstarttime(): Long? {
        return programData?.cdate?.time
    }

    // Hashes the key that equals checks first, so pairs of the same channel or program agree.
    override fun hashCode(): Int {
        return channelInfo?.hashCode() ?: iptvChannelInfo?.cid?.hashCode() ?: dianboProgramInfo?.programId?.hashCode() ?: 0
    }
}
