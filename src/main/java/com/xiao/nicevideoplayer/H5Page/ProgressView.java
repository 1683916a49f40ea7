/*
 * Draws a horizontal bar that fills a share of the view's width from the left edge, in one solid
 * paint. setProgress stores a percentage and asks for a redraw. onSizeChanged records the current
 * size, which onDraw scales the bar against.
 */
package com.xiao.nicevideoplayer.H5Page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {

    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private int progress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(10);
        mPaint.setColor(Color.parseColor("#00BFFF"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Multiplies before dividing so integer math keeps precision: a width of 400 and progress
        // 25 give 400*25/100 = 100 pixels filled, and progress 0 draws an empty rect.
        canvas.drawRect(0,0,mWidth*progress/100,mHeight,mPaint);
        super.onDraw(canvas);
    }

    /**
     * Expected to be a percentage from 0 to 100; invalidate schedules onDraw so the new value is
     * drawn.
     */
    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }


    /**
     * Changes the paint without invalidating, so the new color only shows at the next redraw.
     */
    public void setColor(int color){
        mPaint.setColor(color);
    }

}
