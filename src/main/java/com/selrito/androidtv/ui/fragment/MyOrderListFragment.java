package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import com.msisuzney.tv.waterfallayout.leanback.c_2;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import event.NullBackgroundEvent;

import app.presenter.BasePresenter;
import presenter.OrderPresenter;

import app.presenter2.MyOrderNonePresenter;
import card.OrderCardPresenter;

import selector.CardPresenterSelector;

/** 我的订单 */
public final class MyOrderListFragment extends BaseFragment {

  // --- BaseFragment ---
  @Override
  public String getTitle() {
    String string = getString(R.string.my_order);
    return string;
  }

  @Override
  public void initView(Context context) {
    String string = getString(R.string.my_order);
    BaseFragment.showTitleDefault(this, string, 0, false, 6, null);
  }

  @Override
  public void requestDataAsync(boolean isRefresh, Function0<Unit> callback) {
    OrderPresenter orderPresenter = (OrderPresenter) getPresenter();
    if (orderPresenter != null) {
      // This list supports refresh and passes the callback through so the caller can finish its
      // refresh state.
      orderPresenter.loadOrders(isRefresh, callback);
    }
  }

  @Override
  public BasePresenter createPresenter() {
    return new OrderPresenter();
  }

  @Override
  public c_2 createItemPresenter(Object obj) {
    // NullBackgroundEvent rows show the "no orders" presenter; all other rows go to the selector.
    if (obj instanceof NullBackgroundEvent) {
      return new MyOrderNonePresenter().withListener(this);
    }
    return null;
  }

  @Override
  public CardPresenterSelector getPresenterSelector() {
    return new CardPresenterSelector() {
      @Override
      public c_2 selectPresenter(Object item) {
        // No withListener here, so clicks on order cards are not routed back to this fragment.
        return new OrderCardPresenter(MyOrderListFragment.this.getPageKey());
      }
    };
  }
}
