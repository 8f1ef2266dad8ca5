/*
 * Shows a recommended-video tile that plays through a SmallVideoPlayer supplied to the presenter.
 * bind points the player at the holder's SurfaceView and registers player callbacks. These show
 * the cover group with a full-screen tip while paused or after the limit is reached, and hide it
 * once the video is prepared or shows its first frame. bind also subscribes to PlayingEvent to
 * show the current title, loads the cover, and sets the click and focus handlers. unbind
 * unsubscribes, clears the listeners, stops the player, disposes the images and cancels the
 * holder's coroutine scope.
 */
package app.presenter2;

import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import model.RecommendVideoItem;
import app.event.PlayingEvent;
import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.presenter.ItemListener;
import player.SmallVideoPlayer;

public final class VideoPresenter extends CardPresenter {

    /**
     * Overwritten on each createHolder call, so it refers only to the most recently created
     * holder.
     */
    public VideoPresenter.VideoHolder holder;

    /**
     * One player is shared by every holder of this presenter. The holder bound last owns its
     * surface and callbacks.
     */
    public final SmallVideoPlayer playerModule;

    public VideoPresenter(SmallVideoPlayer playerModule) {
        this.playerModule = playerModule;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_theme_video_view;
    }

    /**
     * Keeps a reference to the created holder.
     */
    @Override
    public BaseViewHolder createHolder(View view) {
        this.holder = new VideoPresenter.VideoHolder(view);
        VideoPresenter.VideoHolder created = this.holder;
        Intrinsics.checkNotNull(created);
        return created;
    }

    public final class VideoHolder extends BaseViewHolder {
        public final SurfaceView surfaceView;
        public final ImageView coverImage;
        public final FrameLayout coverGroup;
        public final ImageView fullScreenTip;
        public final TextView nameView;
        public final ListenerFocusLineFeedFrameLayout feedFrame;
        /**
         * A main-thread coroutine scope created once per holder in the constructor and cancelled
         * in unbind.
         */
        public final CoroutineScope player;
        public Subscription subscription;


        public VideoHolder(View view) {
            super(view);

            this.feedFrame = (ListenerFocusLineFeedFrameLayout) view.findViewById(R.id.fvv_fl_parent);
            View found = view.findViewById(R.id.focus_video_surface);
            this.surfaceView = (SurfaceView) found;
            found = view.findViewById(R.id.focus_video_cover);
            this.coverImage = (ImageView) found;
            found = view.findViewById(R.id.cover_group);
            this.coverGroup = (FrameLayout) found;
            found = view.findViewById(R.id.full_screen_tip);
            this.fullScreenTip = (ImageView) found;
            found = view.findViewById(R.id.curr_video_name);
            this.nameView = (TextView) found;
            this.player = CoroutineScopeKt.MainScope();
        }

        /**
         * true shows the cover group with the pressed tip drawable, and false hides the group and
         * uses the plain tip. coverGroup and fullScreenTip are used without null checks, so the
         * layout must contain both.
         */
        public final void updateFullScreenTip(boolean show) {
            ImageView tip;
            int resId;
            if (show) {
                ExtensionUtilKt.show(this.coverGroup);
                tip = this.fullScreenTip;
                resId = R.drawable.img_full_play_click;
            } else {
                ExtensionUtilKt.gone(this.coverGroup);
                tip = this.fullScreenTip;
                resId = R.drawable.img_full_play;
            }

            tip.setImageResource(resId);
        }

        @Override
        public void bind(final Object data) {
            if (!(data instanceof RecommendVideoItem)) {
                return;
            }

            ListenerFocusLineFeedFrameLayout frame = this.feedFrame;
            if (frame != null) {
                // The frame forwards to the same presenter listener as the click handler. unbind
                // sets it back to null.
                frame.setPresenterListener(this.getPresenterListener());
            }

            // The shared player now renders into this holder's surface, replacing whichever
            // surface an earlier bind set.
            VideoPresenter.this.playerModule.setSurfaceView(this.surfaceView);
            EventBus eventBus = EventBus.Companion.getInstance();
            this.subscription = eventBus.subscribe(PlayingEvent.class, event -> onPlayingInfo(event));
            // Each setter replaces the callback that a previously bound holder registered on the
            // shared player.
            VideoPresenter.this.playerModule.setOnPaused(position -> {
                updateFullScreenTip(true);
                return Unit.INSTANCE;
            });
            VideoPresenter.this.playerModule.setOnPrepared(() -> {
                updateFullScreenTip(false);
                return Unit.INSTANCE;
            });
            VideoPresenter.this.playerModule.setOnFirstFrame(() -> {
                updateFullScreenTip(false);
                return Unit.INSTANCE;
            });
            VideoPresenter.this.playerModule.setOnLimitReached(() -> {
                updateFullScreenTip(true);
                return Unit.INSTANCE;
            });


            // The cover starts out shown, and it stays until the player reports prepared or a
            // first frame.
            this.updateFullScreenTip(true);





            // The focus background is drawn only while the tile has focus. On blur the background
            // is removed entirely, not restored to a layout drawable.
            itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public final void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.focus_background);

                    } else {

                        v.setBackground(null);
                    }

                }
            });




            ImageLoaderHelper.INSTANCE.loadFitUri(this.coverImage, ((RecommendVideoItem) data).getCoverUrl());
            this.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The listener is read when the click happens, so a listener set after bind is
                    // still used.
                    ItemListener listener = VideoPresenter.VideoHolder.this.getPresenterListener();
                    if (listener != null) {
                        listener.onItemClick(data);
                    }

                }
            });
            View root = this.itemView;
            if (root != null) {
                ExtensionUtilKt.setTouchClickListener(root);
            }

        }

        @Override
        public void unbind() {
            Subscription current = this.subscription;
            if (current != null) {
                // The stored subscription is cancelled directly, not through EventBus.
                current.unsubscribe();
            }

            this.itemView.setOnClickListener(null);
            this.itemView.setOnFocusChangeListener(null);
            ListenerFocusLineFeedFrameLayout frame = this.feedFrame;
            if (frame != null) {
                frame.setPresenterListener(null);
            }

            // stop acts on the presenter-wide player, not on a player owned by this holder.
            VideoPresenter.this.playerModule.stop();
            ImageLoaderHelper imageLoader = ImageLoaderHelper.INSTANCE;
            imageLoader.dispose(this.coverImage);
            imageLoader.dispose(this.fullScreenTip);
            // Cancels every coroutine launched in this holder's scope, with no cause given.
            CoroutineScopeKt.cancel(this.player, (java.util.concurrent.CancellationException) null);
        }

        private void onPlayingInfo(PlayingEvent event) {
            // Prefixes the event's name with a fixed "now playing" label. nameView has no null
            // check here.
            this.nameView.setText("正在播放：" + event.getName());
        }
    }
}
