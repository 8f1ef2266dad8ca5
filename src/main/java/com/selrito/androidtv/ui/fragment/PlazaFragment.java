/*
 * Backs the plaza tab. createPresenter calls attachTarget(2) and builds a PlazaPresenter, and
 * every card is a FocusImagePresenter that reports clicks to this fragment. A click on a Recommend
 * opens it through Navigator, and page changes go to MainActivity's tab selection.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.util.Navigator;

import app.presenter.BasePresenter;
import app.presenter.PlazaPresenter;

import app.presenter2.FocusImagePresenter;

import androidx.leanback.widget.PresenterSelector;

/** 广场 */
public final class PlazaFragment extends BaseFragment {

  // --- BaseFragment ---
  @Override
  public String getTitle() {
    String string = getString(R.string.title_main_plaza);
    return string;
  }

  @Override
  public void attachContext(Context context) {}

  @Override
  public void onItemClick(Object obj) {
    super.onItemClick(obj);
    if (obj instanceof Recommend) {
      Navigator navigator = Navigator.instance;
      Context requireContext = requireContext();
      navigator.openRecommend(requireContext, (Recommend) obj);
    }
  }

  @Override
  public void requestDataAsync(boolean isRefresh, Function0<Unit> callback) {
    // Before each load the show_head argument sets the presenter's logo, and it counts as true
    // when the bundle lacks the key. With no arguments at all, setLogoEnabled is not called.
    if (getArguments() != null) {
      boolean z = requireArguments().getBoolean("show_head", true);
      PlazaPresenter plazaPresenter = (PlazaPresenter) getPresenter();
      if (plazaPresenter != null) {
        plazaPresenter.setLogoEnabled(z);
      }
    }
    PlazaPresenter plazaPresenter2 = (PlazaPresenter) getPresenter();
    if (plazaPresenter2 != null) {
      // The load runs on every request, whether or not arguments exist; the refresh flag and the
      // callback are not used.
      plazaPresenter2.loadPlaza();
    }
  }

  @Override
  public BasePresenter createPresenter() {
    attachTarget(2);
    return new PlazaPresenter();
  }

  @Override
  public Presenter createItemPresenter(Object obj) {
    return null;
  }

  @Override
  public void onPageChanged(int pageIndex) {
    // Forwards every page index, as the Find tab does; requireActivity throws if the fragment is
    // detached.
    FragmentActivity activity = requireActivity();
    if (activity instanceof MainActivity) {
      ((MainActivity) activity).selectTabByKeyCode(pageIndex, false);
    }
  }

  @Override
  public PresenterSelector getPresenterSelector() {
    return new PresenterSelector() {
      @Override
      public Presenter getPresenter(Object item) {
        return new FocusImagePresenter().withListener(PlazaFragment.this);
      }
    };
  }
}
