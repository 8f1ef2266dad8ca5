/*
 * Lists products that can be ordered. A ProductPresenter built with false loads them through
 * requestDataAsync, and a selector picks a larger card for bundled products and a compact card for
 * the rest. Clicks are not passed to the presenter: a clicked Product goes by its id to
 * LoginManager.orderProduct, along with the fragment's context.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import app.presenter2.ProductCompactPresenter;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.Product;
import com.syvivel.leisureTime.R;

import kotlin.jvm.functions.Function0;

import app.presenter.BasePresenter;
import app.presenter.ProductPresenter;

import androidx.leanback.widget.PresenterSelector;

import kotlin.Unit;

import app.util.LoginManager;

public final class ProductListFragment extends BaseFragment {

    @Override
    public String getTitle() {
        return getString(R.string.i_want_order);
    }

    @Override
    public void attachContext(Context context) {
        showBackTitle(getString(R.string.i_want_order), 0, false);
    }

    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);

        // Clicks on anything other than a Product get only the base handling.
        if (item instanceof Product) {
            // requireContext throws IllegalStateException if the fragment is not attached to a
            // context.
            LoginManager.INSTANCE.orderProduct(requireContext(), ((Product) item).getId());
        }
    }

    @Override
    public void requestDataAsync(boolean refresh, Function0<Unit> callback) {
        ProductPresenter presenter = (ProductPresenter) getPresenter();

        if (presenter != null) {
            // If getPresenter returns null, nothing loads and the callback is never called.
            presenter.loadProducts(refresh, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new ProductPresenter(false, 1, null);
    }

    @Override
    public Presenter createItemPresenter(Object item) {
        // Always null; card presenters come from the selector below.
        return null;
    }

    @Override
    public PresenterSelector getPresenterSelector() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                if (item instanceof Product) {
                    Product product = (Product) item;

                    // bundled products get the larger card
                    return (product.getDa_bao()
                            ? new app.presenter2.ProductPresenter(getPageTag(), false, 2, null)
                            : new ProductCompactPresenter(false, 1, null)).withListener(ProductListFragment.this);
                }

                // Items that are not a Product get a compact card that still reports clicks to
                // this fragment.
                return new ProductCompactPresenter(false, 1, null).withListener(ProductListFragment.this);
            }
        };
    }
}
