/*
 * A focusable button with a focus frame, background, icon and text, built from zoom_button_layout.
 * zoomOut shows the text and focus frame, scales the whole view with a resource animation and
 * stretches the frame horizontally. zoomIn hides the frame and shows the text when selected or the
 * icon when not, then scales the view with the shrink animation. Both zoom methods read sizes
 * through the inherited mContext, so it is set before initView in every constructor.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.R;

/**
 * Custom zoom button.
 *
 */
public class ZoomButtonView extends CommonCustomView {
    private static final String TAG = "ATV_ZoomButtonView";
    private ImageView mFocusImage;
    private ImageView mBgImage;
    private ImageView mIconImage;
    private TextView mContentTextView;
    private Animation scaleBigAnimation, scaleBiggerAnimation, scaleSmallAnimation, scaleSmallerAnimation;

    public ZoomButtonView(Context context) {
        super(context);
        mContext = context;
        initView(mContext);
    }

    public ZoomButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(mContext);
    }

    public ZoomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(mContext);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        // Inflated with no parent, so the XML root's layout params are not applied. addView gives
        // explicit WRAP_CONTENT params instead.
        View v = LayoutInflater.from(context).inflate(R.layout.zoom_button_layout, null);
        mFocusImage = (ImageView) v.findViewById(R.id.image_view_focus);
        mBgImage = (ImageView) v.findViewById(R.id.image_view_bg);
        mIconImage = (ImageView) v.findViewById(R.id.image_view_icon);
        mContentTextView = (TextView) v.findViewById(R.id.menu_text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setHoverListener(v);
        addView(v, params);
    }

    @Override
    public void zoomIn() {
        // The selected state decides whether the label or the icon stays visible after shrinking.
        if (isSelected()) {
           mIconImage.setVisibility(View.GONE);
           mContentTextView.setVisibility(View.VISIBLE);
        } else {
           mIconImage.setVisibility(View.VISIBLE);
           mContentTextView.setVisibility(View.GONE);
        }
        mFocusImage.setVisibility(GONE);
        if (scaleSmallAnimation == null) {
            scaleSmallAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_small);
        }

        // The start X scale is (width*1.1 + dimen)/width. For a width of 200 and a dimen of 5 this
        // gives 225/200 = 1.125, animating back to 1. It is cached on the first call, so later
        // size changes do not update the ratio.
        float width = getMeasuredWidth() * 1.1f + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_5);

        if (scaleSmallerAnimation == null) {

            scaleSmallerAnimation = new ScaleAnimation(
                    width / getMeasuredWidth(), 1,
                    1, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleSmallerAnimation.setDuration(100);
            scaleSmallerAnimation.setFillAfter(true);
            scaleSmallerAnimation.setRepeatCount(0);
        }

        mFocusImage.startAnimation(scaleSmallerAnimation);

        mFocusImage.clearAnimation();
        mFocusImage.invalidate();
        // The whole button shrinks through the anim_scale_small resource.
        startAnimation(scaleSmallAnimation);
    }

    @Override
    public void zoomOut() {

        mFocusImage.setVisibility(VISIBLE);

        mIconImage.setVisibility(View.GONE);
        mContentTextView.setVisibility(View.VISIBLE);
        if (scaleBigAnimation == null) {
            scaleBigAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_big);
        }

        float height = getMeasuredHeight() * 1 + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_5);
        // The frame widens by a fixed dimension. For a width of 200 and a dimen of 20 the X scale
        // goes to 1.1, pivoting at the center, with Y unchanged.
        float width = getMeasuredWidth() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20);

        if (scaleBiggerAnimation == null) {
            // Create a scale animation on X axis.
            scaleBiggerAnimation = new ScaleAnimation(
                    1, width / getMeasuredWidth(),
                    1, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleBiggerAnimation.setDuration(100);
            // fillAfter keeps the frame stretched after the 100 ms run, until its animation is
            // replaced or cleared.
            scaleBiggerAnimation.setFillAfter(true);
            scaleBiggerAnimation.setRepeatCount(0);
        }

        // The view and its frame scale together; the frame's extra stretch goes beyond the view's
        // own growth.
        startAnimation(scaleBigAnimation);
        mFocusImage.startAnimation(scaleBiggerAnimation);
    }

    public void setViewBg(int bg) {
        mBgImage.setImageResource(bg);
    }

    public void setIcon(int iconResource) {
        mIconImage.setImageResource(iconResource);
    }

    public void setText(String text) {
        mContentTextView.setText(text);
    }

    /**
     * Shows the icon again in place of the label, which zoomIn also does for an unselected view.
     */
    public void clearSelection() {
        mIconImage.setVisibility(View.VISIBLE);
        mContentTextView.setVisibility(View.GONE);
    }
}
