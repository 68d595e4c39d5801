package com.taishi.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the audio bar indicator library (not served here): draws barNum bars in barColor
 * whose heights move through stepNum steps over duration ms, then start again.
 */
public class Indicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int barNum = 5;
    private int stepNum = 10;
    private int duration = 3000;
    private int step;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setBarNum(int barNum) {
        this.barNum = barNum;
        invalidate();
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
        invalidate();
    }

    public void setDuration(int duration) {
        this.duration = duration;
        invalidate();
    }

    public void setBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (barNum * 2f);
        for (int i = 0; i < barNum; i++) {
            // Each bar follows a triangle wave over the steps, shifted by its index.
            int phase = (step + i * 7) % stepNum;
            float level = 0.2f + 0.8f * Math.abs(2f * phase / stepNum - 1f);
            float left = barWidth * (2 * i + 0.5f);
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
        step = (step + 1) % stepNum;
        postInvalidateDelayed(duration / stepNum);
    }
}
