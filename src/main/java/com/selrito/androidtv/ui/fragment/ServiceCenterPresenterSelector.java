package com.selrito.androidtv.ui.fragment;

import com.msisuzney.tv.waterfallayout.leanback.c_2;
import com.selrito.androidtv.mvp.data.CurrentDevice;
import com.selrito.androidtv.mvp.data.ServiceConnect;

import app.presenter2.ServiceConnectPresenter;
import app.presenter2.ServiceQaPresenter;
import app.presenter2.ServiceCenterVersionPresenter;

import selector.CardPresenterSelector;

/** 客服中心 - Selector */
public final class ServiceCenterPresenterSelector extends CardPresenterSelector {

  // --- CardPresenterSelector ---
  @Override
  public c_2 selectPresenter(Object item) {
    // The version row and the contact row are checked first; any other item, including null, falls
    // through to the Q&A presenter.
    if (item instanceof CurrentDevice) {
      return new ServiceCenterVersionPresenter();
    }
    if (item instanceof ServiceConnect) {
      return new ServiceConnectPresenter();
    }
    return new ServiceQaPresenter();
  }
}
