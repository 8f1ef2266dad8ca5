/*
 * Lets the user choose a skin. createPresenter supplies a ThemePresenter, which loads the themes
 * when requestDataAsync forwards the refresh flag and the callback to loadThemes. Each item is
 * drawn by a new ThemeChangePresenter tagged with the page tag.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import app.presenter.ThemePresenter;

import androidx.leanback.widget.Presenter;
import com.syvivel.leisureTime.R;

import kotlin.jvm.functions.Function0;

import app.presenter.BasePresenter;
import app.presenter2.ThemeChangePresenter;

import androidx.leanback.widget.PresenterSelector;

import kotlin.Unit;

public final class ThemeChangeFragment extends BaseFragment {
    @Override
    public String getTitle() {
        return getString(R.string.set_skin);
    }

    @Override
    public void attachContext(Context context) {
        showBackTitle(getString(R.string.set_skin), 0, false);
    }

    @Override
    public void requestDataAsync(boolean refresh, Function0<Unit> callback) {
        // If getPresenter returns null, nothing loads and the callback is never called.
        ThemePresenter presenter = (ThemePresenter) getPresenter();

        if (presenter != null) {
            presenter.loadThemes(refresh, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new ThemePresenter();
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
                // The item is ignored, and each call creates a new card with no click listener
                // attached.
                return new ThemeChangePresenter(getPageTag());
            }
        };
    }
}
