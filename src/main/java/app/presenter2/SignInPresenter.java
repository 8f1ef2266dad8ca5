/*
 * Binds a SignInLocalData card in one of two modes chosen by its type: -2 is the sign-in card and
 * every other type is the coupon card. The sign-in card shows points through showPoints, sets a
 * red dot from login and sign state, subscribes to points and coupon events and forwards clicks to
 * the presenter listener. The coupon card always shows the points, hides the dot, opens a page
 * through Navigator on click and logs an analytics event on each bind. Points events recompute the
 * total and pass a new SignInLocalData to the listener's transform, while coupon events show the
 * event's total and store it through LoginManager.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.SignInLocalData;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.presenter.ItemListener;
import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.Navigator;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import event.CouponUpdateEvent;
import event.PointsUpdateEvent;

import app.prefs.LoginManager;

/**
 *
 * 签到
 */
public final class SignInPresenter extends CardPresenter{

    @NotNull
    @Override
    public BaseViewHolder createHolder(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view,"view");
        return new SignInViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_sign_in;
    }

    public final class SignInViewHolder extends BaseViewHolder{

        public final ListenerFocusLineFeedFrameLayout parentLayout;
        public final ImageView redPointIcon;
        public final TextView pointNumberText;
        public final TextView pointDescText;
        public final ImageView backgroundImage;

        public Subscription pointsSubscription;
        public Subscription couponSubscription;

        public SignInViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view,"view");
            parentLayout = view.findViewById(R.id.sign_in_parent);
            redPointIcon = view.findViewById(R.id.sign_in_red_point);
            pointNumberText = view.findViewById(R.id.sign_in_point_number);
            pointDescText = view.findViewById(R.id.sign_in_point_desc);
            backgroundImage = view.findViewById(R.id.img_bg);
        }

        @Override
        public void bind(@Nullable Object item) {
            // Returns before any wiring, so other item types get no focus, click or presenter
            // listener.
            if (!(item  instanceof SignInLocalData)) return;
            if (parentLayout != null){
                parentLayout.setPresenterListener(getPresenterListener());
            }
            if (itemView != null){
                itemView.setOnFocusChangeListener((view, value) -> onFocusChanged(view, value));
            }
            if (itemView != null){
                ExtensionUtilKt.setTouchClickListener(itemView);
            }

            SignInLocalData data = (SignInLocalData) item;
            // Type -2 selects sign-in mode; every other value, including other negatives, takes
            // the coupon branch.
            if (data.getType() == -2){
                ImageLoaderHelper.INSTANCE.loadFitResource(backgroundImage, R.drawable.to_earn_points);

                showPoints(data.getPoints());

                // Each bind opens two new subscriptions and only stores the latest handle. unbind
                // releases both pointsSubscription and couponSubscription.
                pointsSubscription = EventBus.Companion.getInstance().subscribe(PointsUpdateEvent.class,(value)->onPointsUpdated(SignInViewHolder.this,item,value));
                // The coupon handler ignores the bound item and uses only the points total carried
                // by the event.
                couponSubscription = EventBus.Companion.getInstance().subscribe(CouponUpdateEvent.class,value->onCouponUpdated(SignInViewHolder.this,value));

                // Red dot rule: logged in with isSign non-zero hides it, logged in with isSign 0
                // shows it, and logged out shows it whatever isSign is. onPointsUpdated applies
                // the same rule using the event's signStatus.
                if (AppUtils.instance.isLoggedIn()){
                    if (data.isSign() != 0){
                        if (redPointIcon != null){
                            ExtensionUtilKt.gone(redPointIcon);
                        }
                    }else{
                        if (redPointIcon != null){
                            ExtensionUtilKt.show(redPointIcon);
                        }
                    }
                }else{
                    if (redPointIcon != null){
                        ExtensionUtilKt.show(redPointIcon);
                    }
                }

                // The bound item itself is passed to the listener on click.
                itemView.setOnClickListener(v->onSignInClick(SignInViewHolder.this,item,v));
            }else{
                ImageLoaderHelper.INSTANCE.loadFitResource(backgroundImage, R.drawable.coupon);

                if (pointNumberText != null){
                    // Unlike showPoints, coupon mode shows the number with no login check and
                    // always uses the gold_current text.
                    pointNumberText.setText(String.valueOf(data.getPoints()));
                    pointNumberText.setVisibility(View.VISIBLE);
                }
                if (pointDescText != null){
                    // The string comes from the text view's own context resources; each null link
                    // in that chain yields null text instead of throwing.
                    pointDescText.setText(pointDescText == null ? null : pointDescText.getContext() == null ? null : pointDescText.getContext().getResources() == null ? null : pointDescText.getContext().getResources().getString(R.string.gold_current));
                }

                if (redPointIcon != null){
                    ExtensionUtilKt.gone(redPointIcon);
                }

                itemView.setOnClickListener(v->onCouponClick(SignInViewHolder.this,v));

                // Logged on every bind of a coupon card, not on click.
                AnalysisUtil.INSTANCE.trackEvent(itemView.getContext(), "person_info","卡券兑换");
            }
        }

        @Override
        public void unbind() {
            if (parentLayout != null){
                parentLayout.setPresenterListener(null);
            }
            if (itemView != null){
                itemView.setOnFocusChangeListener(null);
            }
            itemView.setOnClickListener(null);
            ImageLoaderHelper.INSTANCE.dispose(backgroundImage);
            // Both handles are released, but bind assigns them only in sign-in mode, so after a
            // coupon bind they still hold whatever an earlier sign-in bind stored.
            EventBus.Companion.getInstance().unsubscribe(pointsSubscription);
            EventBus.Companion.getInstance().unsubscribe(couponSubscription);
        }

        /**
         * Logged out, the number view is hidden and the login prompt is shown instead. Logged in,
         * the number view is made visible again.
         */
        public final void showPoints(final int points){
            // Example: logged in with 120 points shows "120" with the gold_current text. Logged
            // out, the number becomes INVISIBLE, which keeps its layout space, and the text
            // switches to gold_login.
            if (AppUtils.instance.isLoggedIn()){
                if (pointNumberText != null){
                    pointNumberText.setText(String.valueOf(points));
                    pointNumberText.setVisibility(View.VISIBLE);
                }
                if (pointDescText == null) return;
                pointDescText.setText(pointDescText == null ? null : pointDescText.getContext() == null ? null : pointDescText.getContext().getResources() == null ? null : pointDescText.getContext().getResources().getString(R.string.gold_current));
            }else{
                if (pointNumberText != null){
                    pointNumberText.setVisibility(View.INVISIBLE);
                }
                if (pointDescText == null) return;
                pointDescText.setText(pointDescText == null ? null : pointDescText.getContext() == null ? null : pointDescText.getContext().getResources() == null ? null : pointDescText.getContext().getResources().getString(R.string.gold_login));
            }
        }
    }

    private static void onFocusChanged(View view, boolean value){
        AppUtils.instance.applyFocusState(view, value);
    }

    /**
     * Runs for each PointsUpdateEvent while the sign-in holder is subscribed, redrawing the red
     * dot from the event's signStatus.
     */
    private static void onPointsUpdated(SignInViewHolder viewHolder,Object item,PointsUpdateEvent event){
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        if (AppUtils.instance.isLoggedIn()){
            if (event.getSignStatus() != 0){
                if (viewHolder.redPointIcon != null){
                    ExtensionUtilKt.gone(viewHolder.redPointIcon);
                }
            }else{
                if (viewHolder.redPointIcon != null){
                    ExtensionUtilKt.show(viewHolder.redPointIcon);
                }
            }
        }else{
            if (viewHolder.redPointIcon != null){
                ExtensionUtilKt.show(viewHolder.redPointIcon);
            }
        }
        // Adds to the bound item's points, which are never updated here. Example: item points 100
        // and addedPoints 5 show 105, and a second event adding 5 shows 105 again.
        int points = ((SignInLocalData) item).getPoints() + event.getAddedPoints();
        viewHolder.showPoints(points);

        ItemListener listener = viewHolder.getPresenterListener();
        if (listener != null){
            // The replacement data keeps type -2, so a rebind of it takes the sign-in branch again
            // with the new total.
            listener.transform(new SignInLocalData(-2,points,1));
        }
    }

    private static void onCouponUpdated(SignInViewHolder viewHolder,CouponUpdateEvent event){
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        // Shows the event's absolute total rather than adding to the current value.
        viewHolder.showPoints(event.getPoints());
        // Stores that total through LoginManager for the view's context.
        LoginManager.Companion.getInstance(viewHolder.itemView.getContext()).setPoints(event.getPoints());
    }

    private static void onSignInClick(SignInViewHolder viewHolder,Object item,View view){
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        ItemListener listener = viewHolder.getPresenterListener();
        if (listener != null){
            listener.onItemClick(item);
        }
    }

    private static void onCouponClick(SignInViewHolder viewHolder,View view){
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        Navigator.instance.openPage17(viewHolder.itemView.getContext());
    }
}
