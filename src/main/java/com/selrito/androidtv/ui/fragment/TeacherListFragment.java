/*
 * Lists teachers: requestDataAsync forwards the refresh flag and the callback to a
 * TeacherListPresenter's loadTeachers. The selector draws every item with a circular teacher card
 * tagged with the page tag. onItemClick is not overridden and the cards are built without a
 * listener.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import app.presenter2.TeacherCirclePresenter;

import androidx.leanback.widget.Presenter;
import com.syvivel.leisureTime.R;

import kotlin.jvm.functions.Function0;

import app.presenter.BasePresenter;
import app.presenter.TeacherListPresenter;

import androidx.leanback.widget.PresenterSelector;

import kotlin.Unit;

public final class TeacherListFragment extends BaseFragment {

    @Override
    public String getTitle() {
        return getString(R.string.bylife_teacher);
    }

    @Override
    public void attachContext(Context context) {
        showBackTitle(getString(R.string.bylife_teacher), 0, false);
    }

    @Override
    public void requestDataAsync(boolean refresh, Function0<Unit> callback) {
        TeacherListPresenter presenter = (TeacherListPresenter) getPresenter();

        // If getPresenter returns null, nothing loads and the callback is never called.
        if (presenter != null) {
            presenter.loadTeachers(refresh, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new TeacherListPresenter();
    }

    @Override
    public Presenter createItemPresenter(Object item) {
        return null;
    }

    @Override
    public PresenterSelector getPresenterSelector() {
        return new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                // The item is ignored, and a new card is created on every call.
                return new TeacherCirclePresenter(getPageTag());
            }
        };
    }
}
