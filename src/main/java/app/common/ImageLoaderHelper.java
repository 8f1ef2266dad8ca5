package app.common;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.selrito.commonlib.R;

import g5.l_2;

import m.i_2;

import p5.n_2;

import t.h_2;

import u4.r_2;

public final class ImageLoaderHelper {
    public static final ImageLoaderHelper INSTANCE;
    public static final l_2 defaultBuilder;
    public static final l_2 placeholderBuilder;
    public static final l_2 teacherHeadBuilder;
    public static final l_2 circleBuilder;
    public static final l_2 roundedBuilder;
    public static final l_2 fitBuilder;

    static {
        ImageLoaderHelper loaderHelper = new ImageLoaderHelper();
        INSTANCE = loaderHelper;
        
        // These builders are shared statics applied to every request of their kind. Each sets the
        // placeholder and error drawable to the same resource.
        defaultBuilder = new l_2() {
            public final void configure(h_2.a_2 builder) {
                h5.l_2.e(builder, "builder");
                builder.k(u.g_2.FIT);
                builder.o(new w.d(AppConfig.INSTANCE.getDimenPx(R.dimen.dim_4)));
                int resId = R.drawable.default_loading_image;
                builder.e(resId);
                builder.d(resId);
            }

            // invoke is the generic entry point; it casts to the request builder, so any other
            // argument type throws ClassCastException.
            @Override
            public Object invoke(Object object) {
                configure((h_2.a_2) object);
                return r_2.a;
            }
            
        };
        
        placeholderBuilder = new l_2() {
            public final void configure(h_2.a_2 builder) {
                h5.l_2.e(builder, "builder");
                int resId = R.drawable.default_loading_image;
                builder.e(resId);
                builder.d(resId);
            }

            @Override
            public Object invoke(Object object) {
                configure((h_2.a_2) object);
                return r_2.a;
            }
            
        };
        
        teacherHeadBuilder = new l_2() {
            public final void configure(h_2.a_2 builder) {
                h5.l_2.e(builder, "builder");
                builder.k(u.g_2.FIT);
                int resId = R.drawable.teacher_head_common;
                builder.e(resId);
                builder.d(resId);
            }

            @Override
            public Object invoke(Object object) {
                configure((h_2.a_2) object);
                return r_2.a;
            }
            
        };
        
        circleBuilder = new l_2() {
            public final void configure(h_2.a_2 builder) {
                h5.l_2.e(builder, "builder");
                int resId = R.drawable.default_loading_image;
                builder.e(resId);
                builder.d(resId);
                builder.o(new w.b_2());
            }

            @Override
            public Object invoke(Object object) {
                configure((h_2.a_2) object);
                return r_2.a;
            }
            
        };
        
        roundedBuilder = new l_2() {
            public final void configure(h_2.a_2 builder) {
                h5.l_2.e(builder, "builder");
                int resId = R.drawable.default_loading_image;
                builder.e(resId);
                builder.d(resId);
                builder.o(new w.d(
                    AppConfig.INSTANCE.getDimenPx(R.dimen.dim_4),
                    AppConfig.INSTANCE.getDimenPx(R.dimen.dim_4),
                    0.0f,
                    0.0f,
                    12,
                    null));
            }

            @Override
            public Object invoke(Object object) {
                configure((h_2.a_2) object);
                return r_2.a;
            }
            
        };
        
        fitBuilder = new l_2() {
            public final void configure(h_2.a_2 builder) {
                h5.l_2.e(builder, "builder");
                builder.k(u.g_2.FIT);
                int resId = R.drawable.default_loading_image;
                builder.e(resId);
                builder.d(resId);
            }

            @Override
            public Object invoke(Object object) {
                configure((h_2.a_2) object);
                return r_2.a;
            }
            
        };
    }

    // Default-argument bridge: mask bits select which arguments fall back to their defaults
    public static void loadUri$default(ImageLoaderHelper helper, ImageView imageView, String uri, int mode, int mask, Object marker) {
        if ((mask & 2) != 0) {
            uri = null;
        }

        if ((mask & 4) != 0) {
            mode = 0;
        }

        helper.loadUri(imageView, uri, mode);
    }

