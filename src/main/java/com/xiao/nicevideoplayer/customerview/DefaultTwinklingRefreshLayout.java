/*
 * Sets up a layout that only loads more content. Each constructor chains to the three-argument
 * one. That constructor installs a progress header with four holo colours, turns off
 * pull-to-refresh, floating refresh and overscroll, and turns on both load-more and automatic
 * load-more.
 */
package com.xiao.nicevideoplayer.customerview;

import android.content.Context;
import android.util.AttributeSet;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

/**
 * 具体描述：策划统一使用的流动刷新控件
 */

public class DefaultTwinklingRefreshLayout extends TwinklingRefreshLayout {

    public DefaultTwinklingRefreshLayout(Context context) {
        // Passes a null attribute set through the two-argument constructor, so every creation path
        // ends in the configuring constructor.
        this(context, null);
    }

    public DefaultTwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ProgressLayout headerView = new ProgressLayout(context);
        headerView.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        setHeaderView(headerView);
        setFloatRefresh(false);
        setAutoLoadMore(true);
        setEnableLoadmore(true);
        setEnableRefresh(false);
        setEnableOverScroll(false);
    }

}
