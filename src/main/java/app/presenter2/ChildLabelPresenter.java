/*
 * Renders ChildLabel items as list cards, each showing one of two images depending on whether the
 * label's column has focus. bind attaches a focus listener, subscribes to SelectionEvent on the
 * shared EventBus, loads both images and sets the starting visibility. unbind undoes these steps.
 * Focus on the card highlights it and reports the item to the presenter listener as a click. A
 * SelectionEvent whose first or second label equals the bound item re-runs updateFocusState with
 * that label; when the label's column is focused, this swaps the images, sets the fragment's
 * layout mode and posts a NextFocusEvent carrying the card's view id.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.mvp.data.ChildLabel;
import com.selrito.androidtv.ui.fragment.ProgramListFragment;

import app.common.EventBus;
import app.common.ImageLoaderHelper;
import model.NextFocusEvent;
import app.event.SelectionEvent;
import app.presenter.ItemListener;
import app.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ChildLabelPresenter extends CardPresenter {
    @Override
    public int getLayoutId() {
        return com.syvivel.leisureTime.R.layout.program_list_child_label_image_view;
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new ChildLabelViewHolder(view);
    }

    // кастомный ViewHolder, данные из модели ChildLabel
    public static final class ChildLabelViewHolder extends BaseViewHolder {

        // imageview обычной картинки
        public final android.widget.ImageView labelImage;

        // imageview картинки в фокусе
        public final android.widget.ImageView currentLabelImage;

        // подписка на Selection Events
        public rx.Subscription subscription;

        public ChildLabelViewHolder(View view) {
            super(view);

            labelImage = view.findViewById(com.syvivel.leisureTime.R.id.label_iv_image);
            currentLabelImage = view.findViewById(com.syvivel.leisureTime.R.id.label_current_iv_image);
        }

        @Override
        public void bind(java.lang.Object item) {

            // For any other item type, no listeners, ids, subscription or images are set on the
            // card.
            if (!(item instanceof ChildLabel)) {
                return;
            }

            // The lambda captures this item, so focus reports the item bound at this moment, not a
            // later one.
            itemView.setOnFocusChangeListener((view, hasFocus) -> onFocusChange(this , item , view ,hasFocus));

            // The child id becomes the view id; updateFocusState later passes it to
            // ProgramListFragment and NextFocusEvent.
            itemView.setId(Integer.valueOf(((ChildLabel)item).getChild_id()));

            // Every bound card receives every SelectionEvent; onSelectionEvent keeps only events
            // whose labels equal this item.
            subscription = EventBus.Companion.getInstance().subscribe(SelectionEvent.class, (SelectionEvent it) -> onSelectionEvent(item , this , it));

            ImageLoaderHelper .loadUri$default(ImageLoaderHelper.INSTANCE, this .labelImage, ((ChildLabel) item).getImg_nor(), 0, 4, (Object) null);
            ImageLoaderHelper .loadUri$default(ImageLoaderHelper.INSTANCE, this .currentLabelImage, ((ChildLabel) item).getImg_cur(), 0, 4, (Object) null);

            // Uses the item's own focus_column flag, so a freshly bound card shows the right image
            // before any event arrives.
            updateFocusState((ChildLabel) item);
        }

        @Override
        public void unbind() {

            // The listener is removed first so that a recycled view stops reporting focus for its
            // old item.
            itemView.setOnFocusChangeListener(null);

            ImageLoaderHelper.INSTANCE.dispose(this.labelImage);
            ImageLoaderHelper.INSTANCE.dispose(this.currentLabelImage);
            EventBus.Companion.getInstance().unsubscribe(this.subscription);
        }

        private static void onFocusChange(ChildLabelViewHolder holder, Object item, View view, boolean hasFocus) {
            // Uses a 1.05 scale and the child-label focus background; on focus loss the same call
            // runs with hasFocus false.
            AppUtils.instance.applyFocusState(view, hasFocus, 1.05f, com.syvivel.leisureTime.R.drawable.program_list_child_label_focus_background);
            if (hasFocus) {
                // сообщаем слушателю об элементе в фокусе
                ItemListener itemListener = holder .getPresenterListener();
                if (itemListener != null) {
                    itemListener.onItemClick(item);
                }
            }
        }

        private static void onSelectionEvent(Object item, ChildLabelViewHolder holder, SelectionEvent event) {
            // определяем, меня ли выбрали
            if (Intrinsics.areEqual(item, event .getFirstLabel())) {
                // The holder is updated from the event's label object, not the bound item, so the
                // event label's focus_column flag decides the images.
                holder.updateFocusState(event .getFirstLabel());
            } else if (Intrinsics.areEqual(item, event .getSecondLabel())) {
                holder.updateFocusState(event .getSecondLabel());
            }
        }

        /**
         * focus_column true shows currentLabelImage and hides labelImage; false does the reverse.
         * The null checks cover a layout that lacks either id.
         */
        public final void updateFocusState(ChildLabel label) {

            if (label.getFocus_column()) {  // когда в колумне фокус - прячу обычную картинку

                // обычную картинку делаем невидимой, активную видимой
                ImageView imageView = labelImage;
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }

                ImageView imageView2 = currentLabelImage;
                if (imageView2 != null) {
                    imageView2.setVisibility(View.VISIBLE);
                }

                // Only the focused branch touches the fragment and the bus. Example: child_id 12
                // with focus_column true gives view id 12, setLayoutMode(12) and
                // NextFocusEvent(12); with focus_column false only the images change.
                ProgramListFragment.Companion.setLayoutMode(itemView.getId());

                EventBus.Companion.getInstance().post(new NextFocusEvent(itemView.getId()));
            } else {
                // иначе наоборот: обычная картинка видима, активная скрыта
                ImageView imageView3 = labelImage;
                if (imageView3 != null) {
                    imageView3.setVisibility(View.VISIBLE);
                }

                ImageView imageView4 = currentLabelImage;
                if (imageView4 != null) {
                    imageView4.setVisibility(View.GONE);
                }
            }
        }
    }
}
