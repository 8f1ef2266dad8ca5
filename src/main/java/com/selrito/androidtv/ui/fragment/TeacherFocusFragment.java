/*
 * Pages through the teachers the user follows, using a FavoriteTeacherPresenter. requestDataAsync
 * calls loadPage with false followed by the refresh flag and the callback, while a click on a
 * MoreItem calls loadPage with true, false and no callback. MoreItem entries are drawn by a
 * load-more card from createItemPresenter, and the selector draws the rest as circular teacher
 * cards. Both kinds of card report clicks back to this fragment.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import app.presenter2.LoadMorePresenter;
import app.presenter2.TeacherCirclePresenter2;

import androidx.leanback.widget.Presenter;
import com.syvivel.leisureTime.R;

import kotlin.jvm.functions.Function0;

import model.MoreItem;

import app.presenter.BasePresenter;
import app.presenter.FavoriteTeacherPresenter;

import androidx.leanback.widget.PresenterSelector;

import kotlin.Unit;

public final class TeacherFocusFragment extends BaseFragment {

    @Override
    public String getTitle() {
        return getString(R.string.focused_teacher);
    }

    @Override
    public void attachContext(Context context) {
        showBackTitle(getString(R.string.focused_teacher), 0, false);
    }

    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);

        // Only MoreItem clicks trigger loading here; other items get just the base handling.
        if (item instanceof MoreItem) {
            FavoriteTeacherPresenter presenter = (FavoriteTeacherPresenter) getPresenter();

            if (presenter != null) {
                presenter.loadPage(true, false, null);
            }
        }
    }

    @Override
    public void requestDataAsync(boolean refresh, Function0<Unit> callback) {
        FavoriteTeacherPresenter presenter = (FavoriteTeacherPresenter) getPresenter();

        if (presenter != null) {
            // If getPresenter returns null, nothing loads and the callback is never invoked.
            presenter.loadPage(false, refresh, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new FavoriteTeacherPresenter();
    }

    @Override
    public Presenter createItemPresenter(Object item) {
        // Any other item gets null here and is left to the selector.
        return item instanceof MoreItem ? (new LoadMorePresenter(0, 1, null)).withListener(this) : null;
    }

    @Override
    public PresenterSelector getPresenterSelector() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                return new TeacherCirclePresenter2(getPageTag()).withListener(TeacherFocusFragment.this);
            }

        };
    }
}
