package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.msisuzney.tv.waterfallayout.leanback.c_2;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.presenter.BasePresenter;
import app.presenter.FindPresenter;

import card.EmptyPresenter;
import app.presenter2.StudentCirclePresenter;

import selector.CardPresenterSelector;

/** 发现 */
public final class FindFragment extends BaseFragment {

  // --- BaseFragment ---
  @Override
  public String getTitle() {
    String string = getString(R.string.title_main_find);
    return string;
  }

  @Override
  public void initView(Context context) {}

  @Override
  public void requestDataAsync(boolean isRefresh, Function0<Unit> callback) {
    // isRefresh and callback are ignored; every request reloads the whole find page.
    FindPresenter presenter = (FindPresenter) getPresenter();
    if (presenter != null) {
      presenter.loadFind();
    }
  }

  @Override
  public BasePresenter createPresenter() {
    // The target index is 3 here, 2 for Plaza and 4 for Person, so each tab fragment registers
    // under a different index.
    attachTarget(3);
    return new FindPresenter();
  }

  @Override
  public c_2 createItemPresenter(Object obj) {
    return null;
  }

  @Override
  public void onPageChanged(int pageIndex) {
    // requireActivity throws if the fragment is detached; the tab switch only happens when the
    // host is MainActivity.
    FragmentActivity activity = requireActivity();
    if (activity instanceof MainActivity) {
      MainActivity.selectTabByKeyCodeDefault((MainActivity) activity, pageIndex, false, 2, null);
    }
  }

  @Override
  public CardPresenterSelector getPresenterSelector() {
    return new CardPresenterSelector() {
      @Override
      public c_2 selectPresenter(Object item) {
        // Only CommonInterest items get a real card; anything else is shown as an empty
        // placeholder that carries the page key.
        return (item instanceof CommonInterest
                ? new StudentCirclePresenter()
                : new EmptyPresenter(FindFragment.this.getPageKey()))
            .withListener(FindFragment.this);
      }
    };
  }
}
