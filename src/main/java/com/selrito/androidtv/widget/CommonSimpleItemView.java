/*
 * Shows a single image tile. init inflates a layout holding a background image and a content
 * image, centers it horizontally and hands both views to CommonCustomView. Callers then load a
 * remote image into the content view with loadImageResource, which runs the base zoomOut again if
 * the tile already has focus.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.R;

public class CommonSimpleItemView extends CommonCustomView {
    /**
     * LOG标识
     */
    private final static String TAG = "ATV_CornerZoomImageView";

    private Context mContext;

    public CommonSimpleItemView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CommonSimpleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    public CommonSimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Inflation reads mContext, so every constructor assigns it before calling init.
     */
    protected void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.common_simple_item_layout, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Here the focus image slot is given the background view (image_view_bg), not a separate
        // overlay.
        mFocusImage = (ImageView) view.findViewById(R.id.image_view_bg);
        mContentImageView = (ImageView) view.findViewById(R.id.image_view_content);
        setHoverListener(view);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        addView(view, params);
    }

    /**
     * 外部调用加载图片
     *
     * @param url
     * @param options
     */
    public void loadImageResource(String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, mContentImageView, options);
        // When the tile holds focus, zoomOut from CommonCustomView runs again right after the
        // image request is issued.
        if (hasFocus()) {
            this.zoomOut();
        }
    }

}
