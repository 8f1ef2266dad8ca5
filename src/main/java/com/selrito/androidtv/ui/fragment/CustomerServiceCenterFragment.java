/*
 * Shows the service-centre page with a back title. A ServiceCenterPresenter loads the content, and
 * ServiceCenterPresenterSelector picks a row presenter for each item by its type. On each refresh
 * the caller's callback, if one is given, runs straight after the load is requested, whether or
 * not a presenter is attached.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.presenter.BasePresenter;
import app.presenter.ServiceCenterPresenter;

import androidx.leanback.widget.PresenterSelector;

/** 客服中心 */
public final class CustomerServiceCenterFragment extends BaseFragment {

  // --- BaseFragment ---
  @Override
  public String getTitle() {
    String string = getString(R.string.service_center);
    return string;
  }

  @Override
  public void attachContext(Context context) {
    String string = getString(R.string.service_center);
    showBackTitle(string, 0, false);
  }

  @Override
  public void requestDataAsync(boolean isRefresh, Function0<Unit> callback) {
    // isRefresh is not passed on; the caller's callback is invoked once the load has been requested.
    ServiceCenterPresenter presenter = (ServiceCenterPresenter) getPresenter();
    if (presenter != null) {
      presenter.loadServiceCenter();
    }
    if (callback != null) {
      callback.invoke();
    }
  }

  @Override
  public BasePresenter createPresenter() {
    return new ServiceCenterPresenter();
  }

  @Override
  public Presenter createItemPresenter(Object obj) {
    // createItemPresenter supplies no presenters; rows come only from the selector.
    return null;
  }

  @Override
  public PresenterSelector getPresenterSelector() {
    return new ServiceCenterPresenterSelector();
  }
}
