/*
 * Base for the Leanback card presenters in this package. It inflates the subclass's layout, wraps
 * it in the subclass's BaseViewHolder, and routes bind and unbind to that holder. An ItemListener
 * set through withListener is stored in a field until a holder is created, and unbinding cancels
 * the holder's focus subscription before the holder's own unbind runs.
 */
package app.presenter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import androidx.leanback.widget.Presenter;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;

import app.presenter.ItemListener;

public abstract class CardPresenter extends Presenter {
    public ItemListener listener;

    public abstract BaseViewHolder createHolder(View view);

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (viewHolder instanceof BaseViewHolder) {
            ((BaseViewHolder) viewHolder).bindItem(item);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // The layout is inflated with attachToRoot false, since the row container attaches the
        // returned view itself.
        View inflate = LayoutInflater.from(viewGroup != null ? viewGroup.getContext() : null).inflate(getLayoutId(), viewGroup, false);
        // Throws if inflation produced null rather than building a holder around it.
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent?.context).in\u2026ayoutId(), parent, false)");
        BaseViewHolder holder = createHolder(inflate);
        // The pending listener is handed to the next created holder only.
        holder.setPresenterListener(this.listener);
        this.listener = null;
        return holder;
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        if (viewHolder instanceof BaseViewHolder) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
            Subscription focusSubscription = holder.getFocusSubscriber();
            if (focusSubscription != null) {
                focusSubscription.unsubscribe();
            }
            holder.unbind();
        }
    }

    /**
     * Returns this so the listener can be set while the presenter is built; the next
     * onCreateViewHolder consumes it.
     */
    public final CardPresenter withListener(ItemListener listener) {
        this.listener = listener;
        return this;
    }
}
