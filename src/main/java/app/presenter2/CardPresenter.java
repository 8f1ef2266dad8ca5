package app.presenter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.msisuzney.tv.waterfallayout.leanback.c_2;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;

import app.presenter.ItemListener;

/**
 * Base for all cards: inflates getLayoutId() and delegates bind and unbind to BaseViewHolder.
 */
public abstract class CardPresenter extends c_2 {
    public ItemListener listener;

    public abstract BaseViewHolder createHolder(View view);

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void b(c_2.a_2 viewHolder, Object item) {
        // Holders not created by this presenter are ignored.
        if (viewHolder instanceof BaseViewHolder) {
            ((BaseViewHolder) viewHolder).bindItem(item);
        }
    }

    @Override
    public c_2.a_2 c(ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(viewGroup != null ? viewGroup.getContext() : null).inflate(getLayoutId(), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent?.context).in\u2026ayoutId(), parent, false)");
        BaseViewHolder holder = createHolder(inflate);
        // The pending listener is handed to the next created holder only.
        holder.setPresenterListener(this.listener);
        // Clearing means holders created later get no listener unless withListener is called
        // again.
        this.listener = null;
        return holder;
    }

    @Override
    public void d(c_2.a_2 viewHolder) {
        if (viewHolder instanceof BaseViewHolder) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            // The focus subscription is ended before unbind so no focus callback reaches a holder
            // being reset.
            Subscription focusSubscription = holder.getFocusSubscription();
            if (focusSubscription != null) {
                focusSubscription.unsubscribe();
            }
            holder.unbind();
        }
    }

    /**
     * Returns this so a presenter can be built and given a listener in one expression.
     */
    public final CardPresenter withListener(ItemListener listener) {
        this.listener = listener;
        return this;
    }
}
