/*
 * Backs the Find tab. createPresenter calls attachTarget(3) and builds a FindPresenter, and each
 * data request calls loadFind without passing on the refresh flag or the callback. CommonInterest
 * items render with StudentCirclePresenter and every other item with FocusImagePresenter2, tagged
 * with this page's tag; both report clicks to this fragment. Page changes are forwarded to
 * MainActivity's tab selection.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.presenter.BasePresenter;
import app.presenter.FindPresenter;

import app.presenter2.FocusImagePresenter2;
import app.presenter2.StudentCirclePresenter;

import androidx.leanback.widget.PresenterSelector;

/** 发现 */
public final class FindFragment extends BaseFragment {

  // --- BaseFragment ---
  @Override
  public String getTitle() {
    String string = getString(R.string.title_main_find);
    return string;
  }

  @Override
  public void attachContext(Context context) {}

  @Override
  public void requestDataAsync(boolean isRefresh, Function0<Unit> callback) {
    FindPresenter presenter = (FindPresenter) getPresenter();
    if (presenter != null) {
      presenter.loadFind();
    }
  }

  @Override
  public BasePresenter createPresenter() {
    attachTarget(3);
    return new FindPresenter();
  }

  @Override
  public Presenter createItemPresenter(Object obj) {
    return null;
  }

  @Override
  public void onPageChanged(int pageIndex) {
    // requireActivity throws if the fragment is detached, and any activity other than MainActivity
    // ignores the page change.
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
        return (item instanceof CommonInterest
                ? new StudentCirclePresenter()
                : new FocusImagePresenter2(FindFragment.this.getPageTag()))
            .withListener(FindFragment.this);
      }
    };
  }
}
