/*
 * Lists the user's orders on a page with a back title. OrderPresenter.loadOrders receives the
 * refresh flag and the callback, and every grid item is drawn by a presenter2 OrderPresenter
 * tagged with this page's tag. A NullBackgroundEvent item instead gets MyOrderNonePresenter
 * through createItemPresenter, with this fragment as its click listener.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import event.NullBackgroundEvent;

import app.presenter.BasePresenter;
import app.presenter.OrderPresenter;

import app.presenter2.MyOrderNonePresenter;

import androidx.leanback.widget.PresenterSelector;

/** 我的订单 */
public final class MyOrderListFragment extends BaseFragment {

  // --- BaseFragment ---
  @Override
  public String getTitle() {
    String string = getString(R.string.my_order);
    return string;
  }

  @Override
  public void attachContext(Context context) {
    String string = getString(R.string.my_order);
    showBackTitle(string, 0, false);
  }

  @Override
  public void requestDataAsync(boolean isRefresh, Function0<Unit> callback) {
    OrderPresenter orderPresenter = (OrderPresenter) getPresenter();
    if (orderPresenter != null) {
      orderPresenter.loadOrders(isRefresh, callback);
    }
  }

  @Override
  public BasePresenter createPresenter() {
    return new OrderPresenter();
  }

  @Override
  public Presenter createItemPresenter(Object obj) {
    if (obj instanceof NullBackgroundEvent) {
      return new MyOrderNonePresenter().withListener(this);
    }
    return null;
  }

  @Override
  public PresenterSelector getPresenterSelector() {
    return new PresenterSelector() {
      @Override
      public Presenter getPresenter(Object item) {
        // Written with its full package name because the imported OrderPresenter is the data
        // presenter. These cards get no listener, unlike the empty-state presenter.
        return new app.presenter2.OrderPresenter(MyOrderListFragment.this.getPageTag());
      }
    };
  }
}
