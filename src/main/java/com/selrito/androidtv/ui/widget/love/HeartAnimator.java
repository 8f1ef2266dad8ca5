/*
 * Adds a view to a parent and animates it along a path from buildPath with a linear Animation
 * lasting config.duration. When the animation ends, the view is removed. activeCount counts
 * running animations and is passed to buildPath, so heights grow with how many are in flight on
 * this instance. PathAnimation moves the view by the path position matching its progress. It
 * scales the view up with a small overshoot in the first tenth, tilts it steadily and fades it to
 * transparent.
 */
package com.selrito.androidtv.ui.widget.love;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class HeartAnimator extends BaseHeartAnimator {

    /**
     * The handler is bound to the main looper, so view removal is queued on the UI thread.
     */
    public final Handler handler;
    public final AtomicInteger activeCount;

    public HeartAnimator(HeartConfig config) {
        super(config);
        this.activeCount = new AtomicInteger(0);
        this.handler = new Handler(Looper.getMainLooper());
    }



    /**
     * The view is added at config.viewWidth by config.viewHeight, and its path is built before the
     * animation starts. That means this view's own start is not yet counted in activeCount.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public void addAndAnimate(final View child, final ViewGroup parent) {
        // add and layout
        parent.addView(child, new ViewGroup.LayoutParams(
                config.viewWidth, config.viewHeight));
        // Create an animation path
        final Path path = buildPath(activeCount, parent, 2);
        // Create an animation with the path generated and a random rotation
        final Animation animation = new HeartAnimator.PathAnimation(path, randomRotation(), parent, child);
        animation.setDuration(config.duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(final Animation animation) {
                // The count rises only once the animation actually starts, so paths built for
                // later views get taller by 15 px for each heart still running.
                activeCount.incrementAndGet();
            }

            @Override public void onAnimationRepeat(final Animation animation) {

            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Removal is posted instead of done here, so the child leaves its parent after the
                // animation callback returns, not during it.
                handler.post(() -> parent.removeView(child));
                // The decrement happens right away, even though the view is removed later by the
                // posted task.
                activeCount.decrementAndGet();
            }
        });
        animation.setInterpolator(new LinearInterpolator());
        child.startAnimation(animation);
    }

    public static float remapValue(double value, double oldRangeMin, double oldRangeMax,
                                    double newRangeMin, double newRangeMax) {
        return remap(value, oldRangeMin, oldRangeMax, newRangeMin, newRangeMax);
    }

    /**
     * This maps value linearly from one range to another with no clamping. Example: remap(0.05, 0,
     * 0.0667, 0.2, 1.1) is about 0.2 + 0.75 × 0.9 = 0.875. If oldRangeMin equals oldRangeMax, the
     * division gives infinity or NaN.
     */
    public static float remap(double value, double oldRangeMin, double oldRangeMax,
                               double newRangeMin,
                               double newRangeMax) {
        double oldSpan = oldRangeMax - oldRangeMin;
        double newSpan = newRangeMax - newRangeMin;
        double valueScaled = (value - oldRangeMin) / oldSpan;
        return (float) (newRangeMin + valueScaled * newSpan);
    }

    public static class PathAnimation extends Animation {

        public final PathMeasure pathMeasure;
        public final float pathLength;
        public final View target;
        public final float rotationAngle;

        public PathAnimation(final Path path, final float rotationAngle, final View layerView, final View target) {
            this.pathMeasure = new PathMeasure(path, false);
            // The path length is measured once, so each frame only has to scale it by progress to
            // find a distance along the path.
            this.pathLength = pathMeasure.getLength();
            this.target = target;
            this.rotationAngle = rotationAngle;
            // The hardware layer is set on the parent passed as layerView, not on the animated
            // target.
            layerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        public void applyTransformation(float interpolatedTime, final Transformation transformation) {
            final AtomicReference<Float> scale = new AtomicReference<>(1.0f);
            // Progress is turned into milliseconds assuming 3000 ms, the default duration. The 200
            // and 300 ms thresholds match progress 0.0667 and 0.1, the ranges used in the remap
            // calls.
            float elapsedTime = 3000 * interpolatedTime;
            if (elapsedTime < 200) {
                // grow past full size
                scale.set(remapValue(interpolatedTime, 0,
                        0.06666667f, 0.2f, 1.1f));
            } else if (elapsedTime < 300) {
                // settle back to full size
                scale.set(remapValue(interpolatedTime, 0.06666667f,
                        0.1f, 1.1f, 1));
            } else {
                scale.set(1.0f);
            }

            final Matrix matrix = transformation.getMatrix();
            // POSITION_MATRIX_FLAG makes the matrix hold only a translation to the point at that
            // distance along the path; tangent rotation is not applied.
            pathMeasure.getMatrix(pathLength * interpolatedTime, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            // The rotation grows linearly from 0 to rotationAngle over the animation.
            target.setRotation(interpolatedTime * rotationAngle);
            target.setScaleX(scale.get());
            target.setScaleY(scale.get());
            // The alpha fades linearly from 1 at the start to 0 at the end.
            transformation.setAlpha(1.0f - interpolatedTime);
        }
    }

}
