/*
 * A custom-drawn ticker: onDraw paints the text at mCurrentPosition, moves it left for the next
 * frame and schedules that frame itself. Once the view is first drawn, it keeps redrawing about
 * every 30 ms.
 */
package com.selrito.androidtv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The main screen's scrolling notice line: the text moves left by the speed on every frame, from
 * the current position, and starts again at the scroll width once it has left the view.
 */
public class CommonTextView extends TextView {

	private int mScrollWidth = 0;
	/**
	 * Starts at 0, so without setCurrentPosition the first pass begins at the left edge rather
	 * than at mScrollWidth.
	 */
	private int mCurrentPosition = 0;
	private int mSpeed = 1;

	public CommonTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollWidth(int scrollWidth) {
		mScrollWidth = scrollWidth;
	}

	public void setCurrentPosition(int currentPosition) {
		mCurrentPosition = currentPosition;
	}

	public void setSpeed(int speed) {
		mSpeed = speed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = getText().toString();
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		canvas.drawText(text, mCurrentPosition, getBaseline(), paint);
		mCurrentPosition -= mSpeed;
		// Example: text 200 px wide, speed 1. After the frame drawn at -200 the position becomes
		// -201, its right end is at -1, and the next frame starts at mScrollWidth.
		if (mCurrentPosition + paint.measureText(text) < 0) {
			mCurrentPosition = mScrollWidth;
		}
		postInvalidateDelayed(30);
	}

}
