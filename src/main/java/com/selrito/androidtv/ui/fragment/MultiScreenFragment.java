/*
 * Shows the multi-screen page. Its data comes from the MultiScreenPresenter in the presenter
 * package, and its cards use a class with the same simple name from presenter2. ApiResult items
 * get that card presenter, and every other item gets a FocusImagePresenter2 built without a page
 * tag; all of them report clicks to this fragment.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import api.ApiResult;

import app.presenter.BasePresenter;
import app.presenter.MultiScreenPresenter;

import app.presenter2.CardPresenter;
import app.presenter2.FocusImagePresenter2;

import androidx.leanback.widget.PresenterSelector;

/** 多屏互动 */
public final class MultiScreenFragment extends BaseFragment {

  // --- BaseFragment ---
  @Override
  public String getTitle() {
    String string = getString(R.string.title_multi_screen);
    return string;
  }

  @Override
  public void attachContext(Context context) {}

  @Override
  public void requestDataAsync(boolean isRefresh, Function0<Unit> callback) {
    // isRefresh is not passed on; the caller's callback is invoked once the load has been requested.
    MultiScreenPresenter multiScreenPresenter = (MultiScreenPresenter) getPresenter();
    if (multiScreenPresenter != null) {
      multiScreenPresenter.loadMultiScreen();
    }
    if (callback != null) {
      callback.invoke();
    }
  }

  @Override
  public BasePresenter createPresenter() {
    return new MultiScreenPresenter();
  }

  @Override
  public Presenter createItemPresenter(Object obj) {
    return null;
  }

  @Override
  public PresenterSelector getPresenterSelector() {
    return new PresenterSelector() {
      @Override
      public Presenter getPresenter(Object item) {
        CardPresenter multiScreenPresenter;
        if (item instanceof ApiResult) {
          // Written with its full package name because the imported MultiScreenPresenter is the
          // data presenter of the same name.
          multiScreenPresenter = new app.presenter2.MultiScreenPresenter();
        } else {
          // The (null, 1, null) arguments go through as given, the same call PersonFragment uses
          // for its fallback cards.
          multiScreenPresenter = new FocusImagePresenter2(null, 1, null);
        }
        return multiScreenPresenter.withListener(MultiScreenFragment.this);
      }
    };
  }
}
