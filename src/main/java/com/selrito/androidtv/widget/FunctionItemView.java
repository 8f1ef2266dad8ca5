/*
 * A function tile whose focus feedback is overridden. zoomOut shows the focus image and scales it
 * a little beyond the tile's edges while the whole tile grows by 10 percent. zoomIn hides the
 * focus image and clears both animations. Both animations are built on the first zoomOut and
 * reused after that, so their scale factors come from the size measured at that first call. Images
 * reach the icon view through Universal Image Loader.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.R;

public class FunctionItemView extends CommonCustomView {
    /**
     * LOG标识
     */
    private final static String TAG = "ATV_ColorfulItemView";
    private Animation bgAnimation;
    private Animation containerAnimation;

    public FunctionItemView(Context context) {
        super(context);
        this.mContext = context;
        init(context, null);
    };

    public FunctionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init(context, attrs);
    };

    public FunctionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context, attrs);
    };

    protected void init(Context context, AttributeSet attrs) {
        View funcView = LayoutInflater.from(context).inflate(R.layout.function_item_layout, null);
        mFocusImage = (ImageView) funcView.findViewById(R.id.image_view_focus);
        mContentImageView = (ImageView) funcView.findViewById(R.id.image_view_icon);
        setHoverListener(funcView);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        addView(funcView, params);
    }

    @Override
    public void zoomIn() {
        // Clearing the animations drops the fill-after state, so the tile and focus image snap
        // back to normal size at once, with no shrink animation.
        mFocusImage.clearAnimation();
        mFocusImage.setVisibility(View.INVISIBLE);
        this.clearAnimation();
    }

    @Override
    public void zoomOut() {
        mFocusImage.setVisibility(View.VISIBLE);
        // 背景纵向放大比例
        float bgScaleXY = (getMeasuredHeight() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20)) / getMeasuredHeight();
        // 背景横向放大比例
        float bgZoomXY = (getMeasuredWidth() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20)) / getMeasuredWidth();
        // 初始化背景放大动画
        if (bgAnimation == null) {
            // Each factor is (measured size + the dip_720_mdpi_20 dimension) / measured size,
            // which grows both axes by the same pixel amount. For a 200 by 100 px tile and a 20 px
            // dimension, that gives 1.1 horizontally and 1.2 vertically. The pivot is the center,
            // fillAfter holds the scaled state after the 100 ms run, and a repeat count of 0 plays
            // it once.
            bgAnimation = new ScaleAnimation(1, bgZoomXY, 1, bgScaleXY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            bgAnimation.setDuration(100);
            bgAnimation.setFillAfter(true);
            bgAnimation.setRepeatCount(0);
        }
        // 初始化内容层放大动画
        if (containerAnimation == null) {
            // The content layer always scales by a fixed 1.1 on both axes, whatever the measured
            // size.
            containerAnimation = new ScaleAnimation(1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            containerAnimation.setDuration(100);
            containerAnimation.setFillAfter(true);
            containerAnimation.setRepeatCount(0);
        }
        // 焦点层动画
        mFocusImage.startAnimation(bgAnimation);
        // 内容层动画
        this.startAnimation(containerAnimation);
    }

    /**
     * 外部调用加载图片
     *
     * @param url
     * @param options
     */
    public void loadImageResource(String url, DisplayImageOptions options) {
        // Unlike CommonSimpleItemView, this tile does not reapply the zoom after a load, even when
        // it has focus.
        ImageLoader.getInstance().displayImage(url, mContentImageView, options);
    }

}
