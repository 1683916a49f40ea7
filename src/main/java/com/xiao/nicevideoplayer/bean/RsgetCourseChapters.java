/*
 * Response wrapper holding a list of RsCourseInfoDetails.ChapterListBean entries, null until set.
 */
package com.xiao.nicevideoplayer.bean;

import java.util.List;

public class RsgetCourseChapters {
    private List<RsCourseInfoDetails.ChapterListBean> list;

    public List<RsCourseInfoDetails.ChapterListBean> getList() {
        return list;
    }

    public void setList(List<RsCourseInfoDetails.ChapterListBean> list) {
        this.list = list;
    }
}
