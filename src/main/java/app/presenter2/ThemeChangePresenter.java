/*
 * Shows one theme option from a ThemData item and lets the user make it current. The selected icon
 * follows whether the item's theme_style equals the current theme stored in AppSettings, and the
 * OK label is shown only while a non-current option has focus. Clicking a non-current option saves
 * it as current and, when no background path is stored, posts a ThemeChangeEvent that each
 * subscribed holder uses to update its icons. The focusTag passed to the constructor is given to
 * setFocusView for the holder of the current theme.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.ThemData;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.util.AppUtils;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import event.ThemeChangeEvent;

import app.prefs.AppSettings;

public final class ThemeChangePresenter extends CardPresenter {

    /**
     * Enforced non-null by the constructor; read through getFocusTag during bind.
     */
    @NotNull
    public final String focusTag;

    public ThemeChangePresenter(@NotNull String focusTag){
        super();
        Intrinsics.checkNotNullParameter(focusTag,"focusTag");
        this.focusTag = focusTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.theme_change_view;
    }

    @Override
    public BaseViewHolder createHolder(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view,"view");
        return new ThemeViewHolder(view);
    }

    @NotNull
    public final String getFocusTag() {
        return this.focusTag;
    }

    public final class ThemeViewHolder extends BaseViewHolder{

        public final ImageView thumbImage;
        public final ImageView selectedIcon;
        public final TextView okButton;
        /**
         * Captured once from the layout's initial text, because unbind blanks the button and bind
         * must restore it.
         */
        private final CharSequence okLabel;

        public Subscription themeSubscription;

        public ThemeViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view,"view");

            thumbImage = view.findViewById(R.id.tc_iv_image);
            selectedIcon = view.findViewById(R.id.tc_iv_selected);
            okButton = view.findViewById(R.id.ptv_tv_okbtn);
            okLabel = okButton != null ? okButton.getText() : null;
        }

        @Override
        public void bind(@Nullable Object item) {
            // Returns before any wiring, so other item types get no subscription or listeners.
            if (!(item instanceof ThemData)) return;

            if (okButton != null){
                okButton.setText(okLabel);
            }

            // Each holder showing a ThemData subscribes, so one posted event updates every bound
            // theme option.
            themeSubscription = EventBus.Companion.getInstance().subscribe(ThemeChangeEvent.class,(value)->onThemeChanged(item,ThemeViewHolder.this,value));

            itemView.setOnFocusChangeListener((view, value) -> onFocusChanged(ThemeViewHolder.this, item, view, value));

            // The current theme is read from AppSettings at bind time. Example: current 2 with an
            // item style of 1 hides the selected icon; an item style of 2 shows it and calls
            // setFocusView.
            if (AppSettings.Companion.getInstance(itemView.getContext()).getCurrentTheme() != ((ThemData) item).getTheme_style()){
                if (selectedIcon != null){
                    selectedIcon.setVisibility(View.INVISIBLE);
                }
            }else{
                if (selectedIcon != null){
                    selectedIcon.setVisibility(View.VISIBLE);
                }
                setFocusView(itemView, getFocusTag());
            }

            // Thumb_img is loaded as a resource; mask 4 leaves the third loader parameter at its
            // default.
            ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, thumbImage, ((ThemData) item).getThumb_img(),0,4,null);

            itemView.setOnClickListener(v->onThemeClick(ThemeViewHolder.this,item,v));

            if (itemView != null){
                ExtensionUtilKt.setTouchClickListener(itemView);
            }
        }

        @Override
        public void unbind() {
            // Unsubscribing first stops theme events from reaching a holder whose views are being
            // cleared.
            EventBus.Companion.getInstance().unsubscribe(themeSubscription);

            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);

            ImageLoaderHelper.INSTANCE.dispose(thumbImage);
            ImageLoaderHelper.INSTANCE.dispose(selectedIcon);

            if (okButton != null){
                okButton.setText(null);
            }
        }
    }

    /**
     * A matching holder shows the selected icon and hides OK; others only hide the selected icon,
     * leaving OK to the focus handler. Example: event code 3 selects the holder whose theme_style
     * is 3.
     */
    private static void onThemeChanged(Object item,ThemeViewHolder viewHolder,ThemeChangeEvent event){
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        if (event.getCode() == ((ThemData) item).getTheme_style()){
            if (viewHolder.selectedIcon != null){
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            }
            if (viewHolder.okButton != null){
                viewHolder.okButton.setVisibility(View.INVISIBLE);
            }
        }else{
            if (viewHolder.selectedIcon != null){
                viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The current theme is re-read on each focus change, so an option becomes current and loses
     * its OK label without a rebind.
     */
    private static void onFocusChanged(ThemeViewHolder viewHolder,Object item,View view,boolean value){
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        AppUtils.instance.applyFocusState(view, value);
        if (AppSettings.Companion.getInstance(viewHolder.itemView.getContext()).getCurrentTheme() != ((ThemData) item).getTheme_style()){
            if (value){
                if (viewHolder.okButton == null) return;
                viewHolder.okButton.setVisibility(View.VISIBLE);
            }else{
                if (viewHolder.okButton == null) return;
                viewHolder.okButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private static void onThemeClick(ThemeViewHolder viewHolder,Object item,View view){
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        // Clicking the option that is already current does nothing.
        if (AppSettings.Companion.getInstance(viewHolder.itemView.getContext()).getCurrentTheme() != ((ThemData) item).getTheme_style()){
            AppSettings.Companion.getInstance(viewHolder.itemView.getContext()).setCurrentTheme(((ThemData) item).getTheme_style());
            // Reads the stored background path that decides whether the change event is posted.
            String token = AppSettings.Companion.getInstance(viewHolder.itemView.getContext()).getBgPath();
            // The change event is posted only when no custom background path is stored, whether it
            // is null or blank. With a background set, the other cards are not told here.
            if (token == null || StringsKt.isBlank(token)){
                EventBus.Companion.getInstance().post(new ThemeChangeEvent(((ThemData) item).getTheme_style()));
            }
        }
    }
}
