/*
 * A RelativeLayout that shows hearts floating upward. At creation it inflates its layout and
 * measures the heart bitmap once. On each addHeart it creates an ImageView of the heart, steps
 * waveOffset, and hands the view to a newly built HeartAnimator, which adds it to this layout,
 * animates it and removes it.
 */
package com.selrito.androidtv.ui.widget.love;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syvivel.leisureTime.R;

/**
 * 点赞效果
 */
public class HeartLayout extends RelativeLayout {

    public final int heartResId = R.drawable.bs_praise;
    public int startX;
    public int spreadWidth;//散开的宽度
    public int waveOffset;
    public int heartWidth;
    public int heartHeight;
    public BaseHeartAnimator animator;

    public HeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.bs_ly_periscope, this);
        // The bitmap is decoded here only to read its size and is recycled straight after;
        // addHeart decodes its own copy for each heart.
        Bitmap heart = BitmapFactory.decodeResource(getResources(), heartResId);
        this.heartWidth = heart.getWidth();//红心的宽
        this.heartHeight = heart.getHeight();//红心的高
        this.spreadWidth = heartWidth / 2 + 20;//扩散的距离
        this.waveOffset = heartHeight;
        heart.recycle();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // startX is recomputed on every measure, from the measured width and the heart's height.
        startX = getMeasuredWidth() / 2 - this.heartHeight / 2;//开始的位置
    }


    /**
     * advanceWave must run before addAndAnimate, because it is what creates the animator; before
     * the first call, animator is null.
     */
    public void addHeart() {
        ImageView heartView = new ImageView(getContext());
        Bitmap heart = BitmapFactory.decodeResource(getResources(), heartResId);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), heart);
        heartView.setImageDrawable(drawable);
        advanceWave();
        animator.addAndAnimate(heartView, this);
    }

    public final void reset() {
    }

    @Override
    public void clearAnimation() {
        // Cancelling each child's animation first means its end callback can run, which posts that
        // child's removal; removeAllViews then detaches all children at once.
        for (int i = 0; i < getChildCount(); i++) {
            // will cancel the animation associated with the view
            getChildAt(i).clearAnimation();
        }
        removeAllViews();
    }

    public final void advanceWave() {
        // Example with startX 35 and a start above it: the value resets to 35, then goes 25, 15,
        // 5, -5, 5, -5 and so on. Once it falls below 0 it alternates around 0 in steps of 10, and
        // any value outside [-startX, startX] resets to startX.
        if (waveOffset <= startX && waveOffset >= 0) {
            //波峰
            waveOffset -= 10;
        } else if (waveOffset >= -startX && waveOffset <= 0) {
           //波谷
            waveOffset += 10;
        } else {
            //从起点开始
            waveOffset = startX;
        }

        // Each heart gets a new HeartAnimator, so its activeCount is 0 when that heart's path is
        // built.
        animator = new HeartAnimator(BaseHeartAnimator.HeartConfig.create(
                startX, spreadWidth,  waveOffset, heartHeight,
                heartWidth));
    }

    public void restart() {
        reset();
    }
}
