/*
 * Loads images into ImageViews through Coil using fixed request configurations held as static
 * Function1 values. These set the placeholder, the error drawable, the scale and a corner or
 * circle transform. Each load method builds an ImageRequest with the data and the target view,
 * applies its configuration before build(), and enqueues it on the context's shared Coil loader.
 * GIF strings and loadSimple use a separately built loader that can decode animated images
 * instead. The integer mode picks the configuration in loadUri and loadResource. Rounded
 * configurations read their radius through AppConfig, so AppConfig needs its Application before
 * such a request runs.
 */
package app.common;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.selrito.commonlib.R;

import coil.Coil;
import coil.ComponentRegistry;
import coil.ImageLoader;
import coil.ImageViews;

import coil.decode.GifDecoder;
import coil.decode.ImageDecoderDecoder;

import coil.request.ImageRequest;

import coil.size.Scale;

import coil.transform.CircleCropTransformation;
import coil.transform.RoundedCornersTransformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ImageLoaderHelper {
    public static final ImageLoaderHelper INSTANCE;
    public static final Function1 defaultBuilder;
    public static final Function1 placeholderBuilder;
    public static final Function1 teacherHeadBuilder;
    public static final Function1 circleBuilder;
    public static final Function1 roundedBuilder;
    public static final Function1 fitBuilder;

    static {
        ImageLoaderHelper loaderHelper = new ImageLoaderHelper();
        INSTANCE = loaderHelper;
        
        // Used for mode 0 and any mode other than 1: fit scaling, all four corners rounded by
        // dim_4, and default_loading_image as both placeholder and error drawable.
        defaultBuilder = new Function1() {
            public final void configure(ImageRequest.Builder builder) {
                Intrinsics.checkNotNullParameter(builder, "builder");
                builder.scale(Scale.FIT);
                // dim_4 is converted to pixels each time the configuration runs, not once at class
                // load, so AppConfig must already hold its Application when the request is made.
                builder.transformations(new RoundedCornersTransformation(AppConfig.INSTANCE.getDimenPx(R.dimen.dim_4)));
                int resId = R.drawable.default_loading_image;
                builder.placeholder(resId);
                builder.error(resId);
            }

            @Override
            public Object invoke(Object object) {
                // The load methods call invoke. The cast means any argument that is not an
                // ImageRequest.Builder throws ClassCastException, and Unit is returned as a Kotlin
                // lambda would return it.
                configure((ImageRequest.Builder) object);
                return Unit.INSTANCE;
            }
            
        };
        
        // Sets only the loading drawable as placeholder and error, with no scale or transform;
        // loadPlaceholderUri uses it.
        placeholderBuilder = new Function1() {
            public final void configure(ImageRequest.Builder builder) {
                Intrinsics.checkNotNullParameter(builder, "builder");
                int resId = R.drawable.default_loading_image;
                builder.placeholder(resId);
                builder.error(resId);
            }

            @Override
            public Object invoke(Object object) {
                configure((ImageRequest.Builder) object);
                return Unit.INSTANCE;
            }
            
        };
        
        // Chosen by mode 1: fit scaling, with teacher_head_common shown while loading and on
        // failure, and no corner transform.
        teacherHeadBuilder = new Function1() {
            public final void configure(ImageRequest.Builder builder) {
                Intrinsics.checkNotNullParameter(builder, "builder");
                builder.scale(Scale.FIT);
                int resId = R.drawable.teacher_head_common;
                builder.placeholder(resId);
                builder.error(resId);
            }

            @Override
            public Object invoke(Object object) {
                configure((ImageRequest.Builder) object);
                return Unit.INSTANCE;
            }
            
        };
        
        // Crops the image to a circle; loadCircle uses it.
        circleBuilder = new Function1() {
            public final void configure(ImageRequest.Builder builder) {
                Intrinsics.checkNotNullParameter(builder, "builder");
                int resId = R.drawable.default_loading_image;
                builder.placeholder(resId);
                builder.error(resId);
                builder.transformations(new CircleCropTransformation());
            }

            @Override
            public Object invoke(Object object) {
                configure((ImageRequest.Builder) object);
                return Unit.INSTANCE;
            }
            
        };
        
        roundedBuilder = new Function1() {
            public final void configure(ImageRequest.Builder builder) {
                Intrinsics.checkNotNullParameter(builder, "builder");
                int resId = R.drawable.default_loading_image;
                builder.placeholder(resId);
                builder.error(resId);
                // Coil's four-value constructor takes top-left, top-right, bottom-left and
                // bottom-right, so only the two top corners are rounded by dim_4 and the bottom
                // edge stays square.
                builder.transformations(new RoundedCornersTransformation(
                    AppConfig.INSTANCE.getDimenPx(R.dimen.dim_4),
                    AppConfig.INSTANCE.getDimenPx(R.dimen.dim_4),
                    0.0f,
                    0.0f));
            }

            @Override
            public Object invoke(Object object) {
                configure((ImageRequest.Builder) object);
                return Unit.INSTANCE;
            }
            
        };
        
        // Fit scaling with the loading drawable and no transform; loadFit uses it.
        fitBuilder = new Function1() {
            public final void configure(ImageRequest.Builder builder) {
                Intrinsics.checkNotNullParameter(builder, "builder");
                builder.scale(Scale.FIT);
                int resId = R.drawable.default_loading_image;
                builder.placeholder(resId);
                builder.error(resId);
            }

            @Override
            public Object invoke(Object object) {
                configure((ImageRequest.Builder) object);
                return Unit.INSTANCE;
            }
            
        };
    }

    // Default-argument bridge: mask bits select which arguments fall back to their defaults
    public static void loadUri$default(ImageLoaderHelper helper, ImageView imageView, String uri, int mode, int mask, Object marker) {
        // With bit 2 set, uri becomes null, which loadUri ignores, so nothing loads. Bit 4 sets
        // mode 0, which selects defaultBuilder.
        if ((mask & 2) != 0) {
            uri = null;
        }

        if ((mask & 4) != 0) {
            mode = 0;
        }

        helper.loadUri(imageView, uri, mode);
    }

    /**
     * The mask bits mean the same as in loadUri$default; loadPlaceholderUri does not use mode in
     * any case.
     */
    public static void loadPlaceholderUri$default(ImageLoaderHelper helper, ImageView imageView, String uri, int mode, int mask, Object marker) {
        if ((mask & 2) != 0) {
            uri = null;
        }

        if ((mask & 4) != 0) {
            mode = 0;
        }

        helper.loadPlaceholderUri(imageView, uri, mode);
    }

    /**
     * Only bit 4 is checked, since resId has no default.
     */
    public static void loadResource$default(ImageLoaderHelper helper, ImageView imageView, int resId, int mode, int mask, Object marker) {
        if ((mask & 4) != 0) {
            mode = 0;
        }

        helper.loadResource(imageView, resId, mode);
    }

    // Image loader that can decode GIFs (ImageDecoder-based on API 28+)
    public final ImageLoader buildImageLoader(Context context) {
        // A new loader is built on every call rather than taking Coil.imageLoader, so GIF and
        // loadSimple requests do not pass through the shared loader used elsewhere here.
        ImageLoader.Builder loaderBuilder = new ImageLoader.Builder(context);
        ComponentRegistry.Builder components = new ComponentRegistry.Builder();
        // API 28 is where android.graphics.ImageDecoder became available; older versions use
        // Coil's GifDecoder.
        if (Build.VERSION.SDK_INT >= 28) {
            components.add(new ImageDecoderDecoder(context));
        } else {
            components.add(new GifDecoder());
        }
        return loaderBuilder.componentRegistry(components.build()).build();
    }

    public final Function1<ImageRequest.Builder, Unit> pickRequestBuilder(int mode) {
        // Only mode 1 selects the teacher-head configuration. Every other value, including the 0
        // that the $default bridges fill in, selects defaultBuilder.
        return mode == 1 ? teacherHeadBuilder : defaultBuilder;
    }

    public final void loadAny2(ImageView imageView, Object data, int mode) {
        // A null view throws here, while the other entry points return quietly; loadUri and
        // loadResource screen out null views before calling.
        if (imageView == null) {
            throw new RuntimeException("ImageView must not be null");
        } else if (data instanceof String &&
                StringsKt.endsWith((CharSequence) ((String) data), ".gif", false)) {
            // Strings ending in ".gif" go to the GIF-capable loader with no placeholder and no
            // mode configuration. The match is case-sensitive, so ".GIF" does not qualify, and an
            // Integer resource id never takes this branch.
            Context context = imageView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "imageView.context");
            ImageLoader imageLoader = buildImageLoader(context);
            Context context2 = imageView.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "context");
            imageLoader.enqueue(new ImageRequest.Builder(context2).data(data).target(imageView).build());
        } else {
            // Every non-GIF input, including resource ids and non-string data, gets the mode's
            // configuration on the shared loader.
            Function1<ImageRequest.Builder, Unit> builder = this.pickRequestBuilder(mode);
            Context context3 = imageView.getContext();
            Intrinsics.checkNotNullExpressionValue(context3, "fun ImageView.loadAny(\n    data: Any?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable {\n    val request = ImageRequest.Builder(context)\n        .data(data)\n        .target(this)\n        .apply(builder)\n        .build()\n    return imageLoader.enqueue(request)\n}");
            ImageLoader imageLoader = Coil.imageLoader(context3);
            Context context4 = imageView.getContext();
            Intrinsics.checkNotNullExpressionValue(context4, "context");
            ImageRequest.Builder requestBuilder = (new ImageRequest.Builder(context4)).data(data).target(imageView);
            // The builder must run before build() builds the request, or its settings are lost.
            builder.invoke(requestBuilder);
            imageLoader.enqueue(requestBuilder.build());
        }
    }

    public final void loadCircle(ImageView imageView, Object data) {
        // There is no null check on imageView here; loadCircleUrl filters out null views before
        // calling.
        Function1 builder = circleBuilder;
        Context context = imageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fun ImageView.loadAny(\n    data: Any?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable {\n    val request = ImageRequest.Builder(context)\n        .data(data)\n        .target(this)\n        .apply(builder)\n        .build()\n    return imageLoader.enqueue(request)\n}");
        ImageLoader loader = Coil.imageLoader(context);
        Context context2 = imageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        ImageRequest.Builder requestBuilder = (new ImageRequest.Builder(context2)).data(data).target(imageView);
        builder.invoke(requestBuilder);
        loader.enqueue(requestBuilder.build());
    }

    public final void loadFit(ImageView imageView, Object data) {
        // loadFitResource and loadFitUri screen out null views; a null view passed in directly
        // fails at getContext.
        Function1 builder = fitBuilder;
        Context context = imageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fun ImageView.loadAny(\n    data: Any?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable {\n    val request = ImageRequest.Builder(context)\n        .data(data)\n        .target(this)\n        .apply(builder)\n        .build()\n    return imageLoader.enqueue(request)\n}");
        ImageLoader loader = Coil.imageLoader(context);
        Context context2 = imageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        ImageRequest.Builder requestBuilder = (new ImageRequest.Builder(context2)).data(data).target(imageView);
        builder.invoke(requestBuilder);
        loader.enqueue(requestBuilder.build());
    }

    public final void loadSimple(ImageView imageView, Object data) {
        // A null view is ignored. No placeholder or transform is applied, and the GIF-capable
        // loader from buildImageLoader handles all data.
        if (imageView != null) {
            Context context = imageView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "imageView.context");
            ImageLoader loader = this.buildImageLoader(context);
            Context context2 = imageView.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "context");
            loader.enqueue(new ImageRequest.Builder(context2).data(data).target(imageView).build());
        }
    }

    public final void loadRounded(ImageView imageView, Object data) {
        // Follows the same flow as loadCircle but with roundedBuilder; loadRoundedUrl screens out
        // null views.
        Function1 builder = roundedBuilder;
        Context context = imageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "fun ImageView.loadAny(\n    data: Any?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable {\n    val request = ImageRequest.Builder(context)\n        .data(data)\n        .target(this)\n        .apply(builder)\n        .build()\n    return imageLoader.enqueue(request)\n}");
        ImageLoader loader = Coil.imageLoader(context);
        Context context2 = imageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "context");
        ImageRequest.Builder requestBuilder = (new ImageRequest.Builder(context2)).data(data).target(imageView);
        builder.invoke(requestBuilder);
        loader.enqueue(requestBuilder.build());
    }

    public final void dispose(ImageView imageView) {
        if (imageView == null) {
            return;
        }

        // Disposes any request attached to the view.
        ImageViews.clear(imageView);
    }

    public final void loadCircleUrl(ImageView imageView, String url) {
        // The url check runs before the view check, so a null url throws even when the view is
        // null.
        Intrinsics.checkNotNullParameter(url, "url");
        if (imageView == null) {
            return;
        }

        this.loadCircle(imageView, url);
    }

    public final void loadFitResource(ImageView view, @DrawableRes int resId) {
        if (view == null) {
            return;
        }

        // The @DrawableRes int is boxed and passed as the request data, which Coil loads as a
        // drawable resource.
        this.loadFit(view, resId);
    }

    public final void loadFitUri(ImageView imageView, String uri) {
        if (imageView == null) {
            return;
        }

        this.loadFit(imageView, uri);
    }

    public final void loadPlaceholderUri(ImageView imageView, String uri, int mode) {
        if (imageView != null) {
            // A null uri is ignored. mode is accepted but unused, and placeholderBuilder is always
            // applied.
            if (uri == null) {
                return;
            }

            Function1 builder = placeholderBuilder;
            Context context = imageView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "fun ImageView.load(\n    uri: String?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable = loadAny(uri, imageLoader, builder)");
            ImageLoader loader = Coil.imageLoader(context);
            Context context2 = imageView.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "context");
            ImageRequest.Builder rb = (new ImageRequest.Builder(context2)).data(uri).target(imageView);
            builder.invoke(rb);
            loader.enqueue(rb.build());
        }
    }

    public final void loadResource(ImageView imageView, @DrawableRes int resId, int mode) {
        if (imageView == null) {
            return;
        }

        // Resource ids go through loadAny2 so that mode selects the configuration; an int is never
        // a String, so the GIF branch is skipped.
        this.loadAny2(imageView, resId, mode);
    }

    public final void loadRoundedUrl(ImageView imageView, String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        if (imageView == null) {
            return;
        }

        this.loadRounded(imageView, url);
    }

    public final void loadSimpleResource(ImageView view, @DrawableRes int resId) {
        // loadSimple handles a null view itself, so no check is needed here.
        this.loadSimple(view, resId);
    }

    public final void loadUri(ImageView imageView, String uri, int mode) {
        if (imageView != null) {
            // A null uri returns without clearing the view, so any image already shown stays in
            // place.
            if (uri == null) {
                return;
            }

            this.loadAny2(imageView, uri, mode);
        }
    }
}
