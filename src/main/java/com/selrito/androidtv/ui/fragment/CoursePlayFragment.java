/*
 * Shows the played-course list on a page with a back title, backed by an ItemPresenter. Every grid
 * item gets a CourseCollectionPresenter, and a MoreItem gets a LoadMorePresenter through
 * createItemPresenter. Both send clicks back to onItemClick: a MoreItem starts another default
 * request and a Play is handed to playCourse. Each method fetches the presenter again through
 * getPresenter and does nothing if it is null.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.Play;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.presenter.BasePresenter;
import app.presenter.ItemPresenter;

import app.presenter2.CourseCollectionPresenter;
import app.presenter2.LoadMorePresenter;

import app.util.AppUtils;

import model.MoreItem;

import androidx.leanback.widget.PresenterSelector;

/** 课程 - 播放 */
public final class CoursePlayFragment extends BaseFragment {

  // --- BaseFragment ---
  @Override
  public String getTitle() {
    String string = getString(R.string.title_course_play);
    return string;
  }

  @Override
  public void attachContext(Context context) {
    // The header text comes from AppUtils.getString2 rather than from the fragment's getString,
    // which getTitle uses for the same resource.
    showBackTitle(AppUtils.instance.getString2(R.string.title_course_play), 0, false);
  }

  @Override
  public void onItemClick(Object obj) {
    super.onItemClick(obj);
    if (obj instanceof MoreItem) {
      ItemPresenter itemPresenter = (ItemPresenter) getPresenter();
      if (itemPresenter != null) {
        // The load-more path passes true as the first flag and no callback. requestDataAsync
        // instead passes false, the caller's refresh flag and its callback; the trailing 6 and
        // null go through as given.
        ItemPresenter.requestDefault(itemPresenter, true, false, null, 6, null);
      }
    } else if (obj instanceof Play) {
      ItemPresenter itemPresenter2 = (ItemPresenter) getPresenter();
      if (itemPresenter2 != null) {
        itemPresenter2.playCourse((Play) obj);
      }
    }
  }

  @Override
  public void requestDataAsync(boolean isRefresh, Function0<Unit> callback) {
    ItemPresenter itemPresenter = (ItemPresenter) getPresenter();
    if (itemPresenter != null) {
      ItemPresenter.requestDefault(itemPresenter, false, isRefresh, callback, 1, null);
    }
  }

  @Override
  public BasePresenter createPresenter() {
    return new ItemPresenter();
  }

  @Override
  public Presenter createItemPresenter(Object obj) {
    if (obj instanceof MoreItem) {
      return new LoadMorePresenter(0, 1, null).withListener(this);
    }
    // Every type other than MoreItem gets null here.
    return null;
  }

  @Override
  public PresenterSelector getPresenterSelector() {
    return new PresenterSelector() {
      @Override
      public Presenter getPresenter(Object item) {
        // Every card gets the same poster presenter; its own click opens the played programme.
        return new CourseCollectionPresenter().withListener(CoursePlayFragment.this);
      }
    };
  }
}
