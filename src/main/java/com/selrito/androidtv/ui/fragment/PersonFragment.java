/*
 * Backs the profile tab around a ProfilePresenter, which createPresenter builds after calling
 * attachTarget(4). Profile data is loaded on request, on resume when AppUtils reports that a
 * refresh is needed, after a login window closes under that same check, and on each
 * PushRefreshEvent while the fragment is visible. Clicks branch by item type into login, sign-in,
 * an app-update check, routing by action id, or a tab switch on MainActivity. The selector chooses
 * a card presenter for each data type, and transform serves items from the presenter's cache.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.mvp.data.Favorite;
import com.selrito.androidtv.mvp.data.FavoriteTeacher;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.mvp.data.PersonData;
import com.selrito.androidtv.mvp.data.Play;
import com.selrito.androidtv.mvp.data.SignInLocalData;
import com.selrito.androidtv.mvp.data.UserInfo;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import app.presenter.BasePresenter;
import app.presenter.DataObserver;
import app.presenter.ProfilePresenter;

import app.presenter2.CardPresenter;
import app.presenter2.CourseCollectionPresenter;
import app.presenter2.FocusImagePresenter2;
import app.presenter2.LoginDelegate;
import app.presenter2.NullBackgroundPresenter;
import app.presenter2.PersonInfoPresenter;
import app.presenter2.SignInPresenter;
import app.presenter2.StudentCirclePresenter;
import app.presenter2.TeacherCirclePresenter3;

import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.Navigator;

import item.ActionItem;
import event.PushRefreshEvent;
import event.NullBackgroundEvent;

import app.common.EventBus;

import androidx.leanback.widget.PresenterSelector;

/** 我的 */
public final class PersonFragment extends BaseFragment {

  public Subscription subscription;
  /**
   * Holds the event-bus subscription made in attachContext; onDestroyView passes it to
   * unsubscribe.
   */
  public Subscription refreshSubscription;

  /** 刷新人员信息 */
  public static final void refreshPersonInfo(PersonFragment personFragment, PushRefreshEvent itemHolder) {
    // Only a visible fragment reloads, with the refresh flag false and no callback; the event's
    // contents are not read.
    if (personFragment.isVisible()) {
      ProfilePresenter presenter = (ProfilePresenter) personFragment.getPresenter();
      if (presenter != null) {
        presenter.loadPersonData(false, null);
      }
    }
  }

  // --- BaseFragment ---
  @Override
  public String getTitle() {
    String string = getString(R.string.title_main_person);
    return string;
  }

  @Override
  public void attachContext(Context context) {
    // The subscription is created per view and dropped in onDestroyView, so PushRefreshEvent events
    // reload the profile only while the view exists.
    this.refreshSubscription =
        EventBus.Companion.getInstance()
            .subscribe(
                PushRefreshEvent.class,
                itemHolder -> refreshPersonInfo(PersonFragment.this, itemHolder));
  }

  @Override
  public void onItemClick(Object obj) {
    super.onItemClick(obj);
    if (obj instanceof LoginData) {
      // A token equal to "2" sets the first argument of showLoginWindow. On success the observer
      // pushes the new PersonData into the sections. The close lambda reloads the profile only
      // when AppUtils says a refresh is needed.
      showLoginWindow(
              Intrinsics.areEqual(((LoginData) obj).getToken(), "2"),
              new DataObserver<PersonData>() {
                // --- DataObserver<PersonData> ---
                @Override
                public void onNext(PersonData personData) {
                  // onNext and onError fall back to the interface defaults; only onSuccess has
                  // behaviour of its own.
                  DataObserver.DefaultImpls.onNext(this, personData);
                }

                @Override
                public void onSuccess(PersonData data) {
                  ProfilePresenter profilePresenter =
                      (ProfilePresenter) PersonFragment.this.getPresenter();
                  if (profilePresenter != null) {
                    profilePresenter.refreshSections(data);
                  }
                }

                @Override
                public void onError(Throwable th) {
                  DataObserver.DefaultImpls.onError(this, th);
                }
              },
              () -> {
                if (AppUtils.instance.isNeedsRefresh()) {
                  ProfilePresenter profilePresenter =
                      (ProfilePresenter) PersonFragment.this.getPresenter();
                  if (profilePresenter != null) {
                    profilePresenter.loadPersonData(false, null);
                  }
                }
                // The Kotlin Function0 has to return Unit.INSTANCE.
                return Unit.INSTANCE;
              });
      // The login event is logged as soon as the window is requested, whatever the outcome of the
      // login.
      final AnalysisUtil analysisUtil = AnalysisUtil.INSTANCE;
      final Context context = requireContext();
      final String logContext = "person_info";
      final String logMessage = "会员登录";
      analysisUtil.trackEvent(context, logContext, logMessage);
    } else if (obj instanceof SignInLocalData) {
      // A logged-in user signs in through the presenter. Otherwise the login window opens with no
      // observer, so only the close lambda's reload applies.
      if (AppUtils.instance.isLoggedIn()) {
        ProfilePresenter profilePresenter = (ProfilePresenter) getPresenter();
        if (profilePresenter != null) {
          profilePresenter.onSignInClick();
        }
      } else {
        showLoginWindow(
            false,
            null,
            () -> {
              if (AppUtils.instance.isNeedsRefresh()) {
                ProfilePresenter profilePresenter =
                    (ProfilePresenter) PersonFragment.this.getPresenter();
                if (profilePresenter != null) {
                  profilePresenter.loadPersonData(false, null);
                }
              }
              return Unit.INSTANCE;
            });
      }
      // This event is logged on both branches, whether or not the user is logged in.
      AnalysisUtil.INSTANCE.trackEvent(requireContext(), "person_info", "天天赚金豆");
    } else if (obj instanceof ActionItem) {
      // Code -5, the version-update row, checks for an update; every other tile opens its page.
      if (((ActionItem) obj).getId() == -5) {
        ProfilePresenter profilePresenter2 = (ProfilePresenter) getPresenter();
        if (profilePresenter2 != null) {
          profilePresenter2.checkAppUpdate();
        }
        AnalysisUtil.INSTANCE.trackEvent(requireContext(), "person_function", "版本更新");
      } else {
        // The numeric id is routed as a string, with empty strings for the other two arguments.
        Navigator.instance.routeItem(requireContext(), String.valueOf(((ActionItem) obj).getId()), "", "");
      }
    } else if (obj instanceof NullBackgroundEvent) {
      FragmentActivity activity = requireActivity();
      if (activity instanceof MainActivity) {
        ((MainActivity) activity).selectTab(((NullBackgroundEvent) obj).getTabIndex(), true);
      }
    }
  }

