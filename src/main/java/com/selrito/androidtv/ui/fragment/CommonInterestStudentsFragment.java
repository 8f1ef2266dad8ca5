/*
 * Page of students who share interests with the user, backed by InterestPresenter with load-more
 * and focus toggling. It mirrors the collected-students page but passes false as loadData's second
 * argument. When the user is logged in, it also shows a short toast after each focus toggle.
 * PersonSelectEvent handling follows the same pattern: subscribe in attachContext, unsubscribe in
 * onDestroy, scroll on a first event and repost it as a reselect 100 ms later.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.CommonInterest;
import com.syvivel.leisureTime.R;

import androidx.leanback.widget.PresenterSelector;

import app.common.EventBus;

import rx.Subscription;

import app.presenter2.CommonInterestPresenter;
import app.presenter2.LoadMorePresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import model.MoreItem;
import model.PersonSelectEvent;

import app.presenter.BasePresenter;
import app.presenter.InterestPresenter;

import app.util.AppUtils;

public final class CommonInterestStudentsFragment extends BaseFragment {
   /**
    * Held from attachContext until onDestroy, where it is passed back to the EventBus to stop
    * delivery.
    */
   public Subscription subscription;

   @Override
   public String getTitle() {
      String title = this.getString(R.string.title_common_interest_students);
      return title;
   }

   @Override
   public void attachContext(Context context) {
      this.subscription = EventBus.Companion.getInstance().subscribe(PersonSelectEvent.class, (event) -> {
         onPersonSelected(CommonInterestStudentsFragment.this, event);
      });
   }

   public static final void onPersonSelected(CommonInterestStudentsFragment fragment, PersonSelectEvent event) {
      // Reselect events are ignored so the delayed repost cannot scroll and post again. Example:
      // (7, false) scrolls to row 7 and later posts (7, true), which returns here immediately.
      if (!event.isReselect()) {
         fragment.scrollRows(event.getPosition());
         View view = fragment.getView();
         if (view != null) {
            // Skipped when the fragment has no view, so no reselect event is posted then.
            view.postDelayed(() -> postReselect(event), 100L);
         }
      }

   }

   public static final void postReselect(PersonSelectEvent event) {
      EventBus.Companion.getInstance().post(new PersonSelectEvent(event.getPosition(), true));
   }

   @Override
   public void onItemClick(Object data) {
      super.onItemClick(data);
      InterestPresenter presenter;
      if (data instanceof MoreItem) {
         presenter = (InterestPresenter)this.getPresenter();
         if (presenter != null) {
            // Load-more passes false as the second argument, the same value requestDataAsync uses.
            presenter.loadData(true, false);
         }
      } else if (data instanceof CommonInterest) {
         // Example: is_focus 0 sends 1, while 1 or any other non-zero value sends 0.
         int newFocusStatus = ((CommonInterest)data).is_focus() == 0 ? 1 : 0;
         presenter = (InterestPresenter)this.getPresenter();
         if (presenter != null) {
            presenter.updateFocus((CommonInterest)data, newFocusStatus);
         }

         // The toast depends only on the requested status and the login state. Status 1 shows the
         // followed-classmate message and 0 shows the unfollow message; logged-out users see no
         // toast.
         if (AppUtils.instance.isLoggedIn()) {
            // Empty format arguments, so each message is shown exactly as written.
            Object[] args = new Object[0];
            if (newFocusStatus == 1) {
               ToastUtils.showShort("已关注这位同学", args);
            } else {
               ToastUtils.showShort("取消关注", args);
            }
         }
      }

   }

   @Override
   public void requestDataAsync(boolean forceRefresh, Function0<Unit> callback) {
      InterestPresenter presenter = (InterestPresenter)this.getPresenter();
      if (presenter != null) {
         // The focus student id from the arguments reaches the presenter before the first load;
         // requireArguments throws if no arguments were set.
         presenter.focusStudent(this.requireArguments().getString("focus_student_id"));
      }

      String title = this.requireContext().getResources().getString(R.string.title_common_interest_students);
      showBackTitle(title, 0, false);
      presenter = (InterestPresenter)this.getPresenter();
      if (presenter != null) {
         presenter.loadData(false, false);
      }

   }

   @Override
   public BasePresenter createPresenter() {
      return new InterestPresenter();
   }

   @Override
   public Presenter createItemPresenter(Object data) {
      Presenter presenter;
      if (data instanceof MoreItem) {
         presenter = (new LoadMorePresenter(R.drawable.common_interest_loadmore_background)).withListener(this);
      } else {
         presenter = null;
      }

      return presenter;
   }

   @Override
   public PresenterSelector getPresenterSelector() {
      return new PresenterSelector() {
         @Override
         public Presenter getPresenter(Object data) {
            // Each item gets a new CommonInterestPresenter regardless of its type, built with the
            // page tag and wired to this fragment.
            return (new CommonInterestPresenter(CommonInterestStudentsFragment.this.getPageTag())).withListener(CommonInterestStudentsFragment.this);
         }
      };
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Releases the subscription taken in attachContext.
      EventBus.Companion.getInstance().unsubscribe(this.subscription);
   }
}
