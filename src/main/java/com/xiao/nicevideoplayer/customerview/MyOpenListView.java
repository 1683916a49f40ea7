/*
 * Makes a ListView measure itself tall enough for all its rows. It replaces the height constraint
 * it is given, so a scrolling parent cannot squeeze it down to a partial height.
 */
package com.xiao.nicevideoplayer.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 具体描述：规避ScrollView嵌套ListView的情况下，显示不完全的情况
 */

public class MyOpenListView extends ListView {

    public MyOpenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyOpenListView(Context context) {
        super(context);
    }

    public MyOpenListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, because the top
        // two bits hold the mode. Using AT_MOST lets ListView report the summed height of its rows
        // instead of a clipped one.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
