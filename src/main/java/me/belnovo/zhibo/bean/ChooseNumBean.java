/*
 * Serializable tree for one program's videos. At the top are a program id, a type id and a list of
 * vodDataList groups. Each group has a title, a video type and a list of videoDataList entries,
 * and each entry names a source, a source id, a video id and an order. There are only getters,
 * setters and toString; lists are stored and returned by reference, and a null list prints as
 * "null".
 */
package me.belnovo.zhibo.bean;

import java.io.Serializable;
import java.util.List;

public class ChooseNumBean implements Serializable {

    private String programId;
    private String typeId;
    private List<vodDataList> vodDataList;

    public String getProgramId() {
        return programId;
    }

    public String getTypeId() {
        return typeId;
    }

    public List<vodDataList> getVodDataList() {
        return vodDataList;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setVodDataList(List<vodDataList> vodDataList) {
        this.vodDataList = vodDataList;
    }

    @Override
    public String toString() {
        // Prints typeId before programId, the reverse of the field order.
        return "ChooseNumBean{" +
                "typeId='" + typeId + '\'' +
                ", programId='" + programId + '\'' +
                ", vodDataList=" + vodDataList +
                '}';
    }

    /**
     * Static nested type named the same as the field that holds it; Java keeps type names and
     * variable names apart, so the field and type vodDataList coexist, and outside code writes the
     * type as ChooseNumBean.vodDataList.
     */
    public static class vodDataList implements Serializable {
        private String title;
        private int videoType;
        /**
         * Null until setVideoDataList is called; toString then shows "videoDataList=null".
         */
        private List<videoDataList> videoDataList;

        public String getTitle() {
            return title;
        }

        public List<videoDataList> getVideoDataList() {
            return videoDataList;
        }

        public int getVideoType() {
            return videoType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVideoDataList(List<videoDataList> videoDataList) {
            this.videoDataList = videoDataList;
        }

        public void setVideoType(int videoType) {
            this.videoType = videoType;
        }

        @Override
        public String toString() {
            return "vodDataList{" +
                    "title='" + title + '\'' +
                    ", videoType=" + videoType +
                    ", videoDataList=" + videoDataList +
                    '}';
        }

        /**
         * Two levels deep, so outside code names it ChooseNumBean.vodDataList.videoDataList. It
         * has to be Serializable as well, because serializing the outer bean also writes these
         * list elements.
         */
        public static class videoDataList implements Serializable {

            private String sourceId;
            private String source;
            private String videoId;
            /**
             * An int here, whereas ChannelInfo.channelLiveInfos keeps its orderId as a String.
             */
            private int orderId;

            public int getOrderId() {
                return orderId;
            }

            public String getSource() {
                return source;
            }

            public String getSourceId() {
                return sourceId;
            }

            public String getVideoId() {
                return videoId;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public void setSourceId(String sourceId) {
                this.sourceId = sourceId;
            }

            public void setVideoId(String videoId) {
                this.videoId = videoId;
            }

            @Override
            public String toString() {
                // Leaves orderId out of the text.
                return "videoDataList{" +
                        "sourceId='" + sourceId + '\'' +
                        ", source='" + source + '\'' +
                        ", videoId='" + videoId + '\'' +
                        '}';
            }
        }
    }
}
