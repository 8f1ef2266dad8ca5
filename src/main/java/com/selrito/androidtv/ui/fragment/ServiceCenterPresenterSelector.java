/*
 * Builds a new row presenter for each service-centre item. A CurrentDevice gets the version
 * presenter, a ServiceConnect gets the connect presenter, and every other item, null included,
 * gets the Q&A presenter.
 */
package com.selrito.androidtv.ui.fragment;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.CurrentDevice;
import com.selrito.androidtv.mvp.data.ServiceConnect;

import app.presenter2.ServiceConnectPresenter;
import app.presenter2.ServiceQaPresenter;
import app.presenter2.ServiceCenterVersionPresenter;

import androidx.leanback.widget.PresenterSelector;

/** 客服中心 - Selector */
public final class ServiceCenterPresenterSelector extends PresenterSelector {

  // --- PresenterSelector ---
  @Override
  public Presenter getPresenter(Object item) {
    if (item instanceof CurrentDevice) {
      return new ServiceCenterVersionPresenter();
    }
    if (item instanceof ServiceConnect) {
      return new ServiceConnectPresenter();
    }
    // This is the fallback, so any other item type renders as a Q&A row.
    return new ServiceQaPresenter();
  }
}
