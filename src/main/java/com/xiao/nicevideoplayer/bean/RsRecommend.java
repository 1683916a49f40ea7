/*
 * Holds one recommended course as parsed; studyCount is an Integer, so it stays null, not 0, when
 * the answer leaves it out.
 */
package com.xiao.nicevideoplayer.bean;

/**
 * A recommended course in recommendCourseList.
 */
public class RsRecommend {
    private String _id;
    private String title;
    private String picture;
    private Integer studyCount;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getPicture() {
        return picture;
    }

    public Integer getStudyCount() {
        return studyCount;
    }
}
