/*
 * A modal dialog showing only a ProgressBar made in code, styled by the theme the caller passes.
 */
package com.xiao.nicevideoplayer.customerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * 具体描述：请求进行中显示的加载框
 */
public class LoadingView extends Dialog {

    public LoadingView(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
        // Touches outside do not dismiss it, but the back key still can.
        setCanceledOnTouchOutside(false);
    }
}
