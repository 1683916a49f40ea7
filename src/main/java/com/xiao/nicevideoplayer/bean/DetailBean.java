/*
 * Plain data holder for a course detail payload: a base URL, a token and user id, the currently
 * selected section, and the course description with its chapters. Nested static beans model each
 * level. WxdetailBean holds course metadata, per-platform pricing, purchase state, content blocks
 * and a chapter list, and each chapter holds its sections. Values move only through setters and
 * getters, with no logic besides toString on the chapter and section beans.
 */
package com.xiao.nicevideoplayer.bean;

import com.google.gson.JsonObject;

import java.util.List;

public class DetailBean {

    private String baseUrl;
    /**
     * The section chosen for playback, kept apart from the SectionBean list inside wxdetail and
     * using an int rather than a double duration.
     */
    private SelectedBean selected;

    /**
     * Token and user id are filled only by setters, since the class has no constructor, so both
     * are null until set.
     */
    private String token;
    private String userGuid;

    private WxdetailBean wxdetail;
    private boolean weike;

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    private String activityUrl;

    public WxdetailBean getWxdetail() {
        return wxdetail;
    }

    public void setWxdetail(WxdetailBean wxdetail) {
        this.wxdetail = wxdetail;
    }

    /**
     * Primitive flag, false unless setWeike is called.
     */
    public boolean isWeike() {
        return weike;
    }

    public void setWeike(boolean weike) {
        this.weike = weike;
    }


    public SelectedBean getSelected() {
        return selected;
    }

