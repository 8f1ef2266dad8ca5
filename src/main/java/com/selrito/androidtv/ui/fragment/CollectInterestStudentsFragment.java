/*
 * Page listing collected students, with a load-more item and per-student focus toggling through
 * InterestPresenter. It subscribes to PersonSelectEvent on the app EventBus in attachContext and
 * unsubscribes in onDestroy. A first-time event scrolls to its row and, 100 ms later, reposts
 * itself marked as a reselect, which the handler ignores so the repost cannot loop.
 * requestDataAsync hands the focus student id from the arguments to the presenter before loading.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;
import android.view.View;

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

public final class CollectInterestStudentsFragment extends BaseFragment {
   /**
    * Set in attachContext and released in onDestroy, so events stop reaching this fragment once it
    * is destroyed.
    */
   public Subscription subscription;

   @Override
   public String getTitle() {
      String title = this.getString(R.string.collect_students);
      return title;
   }

   @Override
   public void attachContext(Context context) {
      this.subscription = EventBus.Companion.getInstance().subscribe(PersonSelectEvent.class, (event) -> {
         onPersonSelected(CollectInterestStudentsFragment.this, event);
      });
   }

   public static final void onPersonSelected(CollectInterestStudentsFragment fragment, PersonSelectEvent event) {
      // The reselect flag breaks the cycle. Example: an event at position 4 scrolls to row 4 and
      // later posts a (4, true) event, which returns here at once.
      if (!event.isReselect()) {
         fragment.scrollRows(event.getPosition());
         View view = fragment.getView();
         if (view != null) {
            // postDelayed runs the repost on the view's thread about 100 ms later; with no view,
            // no reselect event is posted.
            view.postDelayed(() -> postReselect(event), 100L);
         }
      }

   }

   public static final void postReselect(PersonSelectEvent event) {
      // A new event is built instead of reposting the original: it keeps the position and sets
      // reselect to true.
      EventBus.Companion.getInstance().post(new PersonSelectEvent(event.getPosition(), true));
   }

   @Override
   public void onItemClick(Object data) {
      super.onItemClick(data);
      if (data instanceof MoreItem) {
         InterestPresenter presenter = (InterestPresenter)this.getPresenter();
         if (presenter != null) {
            // Every loadData call on this page passes true as the second argument, whereas the
            // common-interest page passes false there.
            presenter.loadData(true, true);
         }
      } else if (data instanceof CommonInterest) {
         // An is_focus of 0 sends 1, and any non-zero value sends 0. Example: is_focus 2 becomes
         // 0.
         int newFocusStatus = ((CommonInterest)data).is_focus() == 0 ? 1 : 0;
         InterestPresenter presenter = (InterestPresenter)this.getPresenter();
         if (presenter != null) {
            presenter.updateFocus((CommonInterest)data, newFocusStatus);
         }
      }

   }

   @Override
   public void requestDataAsync(boolean forceRefresh, Function0<Unit> callback) {
      InterestPresenter presenter = (InterestPresenter)this.getPresenter();
      if (presenter != null) {
         // requireArguments throws if the fragment has no arguments, and getString yields null if
         // the key is absent. The id is set before loadData runs.
         presenter.focusStudent(this.requireArguments().getString("focus_student_id"));
      }

      String title = this.requireContext().getResources().getString(R.string.collect_students);
      // The back title is set here on each data request, not in attachContext.
      showBackTitle(title, 0, false);
      presenter = (InterestPresenter)this.getPresenter();
      if (presenter != null) {
         presenter.loadData(false, true);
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
            // The selector ignores the item type: each item gets a new CommonInterestPresenter
            // built with the page tag and wired to this fragment.
            return (new CommonInterestPresenter(CollectInterestStudentsFragment.this.getPageTag())).withListener(CollectInterestStudentsFragment.this);
         }
      };
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      EventBus.Companion.getInstance().unsubscribe(this.subscription);
   }
}
