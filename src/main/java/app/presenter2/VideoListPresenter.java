/*
 * Renders one entry of a video list and keeps its selected look in step with the rest of the list.
 * bind wires focus and click listeners, subscribes the holder to VideoSelectEvent on the shared
 * EventBus, then draws the item through updateSelection. A click forwards the item to the
 * presenter listener and redraws. A VideoSelectEvent sets each bound Video's select flag by
 * comparing its rxTag with the event's tag, so only matching entries show the selected look.
 * unbind unsubscribes from the bus, drops both listeners, clears the name and disposes the cover
 * load.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Video;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.presenter.ItemListener;
import app.util.AppUtils;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;

import event.VideoSelectEvent;

public final class VideoListPresenter extends CardPresenter {

    /**
     * Static nested, so getPresenterListener is reached through the holder passed to the static
     * handlers, not through a presenter.
     */
    public static final class VideoListHolder extends BaseViewHolder {
        public Subscription subscription;
        public Subscription extraSubscription;
        public final ImageView coverImage;
        public final View selectIcon;
        public final TextView nameText;
        public final View freeLabel;
        public final View playBackground;
        public final View playIcon;

        public VideoListHolder(View view) {
            super(view);
            this.coverImage = (ImageView) view.findViewById(R.id.vlv_iv_cover);
            this.selectIcon = view.findViewById(R.id.vlv_iv_icon);
            this.nameText = (TextView) view.findViewById(R.id.vlv_tv_name);
            this.freeLabel = view.findViewById(R.id.vlv_iv_free);
            this.playBackground = view.findViewById(R.id.play_bg);
            this.playIcon = view.findViewById(R.id.play_icon);
        }

        /**
         * Redraws the entry entirely from the Video's current fields, so it is called on bind,
         * after a click and on every VideoSelectEvent. Selected shows selectIcon, hides the play
         * icon and its background and colors the name playing_text; unselected does the reverse
         * with white50.
         */
        public final void updateSelection(Object item) {
            if (item instanceof Video) {
                if (((Video) item).isSelect()) {
                    View selectIcon = this.selectIcon;
                    if (selectIcon != null) {
                        selectIcon.setVisibility(View.VISIBLE);
                    }
                    View playIcon = this.playIcon;
                    if (playIcon != null) {
                        playIcon.setVisibility(View.GONE);
                    }
                    View playBackground = this.playBackground;
                    if (playBackground != null) {
                        playBackground.setVisibility(View.GONE);
                    }
                    TextView nameView = this.nameText;
                    if (nameView != null) {
                        nameView.setTextColor(AppUtils.INSTANCE.getColor(R.color.playing_text));
                    }
                } else {
                    View selectIcon = this.selectIcon;
                    if (selectIcon != null) {
                        selectIcon.setVisibility(View.GONE);
                    }
                    View playIcon = this.playIcon;
                    if (playIcon != null) {
                        playIcon.setVisibility(View.VISIBLE);
                    }
                    View playBackground = this.playBackground;
                    if (playBackground != null) {
                        playBackground.setVisibility(View.VISIBLE);
                    }
                    TextView nameView = this.nameText;
                    if (nameView != null) {
                        nameView.setTextColor(AppUtils.INSTANCE.getColor(R.color.white50));
                    }
                }
                // The cover is requested again on every call, including each click and each
                // selection event.
                ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, this.coverImage, ((Video) item).getVideo_img(), 0, 4, null);
                // Concatenated with no separator: position 3 and name "Intro" give "3Intro".
                String name = ((Video) item).getPosition() + ((Video) item).getName();
                TextView nameView = this.nameText;
                if (nameView != null) {
                    nameView.setText(name);
                }
                // The free label is both shown and hidden here, so a reused holder never keeps the
                // previous item's label state.
                if (((Video) item).getDisPlayFreeLabel()) {
                    View freeLabel = this.freeLabel;
                    if (freeLabel != null) {
                        freeLabel.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                View freeLabel = this.freeLabel;
                if (freeLabel != null) {
                    freeLabel.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void bind(Object item) {
            // Other item types return before any listener or subscription is set.
            if (!(item instanceof Video)) {
                return;
            }
            this.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override // android.view.View.OnFocusChangeListener
                public final void onFocusChange(View view, boolean hasFocus) {
                    VideoListPresenter.VideoListHolder.showFocus(view, hasFocus);
                }
            });
            View touchView = this.itemView;
            if (touchView != null) {
                ExtensionUtilKt.setTouchClickListener(touchView);
            }
            View clickView = this.itemView;
            if (clickView != null) {
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        VideoListPresenter.VideoListHolder.onVideoClick(VideoListPresenter.VideoListHolder.this, item, view);
                    }
                });
            }
            // The handler captures this bind's item, so each live holder updates only its own
            // Video when an event arrives.
            this.subscription = EventBus.Companion.getInstance().subscribe(VideoSelectEvent.class, event -> onVideoSelected(item, this, event));
            // Drawn last, after the listeners and subscription are in place, so the view reflects
            // the select flag as it is at bind time.
            updateSelection(item);
        }

        public static final void showFocus(View view, boolean hasFocus) {
            AppUtils.INSTANCE.applyFocusState(view, hasFocus);
        }

        public static final void onVideoClick(VideoListHolder holder, Object item, View view) {
            ItemListener presenterListener = holder.getPresenterListener();
            if (presenterListener != null) {
                presenterListener.onItemClick(item);
            }
            // Redraws right after the listener runs, so a change the listener makes to the item's
            // select flag shows on this entry at once.
            holder.updateSelection(item);
        }

        /**
         * areEqual is null-aware: tags "a" and "a" select the entry, "b" and "a" deselect it, and
         * two null tags also count as equal.
         */
        public static final void onVideoSelected(Object obj, VideoListHolder holder, VideoSelectEvent event) {
            ((Video) obj).setSelect(Intrinsics.areEqual(((Video) obj).getRxTag(), event.getTag()));
            holder.updateSelection(obj);
        }

        @Override
        public void unbind() {
            // Removes the bind subscription through the EventBus, so this holder stops redrawing
            // on VideoSelectEvent once unbound.
            EventBus.Companion.getInstance().unsubscribe(this.subscription);
            this.itemView.setOnFocusChangeListener(null);
            TextView nameView = this.nameText;
            if (nameView != null) {
                nameView.setText((CharSequence) null);
            }
            ImageLoaderHelper.INSTANCE.dispose(this.coverImage);
            this.itemView.setOnClickListener(null);
            Subscription extraSubscription = this.extraSubscription;
            if (extraSubscription != null) {
                extraSubscription.unsubscribe();
            }
        }
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new VideoListHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_list_view;
    }
}