    public void setSelected(SelectedBean selected) {
        this.selected = selected;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    /**
     * Flat record for one selected section with the same fields as SectionBean, except that
     * secDuration is an int here, so a fractional duration such as 12.5 cannot be held.
     */
    public static class SelectedBean {

        private int secDuration;
        private String  secSourceLink;
        private String  secContent;
        private int secIsStudy;
        /**
         * secIsStudy and secState are int codes; this class attaches no meaning or range to them
         * and checks nothing.
         */
        private int secState;
        private String  secGuid;
        private String  secTitle;

        public String getSecGuid() {
            return secGuid;
        }

        public void setSecGuid(String secGuid) {
            this.secGuid = secGuid;
        }

        public String getSecTitle() {
            return secTitle;
        }

        public void setSecTitle(String secTitle) {
            this.secTitle = secTitle;
        }

        public int getSecState() {
            return secState;
        }

        public void setSecState(int secState) {
            this.secState = secState;
        }

        public int getSecDuration() {
            return secDuration;
        }

        public void setSecDuration(int secDuration) {
            this.secDuration = secDuration;
        }

        public String getSecSourceLink() {
            return secSourceLink;
        }

        public void setSecSourceLink(String secSourceLink) {
            this.secSourceLink = secSourceLink;
        }

        public int getSecIsStudy() {
            return secIsStudy;
        }

        public void setSecIsStudy(int secIsStudy) {
            this.secIsStudy = secIsStudy;
        }

        public String getSecContent() {
            return secContent;
        }

        public void setSecContent(String secContent) {
            this.secContent = secContent;
        }

    }

    /**
     * Course description: identity, text, picture and avatar links, per-platform prices, purchase
     * and charge flags, plus nested content blocks and chapter lists.
     */
    public static class WxdetailBean {
        /**
         * The name with its leading underscore is kept as is, and the accessors get_id and set_id
         * mirror it.
         */
        private String _id;

        /**
         * Held as an untyped Gson JsonObject, so callers read its keys themselves rather than
         * through mapped fields.
         */
        private JsonObject  bottomAdInfo;

        public int getIsCharge() {
            return isCharge;
        }

        public void setIsCharge(int isCharge) {
            this.isCharge = isCharge;
        }

        /**
         * An int flag rather than a boolean, declared after its accessors; no values are checked
         * here.
         */
        private int isCharge;

        /**
         * The accessor names say BottomAdBean, but both read and write the bottomAdInfo field.
         */
        public JsonObject  getBottomAdBean() {
            return bottomAdInfo;
        }

        public void setBottomAdBean(JsonObject  bottomAdInfo) {
            this.bottomAdInfo = bottomAdInfo;
        }

        private String title;
        private String intro;
        private String picture;
        private String author;
        private String avatar;
        private String releaseTime;
        /**
         * A double here, while SelectedBean stores its duration as an int.
         */
        private double duration;
        /**
         * A boxed Integer, so it can be null when absent, unlike the primitive fields, which
         * default to 0.
         */
        private Integer studyCount;
        /**
         * Prices are floats kept separately for each platform, each with an original price beside
         * it; no comparison or rounding happens in this class.
         */
        private float priceIOS;
        private float originalPriceIOS;
        private float priceAndroid;
        private float originalPriceAndroid;
        /**
         * An int flag like isCharge, stored without any check or conversion.
         */
        private int isBuy;
        private String sourceLink;

        /**
         * Both lists are stored and returned by reference, and each is null until its setter runs.
         */
        private List<ContentBean> content;
        private List<ChapterListBean> chapterList;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        public double getDuration() {
            return duration;
        }

        public void setDuration(double duration) {
            this.duration = duration;
        }

        /**
         * A caller that unboxes this into an int must check for null first, or the unboxing throws
         * NullPointerException.
         */
        public Integer getStudyCount() {
            return studyCount;
        }

        public void setStudyCount(Integer studyCount) {
            this.studyCount = studyCount;
        }

        public float getPriceIOS() {
            return priceIOS;
        }

        public void setPriceIOS(float priceIOS) {
            this.priceIOS = priceIOS;
        }

        public float getOriginalPriceIOS() {
            return originalPriceIOS;
        }

        public void setOriginalPriceIOS(float originalPriceIOS) {
            this.originalPriceIOS = originalPriceIOS;
        }

        public float getPriceAndroid() {
            return priceAndroid;
        }

        public void setPriceAndroid(float priceAndroid) {
            this.priceAndroid = priceAndroid;
        }

        public float getOriginalPriceAndroid() {
            return originalPriceAndroid;
        }

        public void setOriginalPriceAndroid(float originalPriceAndroid) {
            this.originalPriceAndroid = originalPriceAndroid;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(int isBuy) {
            this.isBuy = isBuy;
        }

        public String getSourceLink() {
            return sourceLink;
        }

        public void setSourceLink(String sourceLink) {
            this.sourceLink = sourceLink;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public List<ChapterListBean> getChapterList() {
            return chapterList;
        }

        public void setChapterList(List<ChapterListBean> chapterList) {
            this.chapterList = chapterList;
        }


        /**
         * One titled text block; only the two-argument constructor exists, so code that creates
         * one must supply both values.
         */
        public static class ContentBean {

            private String title;
            private String content;

            /**
             * Both values are stored as given, nulls included.
             */
            public ContentBean(String title, String content) {
                this.title = title;
                this.content = content;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * A chapter: a title and its list of sections.
         */
        public static class ChapterListBean {

            private String chapterTitle;
            private List<SectionBean> section;

            public String getChapterTitle() {
                return chapterTitle;
            }

            public void setChapterTitle(String chapterTitle) {
                this.chapterTitle = chapterTitle;
            }

            public List<SectionBean> getSection() {
                return section;
            }

            public void setSection(List<SectionBean> section) {
                this.section = section;
            }

            /**
             * Prints section through List.toString, which calls SectionBean.toString on each
             * element, so one call dumps the whole chapter; a null list prints as null.
             */
            @Override
            public String toString() {
                return "ChapterListBean{" +
                        "chapterTitle='" + chapterTitle + '\'' +
                        ", section=" + section +
                        '}';
            }

            /**
             * Full section record inside a chapter; unlike SelectedBean, its duration is a double.
             */
            public static class SectionBean {

                private String secGuid;
                private String secTitle;
                private int secState;
                private double secDuration;
                private String secSourceLink;
                private int secIsStudy;
                private String secContent;

                public String getSecGuid() {
                    return secGuid;
                }

                public void setSecGuid(String secGuid) {
                    this.secGuid = secGuid;
                }

                public String getSecTitle() {
                    return secTitle;
                }

                public void setSecTitle(String secTitle) {
                    this.secTitle = secTitle;
                }

                public int getSecState() {
                    return secState;
                }

                public void setSecState(int secState) {
                    this.secState = secState;
                }

                public double getSecDuration() {
                    return secDuration;
                }

                public void setSecDuration(double secDuration) {
                    this.secDuration = secDuration;
                }

                public String getSecSourceLink() {
                    return secSourceLink;
                }

                public void setSecSourceLink(String secSourceLink) {
                    this.secSourceLink = secSourceLink;
                }

                public int getSecIsStudy() {
                    return secIsStudy;
                }

                public void setSecIsStudy(int secIsStudy) {
                    this.secIsStudy = secIsStudy;
                }

                public String getSecContent() {
                    return secContent;
                }

                public void setSecContent(String secContent) {
                    this.secContent = secContent;
                }

                /**
                 * Quotes the string fields and leaves numbers bare; a null secGuid prints as
                 * secGuid='null', because string concatenation turns null into that text.
                 */
                @Override
                public String toString() {
                    return "SectionBean{" +
                            "secGuid='" + secGuid + '\'' +
                            ", secTitle='" + secTitle + '\'' +
                            ", secState=" + secState +
                            ", secDuration=" + secDuration +
                            ", secSourceLink='" + secSourceLink + '\'' +
                            ", secIsStudy=" + secIsStudy +
                            ", secContent='" + secContent + '\'' +
                            '}';
                }
            }
        }
    }
}