    /**
     * Same mask rule as loadUri$default.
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
     * Only bit 4 applies here, because resId has no default.
     */
    public static void loadResource$default(ImageLoaderHelper helper, ImageView imageView, int resId, int mode, int mask, Object marker) {
        if ((mask & 4) != 0) {
            mode = 0;
        }

        helper.loadResource(imageView, resId, mode);
    }

    // Image loader that can decode GIFs (ImageDecoder-based on API 28+)
    public final j.d buildImageLoader(Context context) {
        j.d.a_2 loaderBuilder = new j.d.a_2(context);
        j.b_2.a_2 components = new j.b_2.a_2();
        if (Build.VERSION.SDK_INT >= 28) {
            components.a(new i_2(context));
        } else {
            components.a(new m.h_2());
        }
        return loaderBuilder.e(components.d()).b();
    }

    /**
     * Mode 1 selects the teacher-head placeholder. Every other value, including 0, selects the
     * default builder.
     */
    public final l_2<h_2.a_2, r_2> pickRequestBuilder(int mode) {
        return mode == 1 ? teacherHeadBuilder : defaultBuilder;
    }

    /**
     * A null view throws here, unlike the other loaders, which return silently.
     */
    public final void loadAny2(ImageView imageView, Object data, int mode) {
        if (imageView == null) {
            throw new RuntimeException("ImageView must not be null");
        } else if (data instanceof String &&
                n_2.u((CharSequence) ((String) data), ".gif", false, 2, (Object) null)) {
            Context context = imageView.getContext();
            h5.l_2.d(context, "imageView.context");
            j.d imageLoader = buildImageLoader(context);
            Context context2 = imageView.getContext();
            h5.l_2.d(context2, "context");
            imageLoader.b(new h_2.a_2(context2).b(data).l(imageView).a());
        } else {
            // Every other data value, including resource ids, uses the shared loader plus the
            // builder chosen by mode.
            l_2<h_2.a_2, r_2> builder = this.pickRequestBuilder(mode);
            Context context3 = imageView.getContext();
            h5.l_2.d(context3, "fun ImageView.loadAny(\n    data: Any?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable {\n    val request = ImageRequest.Builder(context)\n        .data(data)\n        .target(this)\n        .apply(builder)\n        .build()\n    return imageLoader.enqueue(request)\n}");
            j.d imageLoader = j.a_2.a(context3);
            Context context4 = imageView.getContext();
            h5.l_2.d(context4, "context");
            h_2.a_2 requestBuilder = (new h_2.a_2(context4)).b(data).l(imageView);
            // The builder must run before a() builds the request, or its settings are lost.
            builder.invoke(requestBuilder);
            imageLoader.b(requestBuilder.a());
        }
    }

    public final void loadCircle(ImageView imageView, Object data) {
        l_2 builder = circleBuilder;
        Context context = imageView.getContext();
        h5.l_2.d(context, "fun ImageView.loadAny(\n    data: Any?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable {\n    val request = ImageRequest.Builder(context)\n        .data(data)\n        .target(this)\n        .apply(builder)\n        .build()\n    return imageLoader.enqueue(request)\n}");
        j.d loader = j.a_2.a(context);
        Context context2 = imageView.getContext();
        h5.l_2.d(context2, "context");
        h_2.a_2 requestBuilder = (new h_2.a_2(context2)).b(data).l(imageView);
        builder.invoke(requestBuilder);
        loader.b(requestBuilder.a());
    }

    public final void loadFit(ImageView imageView, Object data) {
        l_2 builder = fitBuilder;
        Context context = imageView.getContext();
        h5.l_2.d(context, "fun ImageView.loadAny(\n    data: Any?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable {\n    val request = ImageRequest.Builder(context)\n        .data(data)\n        .target(this)\n        .apply(builder)\n        .build()\n    return imageLoader.enqueue(request)\n}");
        j.d loader = j.a_2.a(context);
        Context context2 = imageView.getContext();
        h5.l_2.d(context2, "context");
        h_2.a_2 requestBuilder = (new h_2.a_2(context2)).b(data).l(imageView);
        builder.invoke(requestBuilder);
        loader.b(requestBuilder.a());
    }

