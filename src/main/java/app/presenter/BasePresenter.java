/*
 * Holds the state every presenter shares: the attached view and a main-thread coroutine scope,
 * both released in detachView. Subclasses fetch data through requestNetworkData. It reaches the
 * hosting BaseActivity through the view's context and passes it this presenter's scope, so
 * attachView must come before any request.
 */
package app.presenter;

import android.content.Context;

import com.selrito.androidtv.ui.activity.BaseActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Deferred;
import api.ApiResult;

public abstract class BasePresenter {

    public final CoroutineScope scope = CoroutineScopeKt.MainScope();

    public ListPageView view;

    public final void attachView(ListPageView iView) {
        Intrinsics.checkNotNullParameter(iView, "iView");

        this.view = iView;
    }

    public final ListPageView getView() {
        return this.view;
    }

    public final <T extends ApiResult> void requestNetworkData(Deferred<? extends T> query, DataObserver<T> observer, String key, Class<T> cType, boolean loading, boolean needToast) {
        CoroutineScope it = this.scope;

        ListPageView view = this.view;
        Context context = view != null ? view.getContext() : null;
        // When no view is attached, or its context is not a BaseActivity, no request is made and
        // the observer is never called.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).requestNetworkData(query, observer, it, key, cType, loading, needToast);
        }
    }

    /**
     * Fills in the arguments whose bits are set in the mask with their defaults: 4 key and 8 cType
     * to null, 0x10 loading and 0x20 needToast to true.
     */
    public static void request$default(BasePresenter presenter, Deferred query, DataObserver observer, String key, Class cType, boolean loading, boolean needToast, int mask, Object marker) {
        presenter.requestNetworkData(query, observer, (mask & 4) != 0 ? null : key, (mask & 8) != 0 ? null : cType,
                (mask & 0x10) != 0 ? true : loading, (mask & 0x20) != 0 ? true : needToast);
    }

    public final void detachView() {
        this.view = null;

        // The scope is final, and a cancelled scope starts no new coroutines, so a detached
        // presenter should not be reused for requests.
        CoroutineScopeKt.cancel(this.scope, null);
    }
}
