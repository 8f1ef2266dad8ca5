/*
 * Page of course favourites backed by CourseCollectionPresenter. loadPage is called with false on
 * a data request and true on a MoreItem click, and a Favorite click goes to onFavoriteSelected.
 * Cards come from the presenter2 CourseCollectionPresenter, except that createItemPresenter
 * supplies a LoadMorePresenter for MoreItem.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.Favorite;
import com.syvivel.leisureTime.R;

import androidx.leanback.widget.PresenterSelector;

import app.presenter2.LoadMorePresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import model.MoreItem;

import app.presenter.BasePresenter;
import app.presenter.CourseCollectionPresenter;

import app.util.AppUtils;

public final class CourseCollectionFragment extends BaseFragment {
   @Override
   public String getTitle() {
      String title = this.getString(R.string.course_collection_title);
      return title;
   }

   @Override
   public void attachContext(Context context) {
      // The back title is read through AppUtils.getString2, while getTitle reads the same resource
      // through the fragment's getString.
      showBackTitle(AppUtils.instance.getString2(R.string.course_collection_title), 0, false);
   }

   @Override
   public void onItemClick(Object data) {
      super.onItemClick(data);
      if (data instanceof MoreItem) {
         CourseCollectionPresenter presenter = (CourseCollectionPresenter)this.getPresenter();
         if (presenter != null) {
            // Mask 6 marks the second and third arguments as defaulted, so only the leading true
            // is taken from this call and the false and null that follow are placeholders.
            CourseCollectionPresenter.loadPage$default(presenter, true, false, null, 6, null);
         }
      } else if (data instanceof Favorite) {
         CourseCollectionPresenter presenter = (CourseCollectionPresenter)this.getPresenter();
         if (presenter != null) {
            presenter.onFavoriteSelected((Favorite)data);
         }
      }

   }

   @Override
   public void requestDataAsync(boolean forceRefresh, Function0<Unit> callback) {
      CourseCollectionPresenter presenter = (CourseCollectionPresenter)this.getPresenter();
      if (presenter != null) {
         // Mask 1 defaults only the first argument, so the false passed there is ignored while
         // forceRefresh and callback are used as given.
         CourseCollectionPresenter.loadPage$default(presenter, false, forceRefresh, callback, 1, null);
      }

   }

   @Override
   public BasePresenter createPresenter() {
      return new CourseCollectionPresenter();
   }

   @Override
   public Presenter createItemPresenter(Object data) {
      Presenter presenter;
      if (data instanceof MoreItem) {
         // The 1 marks the first argument as defaulted, so the passed 0 is not used, unlike the
         // interest pages, which pass a drawable.
         presenter = (new LoadMorePresenter(0, 1, null)).withListener(this);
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
            // The selector ignores the item type: each item gets a new presenter2
            // CourseCollectionPresenter, a different class from the page presenter built in
            // createPresenter.
            return (new app.presenter2.CourseCollectionPresenter()).withListener(CourseCollectionFragment.this);
         }
      };
   }
}
