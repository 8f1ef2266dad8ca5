/*
 * Holds the shared configuration and random source for heart animations, and builds their motion.
 * buildPath makes two cubic segments: from the start point at the bottom, to a random x at
 * mid-height, then to another random x at the top. The height grows with the active-animation
 * count, the amp factor and a random amount. randomRotation gives the tilt. Subclasses decide how
 * a view is added and moved along the path.
 */
package com.selrito.androidtv.ui.widget.love;

import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseHeartAnimator {
    public final HeartConfig config;
    public final Random random;

    public BaseHeartAnimator(HeartConfig config) {
        this.config = config;
        this.random = new Random();
    }

    public abstract void addAndAnimate(final View child, final ViewGroup parent);

    /**
     * Builds an animation path for a heart starting at the bottom of the view and rising to a
     * random horizontal position higher up.
     */
    public Path buildPath(AtomicInteger activeCount, final View pv, int amp) {
        // Random.nextInt throws IllegalArgumentException unless spreadX is positive; riseRange
        // below has the same requirement.
        final int xRand = random.nextInt(config.spreadX);
        final int xRand2 = random.nextInt(config.spreadX);
        final Path path = new Path();
        final int bottomY = pv.getHeight() - config.bottomMargin;//底部的位置

        int controlOffsetY;
        int controlOffsetY2;

        //每个进行中的动画增加的高度
        int i = 15 * activeCount.intValue();
        //修改后的高度
        int modifyHeight = i + config.stepSize * amp + random.nextInt(config.riseRange);
        //摆动
        int interval = modifyHeight / config.waveDivisor;//波动范围
        controlOffsetY = config.waveOffset;
        controlOffsetY2 = controlOffsetY;
        // Example: with 2 active animations, amp 2, the default stepSize 100 and a random rise of
        // 250, modifyHeight is 30 + 200 + 250 = 480 and interval is 480 / 6 = 80. The path then
        // ends 480 px above bottomY and bends at 240 px.
        final int topY = bottomY - modifyHeight;
        //中间高度
        int centerY = bottomY - modifyHeight / 2;
        // The curve starts at startX, but its middle and end x values are waveOffset plus a random
        // spread, not startX.
        path.moveTo(config.startX, bottomY);
        //前半段
        path.cubicTo(
                config.startX,
                bottomY - interval,
                controlOffsetY + xRand,
                centerY + interval,
                controlOffsetY + xRand,
                centerY);
        // The end of the first curve is already at this point, so the line has zero length and the
        // second curve starts from the same point.
        path.lineTo(controlOffsetY + xRand, centerY);
        //后半段
        path.cubicTo(
                controlOffsetY2 + xRand,
                centerY - interval,
                controlOffsetY2 + xRand2,
                topY + interval,
                controlOffsetY2 + xRand2,
                topY);

        return path;
    }


    /**
     * Generates a random rotation angle that the heart will tilt by.
     */
    public float randomRotation() {
        // The angle is uniform in [-14.3, 14.3) degrees.
        return random.nextFloat() * 28.6f - 14.3f;
    }

    public static class HeartConfig {
        public int startX;  //开始的坐标
        public int spreadX = 200;//默认200
        public int bottomMargin;
        public int riseRange = 400;
        public int waveOffset;
        public int waveDivisor = 6;
        public int viewWidth;
        public int viewHeight;
        public int stepSize = 100;
        public int duration = 3000;

        /**
         * Fields that are not passed in keep their defaults: spread 200, rise range 400, divisor
         * 6, step 100 and a 3000 ms duration.
         */
        public static HeartConfig create(int startX, int bottomMargin, int waveOffset, int viewWidth, int viewHeight) {
            HeartConfig config = new HeartConfig();
            config.startX = startX;
            config.bottomMargin = bottomMargin;
            config.waveOffset = waveOffset;
            config.viewWidth = viewWidth;
            config.viewHeight = viewHeight;
            return config;
        }
    }
}
