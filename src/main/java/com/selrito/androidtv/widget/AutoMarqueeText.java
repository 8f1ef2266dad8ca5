/*
 * Replaces TextView drawing with a single drawText call whose x is viewWidth minus step. After
 * startScroll, each onDraw adds speed to step and calls invalidate, so the view redraws on every
 * frame and speed is pixels per frame. init must run first: until then paint is null and the
 * normal TextView drawing is used.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line notice that scrolls its text from the right edge to the left, over and over; init
 * takes the scroll width, setSpeed the pixels moved per frame.
 */
public class AutoMarqueeText extends TextView {

    private float textLength = 0f;
    private float viewWidth = 0f;
    private float step = 0f;
    private float y = 0f;
    private float speed = 0.5f;
    private boolean isStarting = false;
    private Paint paint = null;
    private String text = "";

    public AutoMarqueeText(Context context) {
        super(context);
    }

    public AutoMarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMarqueeText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures the current text; call after setText. The text starts just outside the right edge
     * of the given width.
     */
    public void init(int width) {
        paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Text and colour are read only here; later setText or colour changes show only after init
        // runs again.
        text = getText().toString();
        textLength = paint.measureText(text);
        viewWidth = width;
        step = 0f;
        // ascent is negative, so the baseline lands one ascent below the top padding and the
        // tallest glyphs start at the padding.
        y = getPaddingTop() - paint.ascent();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void startScroll() {
        isStarting = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            super.onDraw(canvas);
            return;
        }
        canvas.drawText(text, viewWidth - step, y, paint);
        // Before startScroll the text is drawn once at x = viewWidth, which is off the right edge
        // when that is the view's own width, and no further frame is scheduled.
        if (!isStarting) {
            return;
        }
        step += speed;
        // 文字完全移出左边后从右边重新进入
        if (step > viewWidth + textLength) {
            step = 0f;
        }
        invalidate();
    }
}
