/*
 * Lists products for the gold exchange screen on top of the BaseFragment hooks. createPresenter
 * supplies a ProductPresenter built with true, requestDataAsync forwards loading to its
 * loadProducts, and onItemClick passes each click to that same presenter after the base handling.
 * The selector picks a card for each item, and every card reports clicks back to this fragment.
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

public final class PointExchangeFragment extends BaseFragment {

    @Override
    public String getTitle() {
        return getString(R.string.gold_exchange);
    }

    @Override
    public void attachContext(Context context) {
        showBackTitle(getString(R.string.gold_exchange), 0, false);
    }

    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);

        // The cast assumes the presenter came from createPresenter, so it is a ProductPresenter;
        // if getPresenter returns null the click gets only the base handling.
        ProductPresenter presenter = (ProductPresenter) getPresenter();

        if (presenter != null) {
            presenter.onItemClick(item);
        }
    }

    @Override
    public void requestDataAsync(boolean refresh, Function0<Unit> callback) {
        ProductPresenter presenter = (ProductPresenter) getPresenter();

        if (presenter != null) {
            // With no presenter nothing loads, and the callback is never invoked.
            presenter.loadProducts(refresh, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new ProductPresenter(true);
    }

    @Override
    public Presenter createItemPresenter(Object item) {
        // Always null here; the cards are built in getPresenterSelector instead.
        return null;
    }

    @Override
    public PresenterSelector getPresenterSelector() {
        // A new card presenter is built on every selector call: bundled products get the larger
        // app.presenter2.ProductPresenter and everything else gets a compact card.
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                if (item instanceof Product) {
                    Product product = (Product) item;

                    // bundled products get the larger card
                    return (product.getDa_bao()
                            ? new app.presenter2.ProductPresenter(getPageTag(), true)
                            : new ProductCompactPresenter(true)).withListener(PointExchangeFragment.this);
                }

                // Items that are not a Product fall back to the compact card, with the same
                // listener attached.
                ProductCompactPresenter presenter = new ProductCompactPresenter(true);

                return presenter.withListener(PointExchangeFragment.this);
            }
        };
    }
}
