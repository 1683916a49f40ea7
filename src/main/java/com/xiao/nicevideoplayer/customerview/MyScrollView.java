/*
 * Makes a ScrollView that reports every scroll position change to one optional listener. It can
 * also be switched to claim every touch gesture, so its children never get drags. The listener and
 * the flag are plain fields set from outside, and each takes effect on the next scroll or touch
 * event.
 */
package com.xiao.nicevideoplayer.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 具体描述：添加了滚动监听和子控件滚动控制
 */

public class MyScrollView extends ScrollView{

    private ScrollViewListener scrollViewListener = null;
    /**
     * Defaults to true, so the view behaves like a stock ScrollView until
     * setAllowChildViewScroll(false) is called.
     */
    private boolean allowChildViewScroll = true;
    public MyScrollView(Context context)
    {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener)
    {
        this.scrollViewListener = scrollViewListener;
    }

    /**允许子控件来处理滚动事件，为false时拦截所有触摸事件*/
    public void setAllowChildViewScroll(boolean allow){
        this.allowChildViewScroll = allow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        if(!allowChildViewScroll){
            // Returning true sends the whole gesture to this ScrollView's own touch handling
            // instead of to any child.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first, so the new scroll values are already in place when the listener is
        // told.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null)
        {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollViewListener
    {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

}
