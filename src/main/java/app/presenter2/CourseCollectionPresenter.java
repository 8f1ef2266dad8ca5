/*
 * Renders a card for a Play, Favorite or RelatedProgram item and routes clicks on it to the
 * matching page. bind wires click and focus listeners on the card, hands the presenter listener to
 * the parent layout, then fills the cover from the item's image_vert URL and the name from its
 * name. onCardClick and showFocus are the static targets of those listeners. For Play and Favorite
 * an id of "0" opens a list page instead of a program. unbind detaches everything bind attached,
 * disposes the cover load and blanks the name, so a reused holder starts empty.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.mvp.data.RelatedProgram;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.common.ImageLoaderHelper;
import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.Navigator;

import kotlin.jvm.internal.Intrinsics;

public final class CourseCollectionPresenter extends CardPresenter {

    /**
     * Static nested, so it holds no presenter reference; getPresenterListener, called unqualified
     * in bind, must come from BaseViewHolder.
     */
    public static final class CourseCollectionHolder extends BaseViewHolder {
        public final ListenerFocusLineFeedFrameLayout parentLayout;
        public final ImageView coverImage;
        public final TextView nameText;

        public CourseCollectionHolder(View view) {
            super(view);
            this.parentLayout = (ListenerFocusLineFeedFrameLayout) view.findViewById(R.id.ccv_parent);
            this.coverImage = (ImageView) view.findViewById(R.id.ccv_iv_image);
            this.nameText = (TextView) view.findViewById(R.id.ccv_tv_name);
        }

        @Override
        public void bind(Object item) {
            View itemView = this.itemView;
            if (itemView != null) {
                ExtensionUtilKt.setTouchClickListener(itemView);
            }
            // Each bind replaces the previous click listener, and the listener captures this
            // bind's item, so a click always acts on the latest item bound.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    CourseCollectionPresenter.CourseCollectionHolder.onCardClick(item, CourseCollectionPresenter.CourseCollectionHolder.this, view);
                }
            });
            this.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override // android.view.View.OnFocusChangeListener
                public final void onFocusChange(View view, boolean hasFocus) {
                    CourseCollectionPresenter.CourseCollectionHolder.showFocus(CourseCollectionPresenter.CourseCollectionHolder.this, view, hasFocus);
                }
            });
            ListenerFocusLineFeedFrameLayout parentLayout = this.parentLayout;
            if (parentLayout != null) {
                // The parent layout gets the same presenter listener as the holder; unbind sets it
                // back to null.
                parentLayout.setPresenterListener(getPresenterListener());
            }
            // The listeners above are set before this type check, so for any other item type the
            // card still reacts to clicks, but onCardClick matches no branch and does nothing;
            // cover and name are also left untouched.
            if (item instanceof Play) {
                ImageLoaderHelper.INSTANCE.loadRoundedUrl(this.coverImage, ((Play) item).getImage_vert());
                TextView nameView = this.nameText;
                if (nameView != null) {
                    nameView.setText(((Play) item).getName());
                }
            } else if (item instanceof Favorite) {
                ImageLoaderHelper.INSTANCE.loadRoundedUrl(this.coverImage, ((Favorite) item).getImage_vert());
                TextView nameView = this.nameText;
                if (nameView != null) {
                    nameView.setText(((Favorite) item).getName());
                }
            } else if (item instanceof RelatedProgram) {
                ImageLoaderHelper.INSTANCE.loadRoundedUrl(this.coverImage, ((RelatedProgram) item).getImage_vert());
                TextView nameView = this.nameText;
                if (nameView != null) {
                    nameView.setText(((RelatedProgram) item).getName());
                }
            }
        }

        /**
         * Dispatches on the item's runtime type, opens a page through the shared Navigator
         * instance with the card's context, then records an analytics event whose category names
         * the source (person_favorite, person_play or detail_related) and whose label is the item
         * id. The view passed in is the card itself, so both contexts come from the same view.
         */
        public static final void onCardClick(Object obj, CourseCollectionHolder holder, View view) {
            if (obj instanceof Favorite) {
                // an id of "0" marks the "more" entry that opens the full list
                if (Intrinsics.areEqual(((Favorite) obj).getId(), "0")) {
                    // Example: Favorite id "0" calls openPage7 and logs ("person_favorite", "更多");
                    // id "42" calls openProgramDefault with from_column_id and "42" and logs label
                    // "42". areEqual is null-aware, so a null id falls through to
                    // openProgramDefault.
                    Navigator navigator = Navigator.instance;
                    Context context = holder.itemView.getContext();
                    navigator.openPage7(context);
                    AnalysisUtil.INSTANCE.trackEvent(view.getContext(), "person_favorite", "更多");
                    return;
                }
                Navigator navigator = Navigator.instance;
                Context context = holder.itemView.getContext();
                Navigator.openProgramDefault(navigator, context, ((Favorite) obj).getFrom_column_id(), ((Favorite) obj).getId(), null, 8, null);
                AnalysisUtil.INSTANCE.trackEvent(view.getContext(), "person_favorite", ((Favorite) obj).getId());
            } else if (obj instanceof Play) {
                // Same pattern as Favorite, but the "0" entry opens openPage6 and events use the
                // person_play category.
                if (Intrinsics.areEqual(((Play) obj).getId(), "0")) {
                    Navigator navigator = Navigator.instance;
                    Context context = holder.itemView.getContext();
                    navigator.openPage6(context);
                    AnalysisUtil.INSTANCE.trackEvent(view.getContext(), "person_play", "更多");
                    return;
                }
                Navigator navigator = Navigator.instance;
                Context context = holder.itemView.getContext();
                Navigator.openProgramDefault(navigator, context, ((Play) obj).getFrom_column_id(), ((Play) obj).getId(), null, 8, null);
                AnalysisUtil.INSTANCE.trackEvent(view.getContext(), "person_play", ((Play) obj).getId());
            } else if (obj instanceof RelatedProgram) {
                // RelatedProgram has no "0" case; every id, including "0", opens as a program.
                Navigator navigator = Navigator.instance;
                Context context = holder.itemView.getContext();
                Navigator.openProgramDefault(navigator, context, ((RelatedProgram) obj).getFrom_column_id(), ((RelatedProgram) obj).getId(), null, 8, null);
                AnalysisUtil.INSTANCE.trackEvent(view.getContext(), "detail_related", ((RelatedProgram) obj).getId());
            }
        }

        /**
         * The name's selected state follows the card's focus, so any selected-state styling on the
         * name changes together with the card's focus effect.
         */
        public static final void showFocus(CourseCollectionHolder holder, View view, boolean hasFocus) {
            AppUtils.INSTANCE.applyFocusState(view, hasFocus);
            TextView nameView = holder.nameText;
            if (nameView != null) {
                nameView.setSelected(hasFocus);
            }
        }

        /**
         * Runs the reverse of bind, so a recycled view keeps no listener or parent-layout callback
         * that still points at the previous item.
         */
        @Override
        public void unbind() {
            this.itemView.setOnClickListener(null);
            this.itemView.setOnFocusChangeListener(null);
            ListenerFocusLineFeedFrameLayout parentLayout = this.parentLayout;
            if (parentLayout != null) {
                parentLayout.setPresenterListener(null);
            }
            // Disposes the image request tied to the cover view before the holder is reused for
            // another item.
            ImageLoaderHelper.INSTANCE.dispose(this.coverImage);
            TextView nameView = this.nameText;
            if (nameView != null) {
                nameView.setText((CharSequence) null);
            }
        }
    }

    /**
     * Each call makes a new holder over the given view; the holder's findViewById lookups return
     * null for any id missing from it, which bind and unbind check before use.
     */
    @Override
    public BaseViewHolder createHolder(View view) {
        return new CourseCollectionHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.course_collection_view;
    }
}
