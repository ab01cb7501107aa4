/*
 * Holds a parsed comment page: a list of entries, each with id, author, thumb, text and time, with
 * accessors for reading and setting them.
 */
package me.belnovo.zhibo.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of /m/commentlist: comments of a program, time in ms.
 */
public class CommentListBean implements Serializable {
    /**
     * Starts empty, so a missing list reads as empty rather than null unless the parser writes
     * null itself.
     */
    private List<list> list = new ArrayList<>();

    public List<list> getList() {
        return list;
    }

    /**
     * Serializable like the outer bean, so entries can travel inside an Intent or Bundle.
     */
    public static class list implements Serializable {
        private String commentId;
        private String userId;
        private String userName;
        private String thumb;
        private String content;
        private long time;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        /**
         * Prints id, user id, name, content and time in that order; thumb is left out.
         */
        @Override
        public String toString() {
            return "comment{" + commentId + "," + userId + "," + userName + "," + content + "," + time + "}";
        }
    }
}
