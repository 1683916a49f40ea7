/*
 * Response holding a single like total, zero until set.
 */
package com.xiao.nicevideoplayer.bean;

public class RsPraise {

    private int likeTotal;

    public int getLikeTotal() {
        return likeTotal;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }

}
