/*
 * Drives the daily gold-bean page through a PointPresenter, whose loadPoints receives the refresh
 * flag and the callback. The selector maps level data, list rows, tasks and the more-row to their
 * own card presenters, and gives any other item a FocusImagePresenter2. Every card reports clicks
 * to onItemClick. There an ActionItem opens a page, a ClickEventData with flag 1 asks for the next
 * page, and a PointTaskData runs the action for its type and logs an analytics event under
 * "global_bean".
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.ClickEventData;
import com.selrito.androidtv.mvp.data.PointListItem;
import com.selrito.androidtv.mvp.data.PointObject;
import com.selrito.androidtv.mvp.data.PointTaskData;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.LoginManager;
import app.util.Navigator;

import app.presenter.BasePresenter;
import app.presenter.PointPresenter;

import app.presenter2.CardPresenter;
import app.presenter2.FocusImagePresenter2;
import app.presenter2.PointListDelegate;
import app.presenter2.PointMoreDelegate;
import app.presenter2.GoldBeanLevelPresenter;
import app.presenter2.PointTaskPresenter;

import item.ActionItem;
import event.TabSwitchEvent;

import app.common.EventBus;

import androidx.leanback.widget.PresenterSelector;

/** 天天赚金豆 */
public final class GoldBeanFragment extends BaseFragment {

  // --- BaseFragment ---
  @Override
  public String getTitle() {
    String string = getString(R.string.title_goldBean);
    return string;
  }

  @Override
  public void attachContext(Context context) {}

  @Override
  public void onItemClick(Object obj) {
    super.onItemClick(obj);
    // Only the ActionItem with id -13 is handled; other ids are ignored.
    if (obj instanceof ActionItem) {
      if (((ActionItem) obj).getId() == -13) {
        Navigator navigator = Navigator.instance;
        Context requireContext = requireContext();
        navigator.openPageMinus13(requireContext);
      }
    } else if (obj instanceof ClickEventData) {
      // Only flag 1 loads the next page; other flags do nothing.
      if (((ClickEventData) obj).getFlag() == 1) {
        PointPresenter pointPresenter = (PointPresenter) getPresenter();
        if (pointPresenter != null) {
          pointPresenter.loadNextPage();
        }
      }
    } else if (obj instanceof PointTaskData) {
      AnalysisUtil analysisUtil;
      Context requireContext2;
      int i;
      // Types 1 to 5 set the analytics context and string resource, then break to the shared
      // trackEvent below. Type 0 logs and returns early, and unknown types return without logging.
      // For example, type 3 opens sharing and logs the gold_share text.
      switch (((PointTaskData) obj).getType()) {
        case 0:
          AppUtils appUtils = AppUtils.instance;
          // Type 0 only shows the gold_bean_finish toast and logs the gold_sign text; it does not
          // navigate anywhere.
          appUtils.showToast(appUtils.getString2(R.string.gold_bean_finish));
          AnalysisUtil analysisUtil2 = AnalysisUtil.INSTANCE;
          Context requireContext3 = requireContext();
          analysisUtil2.trackEvent(requireContext3, "global_bean", getString(R.string.gold_sign));
          return;
        case 1:
          Navigator navigator2 = Navigator.instance;
          Context requireContext4 = requireContext();
          navigator2.openPage15(requireContext4);
          analysisUtil = AnalysisUtil.INSTANCE;
          requireContext2 = requireContext();
          i = R.string.gold_order;
          break;
        case 2:
          // The activity finishes before TabSwitchEvent(1) is posted, so switching the tab is left
          // to whatever listens on the event bus.
          requireActivity().finish();
          EventBus.Companion.getInstance().post(new TabSwitchEvent(1));
          analysisUtil = AnalysisUtil.INSTANCE;
          requireContext2 = requireContext();
          i = R.string.gold_play;
          break;
        case 3:
          LoginManager.INSTANCE.openShare(requireContext());
          analysisUtil = AnalysisUtil.INSTANCE;
          requireContext2 = requireContext();
          i = R.string.gold_share;
          break;
        case 4:
          // The same gold_info resource id is passed to openGoldInfo and is also used as the
          // logged text.
          LoginManager.INSTANCE.openGoldInfo(requireContext(), R.string.gold_info);
          analysisUtil = AnalysisUtil.INSTANCE;
          requireContext2 = requireContext();
          i = R.string.gold_info;
          break;
        case 5:
          AppUtils appUtils2 = AppUtils.instance;
          // Type 5 shows the same finish toast as type 0, but it logs through the shared call with
          // the gold_register text.
          appUtils2.showToast(appUtils2.getString2(R.string.gold_bean_finish));
          analysisUtil = AnalysisUtil.INSTANCE;
          requireContext2 = requireContext();
          i = R.string.gold_register;
          break;
        default:
          return;
      }
      // Reached only by types 1 to 5; getString resolves the resource chosen in the matching case.
      analysisUtil.trackEvent(requireContext2, "global_bean", getString(i));
    }
  }

  @Override
  public void requestDataAsync(boolean isRefresh, Function0<Unit> callback) {
    PointPresenter pointPresenter = (PointPresenter) getPresenter();
    if (pointPresenter != null) {
      pointPresenter.loadPoints(isRefresh, callback);
    }
  }

  @Override
  public BasePresenter createPresenter() {
    return new PointPresenter();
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
        CardPresenter cardPresenter;
        // The checks run in order, so an item that matches several types takes the first branch it
        // matches.
        if (item instanceof PointObject) {
          cardPresenter = new GoldBeanLevelPresenter();
        } else if (item instanceof PointListItem) {
          cardPresenter = new PointListDelegate();
        } else if (item instanceof PointTaskData) {
          cardPresenter = new PointTaskPresenter();
        } else if (item instanceof ClickEventData) {
          ((ClickEventData) item).getFlag();
          cardPresenter = new PointMoreDelegate();
        } else {
          cardPresenter = new FocusImagePresenter2(GoldBeanFragment.this.getPageTag());
        }
        return cardPresenter.withListener(GoldBeanFragment.this);
      }
    };
  }
}