    /**
     * Uses the GIF-capable loader with no placeholder or transformation. A null view does nothing.
     */
    public final void loadSimple(ImageView imageView, Object data) {
        if (imageView != null) {
            Context context = imageView.getContext();
            h5.l_2.d(context, "imageView.context");
            j.d loader = this.buildImageLoader(context);
            Context context2 = imageView.getContext();
            h5.l_2.d(context2, "context");
            loader.b(new h_2.a_2(context2).b(data).l(imageView).a());
        }
    }

    public final void loadRounded(ImageView imageView, Object data) {
        l_2 builder = roundedBuilder;
        Context context = imageView.getContext();
        h5.l_2.d(context, "fun ImageView.loadAny(\n    data: Any?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable {\n    val request = ImageRequest.Builder(context)\n        .data(data)\n        .target(this)\n        .apply(builder)\n        .build()\n    return imageLoader.enqueue(request)\n}");
        j.d loader = j.a_2.a(context);
        Context context2 = imageView.getContext();
        h5.l_2.d(context2, "context");
        h_2.a_2 requestBuilder = (new h_2.a_2(context2)).b(data).l(imageView);
        builder.invoke(requestBuilder);
        loader.b(requestBuilder.a());
    }

    /**
     * Null is ignored, so callers may pass views that are not inflated yet.
     */
    public final void dispose(ImageView imageView) {
        if (imageView == null) {
            return;
        }

        j.f_2.a(imageView);
    }

    public final void loadCircleUrl(ImageView imageView, String url) {
        h5.l_2.e(url, "url");
        if (imageView == null) {
            return;
        }

        this.loadCircle(imageView, url);
    }

    public final void loadFitResource(ImageView view, @DrawableRes int resId) {
        if (view == null) {
            return;
        }

        this.loadFit(view, resId);
    }

    public final void loadFitUri(ImageView imageView, String uri) {
        if (imageView == null) {
            return;
        }

        this.loadFit(imageView, uri);
    }

    /**
     * A null uri returns without touching the view, so the previous image stays in place. mode is
     * not used.
     */
    public final void loadPlaceholderUri(ImageView imageView, String uri, int mode) {
        if (imageView != null) {
            if (uri == null) {
                return;
            }

            l_2 builder = placeholderBuilder;
            Context context = imageView.getContext();
            h5.l_2.d(context, "fun ImageView.load(\n    uri: String?,\n    imageLoader: ImageLoader = context.imageLoader,\n    builder: ImageRequest.Builder.() -> Unit = {}\n): Disposable = loadAny(uri, imageLoader, builder)");
            j.d loader = j.a_2.a(context);
            Context context2 = imageView.getContext();
            h5.l_2.d(context2, "context");
            h_2.a_2 rb = (new h_2.a_2(context2)).b(uri).l(imageView);
            builder.invoke(rb);
            loader.b(rb.a());
        }
    }

    /**
     * resId is boxed as an Integer, so it never takes the GIF path.
     */
    public final void loadResource(ImageView imageView, @DrawableRes int resId, int mode) {
        if (imageView == null) {
            return;
        }

        this.loadAny2(imageView, resId, mode);
    }

    public final void loadRoundedUrl(ImageView imageView, String url) {
        h5.l_2.e(url, "url");
        if (imageView == null) {
            return;
        }

        this.loadRounded(imageView, url);
    }

    public final void loadSimpleResource(ImageView view, @DrawableRes int resId) {
        this.loadSimple(view, resId);
    }

    /**
     * A null uri leaves the view unchanged and does not clear it.
     */
    public final void loadUri(ImageView imageView, String uri, int mode) {
        if (imageView != null) {
            if (uri == null) {
                return;
            }

            this.loadAny2(imageView, uri, mode);
        }
    }
}
