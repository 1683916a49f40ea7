/*
 * Holds the comment list parsed from an answer. Each ListBean is read-only except praiseCount and
 * isPraise, the two fields with setters.
 */
package com.xiao.nicevideoplayer.bean;

import java.util.List;

/**
 * One page of courseCommentList: the comments, newest first. isPraise is 1 when this user liked
 * the comment.
 */
public class RsCommentsList {
    /**
     * Null when the answer has no list field.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String _id;
        private String userName;
        private String avatar;
        private String comment;
        private String createTime;
        /**
         * praiseCount and isPraise are ints, so a missing value reads as 0, meaning not liked.
         */
        private int praiseCount;
        private int isPraise;

        public String get_id() {
            return _id;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getComment() {
            return comment;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        /**
         * Lets a caller change the count in place, for example from 3 to 4, without fetching the
         * list again.
         */
        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }
    }
}
