/*
 * A two-sided card built on FlipLayout, where the layout's flip animation decides which face is
 * visible. Building the faces and every image load are posted to the view's message queue, so they
 * run in the order they were posted. This means an image setter called right after construction
 * runs after the faces are inflated and frontImage and backImage are found. Images are loaded from
 * a drawable resource or a URL through ImageLoaderHelper. index is only stored and returned here.
 */
package app.flip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.syvivel.leisureTime.R;

import kotlin.jvm.internal.Intrinsics;

import app.common.ImageLoaderHelper;

/**
 * @Description 翻层卡片控件
 */
public final class FlipCardView extends FlipLayout {
    /**
     * Null until the posted task in initViews has run, and also null if the inflated layout has no
     * view with the expected id.
     */
    public ImageView frontImage;
    public ImageView backImage;
    public int index;

    public FlipCardView(Context context) {
        super(context);

        Intrinsics.checkNotNullParameter(context, "context");
        initViews(context);
    }

    private final void initViews(Context context) {
        // Deferring inflation to the queue lets later posted image loads run after it, because the
        // queue keeps posting order.
        post(() -> {
            // Inflating with a null root means the layout root's own layout params are not
            // applied, so addView gives each face the frame's default params.
            setFrontView(LayoutInflater.from(context).inflate(R.layout.view_card_front, null));
            setBackView(LayoutInflater.from(context).inflate(R.layout.view_card_back, null));

            // The back face is added second, so it sits above the front; FlipLayout.dispatchDraw
            // hides whichever face should not show at the current angle.
            addView(getFrontView());
            addView(getBackView());

            View frontView = getFrontView();
            frontImage = frontView != null ? (ImageView) frontView.findViewById(R.id.card_front_img) : null;
            View backView = getBackView();
            backImage = backView != null ? (ImageView) backView.findViewById(R.id.card_back_img) : null;
        });
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * 设置背面图片
     */
    public final void setBackImageResource(
            @DrawableRes final int resId
    ) {
        post(() -> {
            // Runs after initViews' posted task, so backImage is already looked up when this load
            // runs.
            ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, backImage, resId, 0, 4, null);
        });

    }

    /**
     * 设置翻转后显示的图
     */
    public final void setBackImageUrl(
            final String url
    ) {
        // A null url throws here, before anything is posted.
        Intrinsics.checkNotNullParameter(url, "url");
        post(() -> {
            ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, backImage, url, 0, 4, null);
        });
    }

    /**
     * 设置正面图片
     */
    public final void setFrontImageResource(
            @DrawableRes final int resId
    ) {
        post(() -> {
            ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, frontImage, resId, 0, 4, null);
        });
    }

    /**
     * 设置正面图片
     */
    public final void setFrontImageUrl(
            final String url
    ) {
        Intrinsics.checkNotNullParameter(url, "url");
        post(() -> {
            ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, frontImage, url, 0, 4, null);
        });
    }

    public final void setIndex(int index) {
        this.index = index;
    }


}
