/*
 * Shows the hot-play list. createPresenter supplies a ReboPresenter, and requestDataAsync forwards
 * the refresh flag and the completion callback to its loadRebo. Every item, whatever its type, is
 * drawn by a fresh ReboImageDelegate tagged with the page tag.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import app.presenter2.ReboImageDelegate;

import androidx.leanback.widget.Presenter;
import com.syvivel.leisureTime.R;

import kotlin.jvm.functions.Function0;

import app.presenter.BasePresenter;
import app.presenter.ReboPresenter;

import androidx.leanback.widget.PresenterSelector;

import kotlin.Unit;

public final class ReboListFragment extends BaseFragment {

    @Override
    public String getTitle() {
        return getString(R.string.hot_play_30);
    }

    @Override
    public void attachContext(Context context) {
        showBackTitle(getString(R.string.hot_play_30), 0, false);
    }

    @Override
    public void requestDataAsync(boolean refresh, Function0<Unit> callback) {
        // If getPresenter returns null, nothing loads and the callback is not called.
        ReboPresenter presenter = (ReboPresenter) getPresenter();

        if (presenter != null) {
            presenter.loadRebo(refresh, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new ReboPresenter();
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
                // The item is ignored, a new delegate is created on every call, and no click
                // listener is attached.
                return new ReboImageDelegate(getPageTag());
            }
        };
    }
}
