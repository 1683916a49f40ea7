/*
 * Stand-in for tkrefreshlayout's TwinklingRefreshLayout (no registry serves it). Only load-more is
 * real: with load-more and auto load-more on, the scrolling child reaching its bottom calls the
 * listener's onLoadMore once until finishLoadmore(). The header view is kept hidden.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private boolean autoLoadMore;
    private boolean enableLoadmore = true;
    private boolean loading;
    private RefreshListenerAdapter listener;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeaderView(View header) {
    }

    public void setFloatRefresh(boolean floatRefresh) {
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setEnableLoadmore(boolean enable) {
        this.enableLoadmore = enable;
    }

    /**
     * This stub has an empty body here, as it does for setEnableOverScroll, so it neither pulls to
     * refresh nor over-scrolls. The library's layout turns pull refresh and over-scroll on or off
     * with these calls.
     */
    public void setEnableRefresh(boolean enable) {
    }

    public void setEnableOverScroll(boolean enable) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        child.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //布局时的滚动（如滚到获得焦点的子控件）不算滑到底部
                if (scrollY > oldScrollY && !v.isInLayout() && !v.canScrollVertically(1)) {
                    onBottom();
                }
            }
        });
    }

    private void onBottom() {
        if (enableLoadmore && autoLoadMore && !loading && listener != null) {
            loading = true;
            listener.onLoadMore(this);
        }
    }
}
