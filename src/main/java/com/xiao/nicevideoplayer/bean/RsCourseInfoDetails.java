/*
 * Holds one course's details as filled from JSON by field name. Only isPraise, isCollect and
 * chapterList have setters, so they are the only values that can change after parsing, and every
 * other field is read-only.
 */
package com.xiao.nicevideoplayer.bean;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * courseInfoDetails' answer. type 1 is a system course (chapters and sections), any other an
 * ordinary course (content, comments, recommendations). isPraise and isCollect are 1 when set.
 */
public class RsCourseInfoDetails {
    /**
     * _id keeps the JSON key's underscore, so the getter is get_id.
     */
    private String _id;
    private int type;
    private String title;
    private String intro;
    private String picture;
    /**
     * Kept as a raw JsonObject (imgLink, jumpLink, adGuid, title); its JSON key is bottomAdInfo.
     */
    private JsonObject bottomAdInfo;
    /**
     * studyCount and likeCount are Integer, so a missing key leaves null where the int fields
     * below would read 0, and callers must check for null before unboxing.
     */
    private Integer studyCount;
    private Integer likeCount;
    private int isBuy;
    private int isCharge;
    /**
     * price is kept as the answer's string, not as a number.
     */
    private String price;
    private int totalChapter;
    private String sourceLink;
    /**
     * isPraise and isCollect are ints, so an absent value reads as 0, meaning not set.
     */
    private int isPraise;
    private int isCollect;
    /**
     * Either list is null when the answer omits it.
     */
    private List<ContentBean> content;
    private List<ChapterListBean> chapterList;

    public String get_id() {
        return _id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getPicture() {
        return picture;
    }

    /**
     * Returns the raw object without parsing its fields, so callers read them by name and must
     * handle missing ones.
     */
    public JsonObject getBottomAdBean() {
        return bottomAdInfo;
    }

    public Integer getStudyCount() {
        return studyCount;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public String getPrice() {
        return price;
    }

    public int getTotalChapter() {
        return totalChapter;
    }

    public String getSourceLink() {
        return sourceLink;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public List<ChapterListBean> getChapterList() {
        return chapterList;
    }

    /**
     * Replaces the list reference as a whole; SectionBean has no setters, so its values stay as
     * parsed.
     */
    public void setChapterList(List<ChapterListBean> chapterList) {
        this.chapterList = chapterList;
    }

    public static class ContentBean {
        private String title;
        private String content;

        /**
         * ContentBean is the only class here with a constructor, so content entries can also be
         * built in code from a title and a body.
         */
        public ContentBean(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * A chapter of a system course and its sections.
     */
    public static class ChapterListBean {
        private String chapterTitle;
        /**
         * Null when a chapter has no section key.
         */
        private List<SectionBean> section;

        public String getChapterTitle() {
            return chapterTitle;
        }

        public List<SectionBean> getSection() {
            return section;
        }

        /**
         * secState 2 is locked until the course is bought; secIsStudy 1 once learned.
         */
        public static class SectionBean {
            private String secGuid;
            private String secTitle;
            /**
             * secState and secIsStudy are ints, so a missing value reads as 0, which is neither
             * locked nor learned.
             */
            private int secState;
            private String secSourceLink;
            private int secIsStudy;
            private String secContent;

            public String getSecGuid() {
                return secGuid;
            }

            public String getSecTitle() {
                return secTitle;
            }

            public int getSecState() {
                return secState;
            }

            public String getSecSourceLink() {
                return secSourceLink;
            }

            public int getSecIsStudy() {
                return secIsStudy;
            }

            public String getSecContent() {
                return secContent;
            }
        }
    }
}
