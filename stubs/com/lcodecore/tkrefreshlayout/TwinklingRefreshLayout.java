/*
 * Stand-in for tkrefreshlayout's TwinklingRefreshLayout (no registry serves it). SKELETON.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeaderView(View header) {
    }

    public void setFloatRefresh(boolean floatRefresh) {
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
    }

    public void setEnableLoadmore(boolean enable) {
    }

    public void setEnableRefresh(boolean enable) {
    }

    public void setEnableOverScroll(boolean enable) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
    }

    public void finishLoadmore() {
    }
}
