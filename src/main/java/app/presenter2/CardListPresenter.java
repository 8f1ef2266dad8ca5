/*
 * Renders one user card in a list: bind draws its image, status and expiry text, then wires focus,
 * click and an event-bus subscription for card updates. A card counts as usable only when is_used
 * is not "1" and over_time is false. bindCard, onCardClick and onFocusChanged each apply that same
 * test, so only usable cards reach the presenter listener or get the yellow/white button styling.
 * onCardUpdated copies the new status into the bound item and redraws through bindCard, and unbind
 * clears listeners, images, texts and the subscription before the view is reused.
 */
package app.presenter2;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.App;
import com.selrito.androidtv.mvp.data.UserCard;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.presenter.ItemListener;
import app.util.AppUtils;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import event.CardUpdateEvent;

/**
 *
 * 卡券列表
 */
public final class CardListPresenter extends CardPresenter {

    @NotNull
    @Override
    public BaseViewHolder createHolder(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view,"view");
        return new CardListViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_list_cards_view;
    }

    public static final class CardListViewHolder extends BaseViewHolder{

        public final ImageView backgroundImage;
        public final ImageView statusIcon;
        public final TextView timeText;
        public final TextView actionButton;

        /**
         * Holds the handle from the latest bind of a UserCard; unbind passes it to
         * EventBus.unsubscribe.
         */
        public Subscription cardSubscription;

        public CardListViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view,"view");

            backgroundImage = view.findViewById(R.id.clc_iv_bg);
            statusIcon = view.findViewById(R.id.clc_iv_status);
            timeText = view.findViewById(R.id.clc_tv_time);
            actionButton = view.findViewById(R.id.clci_tv_btn);
        }

        @Override
        public void bind(@Nullable Object item) {
            // Installed before the type check, so any bound item gets the applyFocusState effect;
            // onFocusChanged stops after that step for items that are not a UserCard.
            itemView.setOnFocusChangeListener((view, value) -> onFocusChanged(item, CardListViewHolder.this, view, value));

            if (!(item instanceof UserCard)) return;

            // The lambda captures this item, so an update event mutates and redraws whichever card
            // this holder showed at bind time. The cast in onCardUpdated holds because this line
            // runs only after the instanceof check.
            cardSubscription = EventBus.Companion.getInstance().subscribe(CardUpdateEvent.class,(value)->onCardUpdated(item,CardListViewHolder.this,value));

            bindCard((UserCard) item);

            // Set after the type check, so the cast inside onCardClick always sees a UserCard.
            itemView.setOnClickListener(v->onCardClick(item,CardListViewHolder.this,v));

            if (itemView != null){
                ExtensionUtilKt.setTouchClickListener(itemView);
            }
        }

        @Override
        public void unbind() {
            // Listeners are removed first so a recycled view cannot fire callbacks for the
            // previous card.
            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);

            ImageLoaderHelper.INSTANCE.dispose(backgroundImage);
            ImageLoaderHelper.INSTANCE.dispose(statusIcon);
            if (timeText != null){
                timeText.setText(null);
            }
            if (actionButton != null){
                actionButton.setText(null);
            }

            EventBus.Companion.getInstance().unsubscribe(cardSubscription);
        }

        /**
         * Chooses one of two looks from the usability test. Example: is_used "0" with over_time
         * false gives a hidden status icon, no filter and a green "立即使用" button. Anything else
         * gives a status icon, a gray "不可用" button and a grayscale background.
         */
        public final void bindCard(UserCard item){
            // Kotlin default-arguments bridge: mask 4 marks the third parameter as defaulted, so
            // the 0 placeholder is replaced by the declared default.
            ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, backgroundImage, item.getImage(),0,4,null);
            if (!Intrinsics.areEqual(item.is_used(), "1") && !item.getOver_time()){
                if (statusIcon != null){
                    statusIcon.setVisibility(View.GONE);
                }
                if (backgroundImage != null){
                    backgroundImage.clearColorFilter();
                }
                if (actionButton != null){
                    actionButton.setText("立即使用");
                }
                // Context.getColor(int) exists from API 23, so on older releases the button keeps
                // its existing text color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (actionButton != null){
                        actionButton.setTextColor(App.Companion.getInstance().getColor(R.color.green));
                    }
                }
            }else{
                // Used is checked before expiry, so a card that is both used and expired shows the
                // used icon.
                if (Intrinsics.areEqual(item.is_used(), "1")){
                    if (statusIcon != null){
                        statusIcon.setImageResource(R.drawable.card_list_used);
                    }
                }else{
                    if (statusIcon != null){
                        statusIcon.setImageResource(R.drawable.card_list_overtime);
                    }
                }
                if (statusIcon != null){
                    statusIcon.setVisibility(View.VISIBLE);
                }
                if (actionButton != null){
                    actionButton.setText("不可用");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (actionButton != null){
                        actionButton.setTextColor(App.Companion.getInstance().getColor(R.color.gray));
                    }
                }

                // Saturation 0 renders the background in grayscale. The filter is cleared on
                // the usable branch.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter grayColorFilter = new ColorMatrixColorFilter(matrix);
                if (backgroundImage != null){
                    backgroundImage.setColorFilter(grayColorFilter);
                }
            }

            if (timeText != null){
                // Runs in both branches, so the expiry date is shown for usable and unusable cards
                // alike.
                timeText.setText("使用期限：" + item.getTime_finish());
            }
        }
    }

    /**
     * Matches by card number and copies only is_used and over_time; other fields of the bound item
     * stay as they were. The redraw then follows the new status, for example a card whose event
     * has is_used "1" switches to the gray branch.
     */
    private static void onCardUpdated(Object item,CardListViewHolder viewHolder,CardUpdateEvent event){
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        if (event.getCard().getNumber() == ((UserCard) item).getNumber()){
            ((UserCard) item).set_used(event.getCard().is_used());
            ((UserCard) item).setOver_time(event.getCard().getOver_time());

            viewHolder.bindCard((UserCard) item);
        }
    }

    /**
     * Clicks on used or expired cards are swallowed. The listener is read at click time and may be
     * null, in which case nothing happens.
     */
    private static void onCardClick(Object item,CardListViewHolder viewHolder,View view){
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        if (!Intrinsics.areEqual(((UserCard) item).is_used(), "1") && !((UserCard) item).getOver_time()) {
            ItemListener listener = viewHolder.getPresenterListener();
            if (listener != null) {
                listener.onItemClick(item);
            }
        }
    }

    /**
     * The focus animation runs for every item. Button recoloring runs only for usable UserCards:
     * gaining focus sets the yellow background with black text, and losing it sets the white
     * background with the green text that bindCard uses.
     */
    private static void onFocusChanged(Object item,CardListViewHolder viewHolder,View view,boolean value){
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");

        AppUtils.instance.applyFocusState(view, value);

        if (!(item instanceof UserCard)) return;
        if (Intrinsics.areEqual(((UserCard) item).is_used(), "1") || ((UserCard) item).getOver_time()){
            return;
        }

        if (value){
            if (viewHolder.actionButton != null){
                viewHolder.actionButton.setBackgroundResource(R.drawable.card_list_ljsy_btn_background_yellow);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // Returning here only skips the color step, since nothing follows in the method.
                if (viewHolder.actionButton == null) return;
                viewHolder.actionButton.setTextColor(App.Companion.getInstance().getColor(R.color.black));
            }
        }else{
            if (viewHolder.actionButton != null){
                viewHolder.actionButton.setBackgroundResource(R.drawable.card_list_ljsy_btn_background_white);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (viewHolder.actionButton == null) return;
                viewHolder.actionButton.setTextColor(App.Companion.getInstance().getColor(R.color.green));
            }
        }
    }
}
