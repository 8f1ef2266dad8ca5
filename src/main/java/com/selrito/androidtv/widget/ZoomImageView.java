/*
 * A tile made of a bottom image, a top icon and a focus frame. Gaining focus raises it above its
 * siblings, shows the frame and runs three scale animations. Losing focus clears them and hides
 * the frame. Hovering over the bottom image triggers the same zoom out and zoom in. Images come
 * from resource ids or from URLs loaded with Universal Image Loader. bindData picks resources from
 * ImageUtility arrays and stores the URL as the view tag.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.R;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ImageUtility;

public class ZoomImageView extends RelativeLayout {
    private static final String TAG = "ATV_ZoomImageView";

    private ImageView mFocusImage;
    private ImageView mTopImage;
    private ImageView imageBottom;
    private Context mContext;
    private Animation scaleBigAnimation, scaleBiggerAnimation;
    private Animation scaleBgBigAnimation;

    public ZoomImageView(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(mContext);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(mContext);
    }

    protected void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.double_zoom_image_layout, null);
        mFocusImage = (ImageView) v.findViewById(R.id.image_view_focus);
        imageBottom = (ImageView) v.findViewById(R.id.image_view_bottom);
        mTopImage = (ImageView) v.findViewById(R.id.image_view_top);

        CommonUtility.setGenericMotionListener(this);

        // Hover enter enlarges and exit shrinks. Returning false leaves the event unconsumed.
        // Because zoomIn calls clearFocus, a hover exit also takes focus from the view.
        imageBottom.setOnHoverListener(new OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        zoomOut();
                        break;
                    case MotionEvent.ACTION_HOVER_MOVE:
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        zoomIn();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        addView(v, params);
    }

    public void setTopicIcon(int topicIconResourceId) {
        mTopImage.setImageResource(topicIconResourceId);
        mTopImage.invalidate();
    }

    public void setTopicIcon(DisplayImageOptions options, String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, mTopImage, options);
        mTopImage.invalidate();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            // bringToFront reorders this view in its parent. Relayout and invalidate of the root
            // let the enlarged tile draw over its neighbours.
            bringToFront();
            getRootView().requestLayout();
            getRootView().invalidate();
            mFocusImage.setVisibility(View.VISIBLE);
            zoomOut();
        } else {
            // Animations are cleared before the frame is hidden.
            zoomIn();
            mFocusImage.setVisibility(INVISIBLE);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Clearing the animations drops the scale that fillAfter held, so the view, icon and frame
     * return to normal size.
     */
    private void zoomIn() {
        // Shrink
        mTopImage.clearAnimation();
        mFocusImage.clearAnimation();
        clearAnimation();
        clearFocus();


    }

    private void zoomOut() {
        if (scaleBigAnimation == null) {
            scaleBigAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_big);
        }

        if (scaleBiggerAnimation == null) {
            scaleBiggerAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_bigger);
        }

        // The frame grows by the same fixed dimension on both axes. For 300x200 and a dimen of 20
        // it scales 320/300 ≈ 1.067 by 220/200 = 1.1. It is cached from the size at the first
        // call.
        float heightBg = getMeasuredHeight() + getResources().getDimension(R.dimen.topic_item_bg_zoom);
        float widthBg = getMeasuredWidth() + getResources().getDimension(R.dimen.topic_item_bg_zoom);

        if (scaleBgBigAnimation == null) {
            // Create a scale animation on XY axis.
            scaleBgBigAnimation = new ScaleAnimation(
                    1, widthBg / getMeasuredWidth(),
                    1, heightBg / getMeasuredHeight(),
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleBgBigAnimation.setDuration(100);
            scaleBgBigAnimation.setFillAfter(true);
            scaleBgBigAnimation.setRepeatCount(0);

        }
        // Three separate animations: the whole tile, the top icon (a larger scale resource) and
        // the frame.
        startAnimation(scaleBigAnimation);
        mTopImage.startAnimation(scaleBiggerAnimation);
        mFocusImage.startAnimation(scaleBgBigAnimation);

    }

    public void setTopicBottom(int topicBottomResourceId) {
        imageBottom.setImageResource(topicBottomResourceId);
        imageBottom.invalidate();
    }

    public void setTopicBottom(DisplayImageOptions options, String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, imageBottom, options);
        imageBottom.invalidate();
    }

    /**
     * Both indices must be valid for the ImageUtility arrays. If the view already has focus, the
     * zoom is rerun so a rebound tile stays enlarged.
     */
    public void bindData(int iconResourceIndex, int backgroundDrawableIndex, String url) {
        setTopicIcon(ImageUtility.topicIcons[iconResourceIndex]);
        setTopicBottom(ImageUtility.topicBottomDrawables[backgroundDrawableIndex]);
        setTag(url);
        if (hasFocus()) {
            zoomOut();
        }

    }

}
