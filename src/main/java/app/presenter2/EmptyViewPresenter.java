/*
 * Provides a placeholder card: the card_list_none_view layout with a holder whose bind and unbind
 * do nothing, so the layout shows unchanged whatever item is passed in.
 */
package app.presenter2;

import android.view.View;

import androidx.annotation.NonNull;

import com.syvivel.leisureTime.R;

/**
 * 空数据视图适配器
 *
 */
public final class EmptyViewPresenter extends CardPresenter {

    public EmptyViewPresenter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_list_none_view;
    }

    @Override
    public BaseViewHolder createHolder(@NonNull View view) {
        return new EmptyViewHolder(view);
    }

    public static final class EmptyViewHolder extends BaseViewHolder {
        public EmptyViewHolder(@NonNull View view) {
            super(view);
        }

        @Override
        public void bind(@NonNull Object item) {
        }

        @Override
        public void unbind() {
        }
    }
}
