/*
 * Shows the personal-information page with a back title. PersonalInfoPresenter loads the data, and
 * every item is drawn by a presenter2 PersonalInfoPresenter wired to this fragment. A click on the
 * string "logout" closes the activity, and a click on a UserInfo item is passed back to the data
 * presenter's onItemClick.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.UserInfo;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.presenter.BasePresenter;
import app.presenter.PersonalInfoPresenter;


import androidx.leanback.widget.PresenterSelector;

/** 个人信息 */
public final class PersonalInfoFragment extends BaseFragment {

  // --- BaseFragment ---
  @Override
  public String getTitle() {
    String string = getString(R.string.person_info);
    return string;
  }

  @Override
  public void attachContext(Context context) {
    String string = getString(R.string.person_info);
    showBackTitle(string, 0, false);
  }

  @Override
  public void onItemClick(Object obj) {
    super.onItemClick(obj);
    // The comparison uses equals, so any String whose text is "logout" ends the activity.
    if ((obj instanceof String) && Intrinsics.areEqual(obj, "logout")) {
      requireActivity().finish();
    } else if (obj instanceof UserInfo) {
      PersonalInfoPresenter presenter = (PersonalInfoPresenter) getPresenter();
      if (presenter != null) {
        presenter.onItemClick(obj);
      }
    }
  }

  @Override
  public void requestDataAsync(boolean isRefresh, Function0<Unit> callback) {
    PersonalInfoPresenter presenter = (PersonalInfoPresenter) getPresenter();
    if (presenter != null) {
      // Neither the refresh flag nor the callback is passed to loadPersonalInfo.
      presenter.loadPersonalInfo();
    }
  }

  @Override
  public BasePresenter createPresenter() {
    return new PersonalInfoPresenter();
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
        // Written with its full package name because the imported PersonalInfoPresenter is the
        // data presenter.
        return new app.presenter2.PersonalInfoPresenter().withListener(PersonalInfoFragment.this);
      }
    };
  }
}