  @Override
  public void requestDataAsync(boolean isRefresh, Function0<Unit> callback) {
    ProfilePresenter profilePresenter = (ProfilePresenter) getPresenter();
    if (profilePresenter != null) {
      profilePresenter.loadPersonData(isRefresh, callback);
    }
  }

  @Override
  public BasePresenter createPresenter() {
    // The page is registered before the presenter exists; every other method fetches the presenter
    // again and checks it for null.
    attachTarget(4);
    return new ProfilePresenter();
  }

  @Override
  public Object transform(Object obj) {
    ProfilePresenter profilePresenter = (ProfilePresenter) getPresenter();
    if (profilePresenter != null) {
      // Returns null when no presenter is attached; otherwise it returns whatever getCachedData
      // gives for the item.
      return profilePresenter.getCachedData(obj);
    }
    return null;
  }

  @Override
  public Presenter createItemPresenter(Object obj) {
    // Only NullBackgroundEvent gets its own presenter here, with this fragment as its listener;
    // every other type gets null.
    return obj instanceof NullBackgroundEvent ? new NullBackgroundPresenter().withListener(this) : null;
  }

  @Override
  public void onPageChanged(int pageIndex) {
    FragmentActivity activity = getActivity();
    // Unlike the Find and Plaza tabs, only page index 1 is forwarded. getActivity is used here, so
    // a detached fragment does nothing instead of throwing.
    if (activity instanceof MainActivity && pageIndex == 1) {
      ((MainActivity) activity).selectTabByKeyCode(pageIndex, false);
    }
  }

  @Override
  public PresenterSelector getPresenterSelector() {
    return new PresenterSelector() {
      @Override
      public Presenter getPresenter(Object item) {
        CardPresenter personInfoPresenter;
        if (item instanceof UserInfo) {
          personInfoPresenter = new PersonInfoPresenter(PersonFragment.this.getPageTag());
        } else if (item instanceof Play) {
          // Play and Favorite share the course-card presenter.
          personInfoPresenter = new CourseCollectionPresenter();
        } else if (item instanceof Favorite) {
          personInfoPresenter = new CourseCollectionPresenter();
        } else if (item instanceof CommonInterest) {
          personInfoPresenter = new StudentCirclePresenter();
        } else if (item instanceof FavoriteTeacher) {
          personInfoPresenter = new TeacherCirclePresenter3();
        } else if (item instanceof LoginData) {
          personInfoPresenter = new LoginDelegate();
        } else if (item instanceof SignInLocalData) {
          personInfoPresenter = new SignInPresenter();
        } else {
          // Any type not matched above gets the focus-image card without a page tag.
          personInfoPresenter = new FocusImagePresenter2(null, 1, null);
        }
        return personInfoPresenter.withListener(PersonFragment.this);
      }
    };
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // super runs first; the subscription made in attachContext is then released, so events no
    // longer reach a fragment without a view.
    EventBus.Companion.getInstance().unsubscribe(this.refreshSubscription);
  }

  @Override
  public void onResume() {
    super.onResume();
    AppUtils appUtils = AppUtils.instance;
    // A resume reloads the profile only when AppUtils flags a refresh; otherwise the data already
    // shown stays.
    if (appUtils.isNeedsRefresh()) {
      ProfilePresenter profilePresenter = (ProfilePresenter) getPresenter();
      if (profilePresenter != null) {
        profilePresenter.loadPersonData(false, null);
      }
    }
  }
}
