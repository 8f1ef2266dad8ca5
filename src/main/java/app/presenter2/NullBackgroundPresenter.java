/*
 * Presents one focusable placeholder card whose click and focus wiring applies only when the bound
 * item is a NullBackgroundEvent. A click forwards that item to the presenter listener, and focus
 * swaps the top view's background between two drawables. The presenter listener is handed to
 * parentLayout on every bind, and unbind removes it together with both listeners.
 */
package app.presenter2;

import android.view.View;

import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.presenter.ItemListener;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import event.NullBackgroundEvent;

/**
 *
 * 空背景
 */
public final class NullBackgroundPresenter extends CardPresenter {

    @NotNull
    @Override
    public BaseViewHolder createHolder(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view,"view");
        return new NullBackgroundViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.null_background_view;
    }

    public static final class NullBackgroundViewHolder extends BaseViewHolder{

        public final View topView;
        public final ListenerFocusLineFeedFrameLayout parentLayout;

        public NullBackgroundViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view,"view");
            topView = view.findViewById(R.id.nbv_view_top);
            parentLayout = view.findViewById(R.id.nbv_parent);
        }

        @Override
        public void bind(@Nullable Object item) {
            if (parentLayout != null){
                // Runs before the type check, so parentLayout gets the presenter listener even for
                // other item types; unbind sets it back to null.
                parentLayout.setPresenterListener(getPresenterListener());
            }
            // Other item types leave parentLayout with no click or focus listener.
            if (!(item instanceof NullBackgroundEvent)) return;
            if (parentLayout != null){
                // Click and focus are wired on the inner parentLayout rather than on itemView, so
                // that layout is the view whose focus drives the top view's background.
                parentLayout.setOnClickListener(v->onItemClick(NullBackgroundViewHolder.this,item,v));
            }
            if (parentLayout != null){
                parentLayout.setOnFocusChangeListener((view, value) -> onFocusChanged(NullBackgroundViewHolder.this, view, value));
            }
            if (parentLayout != null){
                ExtensionUtilKt.setTouchClickListener(parentLayout);
            }

        }

        @Override
        public void unbind() {
            if (parentLayout != null){
                parentLayout.setOnFocusChangeListener(null);
            }
            if (parentLayout != null){
                parentLayout.setOnClickListener(null);
            }
            if (parentLayout != null){
                parentLayout.setPresenterListener(null);
            }
        }
    }

    /**
     * The listener is looked up at click time, not at bind time; a null listener makes the click a
     * no-op.
     */
    private static void onItemClick(NullBackgroundViewHolder viewHolder,Object item,View view){
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        ItemListener listener = viewHolder.getPresenterListener();
        if (listener != null){
            listener.onItemClick(item);
        }
    }

    /**
     * Gaining focus applies the ic_go_find_focus_s drawable and losing it applies
     * ic_go_find_focus_n. When topView was not found in the layout, the background is left
     * unchanged.
     */
    private static void onFocusChanged(NullBackgroundViewHolder viewHolder,View view,boolean value){
        Intrinsics.checkNotNullParameter(viewHolder,"viewHolder");
        if (value){
            if (viewHolder.topView == null) return;
            viewHolder.topView.setBackgroundResource(R.drawable.ic_go_find_focus_s);
        }else{
            if (viewHolder.topView == null) return;
            viewHolder.topView.setBackgroundResource(R.drawable.ic_go_find_focus_n);
        }
    }
}
