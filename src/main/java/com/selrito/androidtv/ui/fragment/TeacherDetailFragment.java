/*
 * Shows one teacher's detail and programs for the teacher_id in the fragment arguments.
 * requestDataAsync sets that id on a TeacherDetailPresenter before asking it to load, so the id
 * must be present before any load. While the subscription is held, each LoginData event reloads
 * the detail. Clicking the detail card toggles following when the user is logged in and opens the
 * login window otherwise. The selector draws TeacherDetailData with a detail card that reports
 * clicks here, and draws every other item with a ProgramPresenter.
 */
package com.selrito.androidtv.ui.fragment;

import android.content.Context;

import app.common.EventBus;

import app.presenter2.ProgramPresenter;

import androidx.leanback.widget.Presenter;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.mvp.data.TeacherDetailData;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

import app.presenter.BasePresenter;
import app.presenter.TeacherDetailPresenter;

import androidx.leanback.widget.PresenterSelector;

import kotlin.Unit;

import app.util.AppUtils;

public final class TeacherDetailFragment extends BaseFragment {
    /**
     * Set in attachContext and released in onDestroyView; null means there is no active
     * subscription.
     */
    public Subscription loginSubscription;

    /**
     * Runs on each LoginData event and ignores the event payload. It reloads the detail with
     * refresh false and no callback, using the teacher id already set on the presenter.
     */
    public static final void refreshOnLogin(TeacherDetailFragment fragment, LoginData it) {
        TeacherDetailPresenter presenter = (TeacherDetailPresenter) fragment.getPresenter();

        if (presenter != null) {
            presenter.loadDetail(false, null);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_teacher_detail);
    }

    @Override
    public void attachContext(Context context) {
        setRootBackground(R.drawable.teacher_bg);

        // The lambda captures this fragment, so the subscription has to be released in
        // onDestroyView to stop reloads after the view is gone.
        loginSubscription = EventBus.Companion.getInstance().subscribe(LoginData.class, data -> refreshOnLogin(this, data));
    }

    @Override
    public void onDestroyView() {
        // Nulling the field after unsubscribing makes a second onDestroyView call do nothing.
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
            loginSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(Object item) {
        super.onItemClick(item);
        
        TeacherDetailPresenter presenter;
        
        if (item instanceof TeacherDetailData) {
            if (AppUtils.instance.isLoggedIn()) {
                // toggle the follow state of the teacher
                int isFavorite = ((TeacherDetailData) item).is_favorite_teacher() == 0 ? 1 : 0;
                
                // An is_favorite_teacher of 0 sends 1 to loadProgram, and any other value, such as
                // 1 or 2, sends 0.
                presenter = (TeacherDetailPresenter) getPresenter();
                
                if (presenter != null) {
                    presenter.loadProgram(isFavorite);
                }
            } else {
                // Not logged in: no follow change is sent, and only the login window is shown.
                showLoginWindow(false, null, null);
            }
        }
    }

    @Override
    public void requestDataAsync(boolean refresh, Function0<Unit> callback) {
        // requireArguments throws IllegalStateException if the fragment has no arguments.
        String teacherId = requireArguments().getString("teacher_id");
        
        boolean ret;
        
        // A null teacher_id, or one rejected by StringsKt.isBlank, skips loading entirely, and the callback is
        // never called.
        if (teacherId == null || StringsKt.isBlank(teacherId)) {
            ret = true;
        } else {
            ret = false;
        }

        if (!ret) {
            TeacherDetailPresenter presenter = (TeacherDetailPresenter) getPresenter();

            if (presenter != null) {
                presenter.setTeacherId(teacherId);
            }

            // The presenter is looked up and null-checked again before loading; with no presenter
            // the callback is never called.
            presenter = (TeacherDetailPresenter) getPresenter();

            if (presenter != null) {
                presenter.loadDetail(refresh, callback);
            }
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return new TeacherDetailPresenter();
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
                // A new card presenter is built on every call; only the detail card gets this
                // fragment as its listener.
                return item instanceof TeacherDetailData ? (new app.presenter2.TeacherDetailPresenter(getPageTag())).withListener(TeacherDetailFragment.this) : new ProgramPresenter();
            }

        };
    }
}
