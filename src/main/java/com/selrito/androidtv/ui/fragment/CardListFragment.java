/*
 * Loading goes through requestDataAsync to the page presenter's loadCards with the refresh flag
 * and callback. Clicks on either item type are handed to onCardSelected. The selector picks
 * CardListPresenter for UserCard and CardInputPresenter for everything else, while
 * createItemPresenter returns a presenter only for NullBackgroundEvent.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.UserCard;
import com.selrito.androidtv.mvp.data.UserCardInputData;
import com.syvivel.leisureTime.R;

import androidx.leanback.widget.PresenterSelector;

import app.presenter2.CardInputPresenter;
import app.presenter2.CardListPresenter;
import app.presenter2.CardPresenter;
import app.presenter2.EmptyViewPresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import event.NullBackgroundEvent;

import app.presenter.BasePresenter;

/**
 * Coupon list page: existing cards and a card input entry, both updated through the page's
 * app.presenter.CardPresenter.
 */
public final class CardListFragment extends BaseFragment {
   @Override
   public String getTitle() {
      String title = this.getString(R.string.my_coupon);
      return title;
   }

   @Override
   public void attachContext(Context context) {
      String title = this.getString(R.string.my_coupon);
      showBackTitle(title, 0, false);
   }

   @Override
   public void onItemClick(Object data) {
      // The base handling runs for every click before the type checks.
      super.onItemClick(data);
      // Both item types go to onCardSelected. Clicks on any other type only get the base handling.
      if (data instanceof UserCard) {
         app.presenter.CardPresenter presenter = (app.presenter.CardPresenter)this.getPresenter();
         if (presenter != null) {
            presenter.onCardSelected(data);
         }
      } else if (data instanceof UserCardInputData) {
         app.presenter.CardPresenter presenter = (app.presenter.CardPresenter)this.getPresenter();
         if (presenter != null) {
            presenter.onCardSelected(data);
         }
      }

   }

   @Override
   public void requestDataAsync(boolean forceRefresh, Function0<Unit> callback) {
      app.presenter.CardPresenter presenter = (app.presenter.CardPresenter)this.getPresenter();
      if (presenter != null) {
         // forceRefresh and callback are passed through unchanged, so the presenter decides when
         // the callback runs.
         presenter.loadCards(forceRefresh, callback);
      }

   }

   @Override
   public BasePresenter createPresenter() {
      return new app.presenter.CardPresenter();
   }

   @Override
   public Presenter createItemPresenter(Object data) {
      Presenter presenter;
      if (data instanceof NullBackgroundEvent) {
         // NullBackgroundEvent gets an empty-view card wired to this fragment; every other type
         // gets null here.
         presenter = (new EmptyViewPresenter()).withListener(this);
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
            // This CardPresenter is the presenter2 card base type, not the page presenter of the
            // same simple name that is cast elsewhere in this class.
            CardPresenter presenter;
            if (data instanceof UserCard) {
               presenter = new CardListPresenter();
            } else {
               // Anything that is not a UserCard, UserCardInputData included, gets the input card,
               // built with this page's tag.
               presenter = new CardInputPresenter(CardListFragment.this.getPageTag());
            }

            return presenter.withListener(CardListFragment.this);
         }
      };
   }
}
