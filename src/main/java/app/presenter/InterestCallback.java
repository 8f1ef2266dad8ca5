/*
 * Observer for an interest request. On success it posts a FocusStateEvent carrying the interest's
 * id and the given list position, and sets the app-wide refresh flag. onNext and onError just
 * delegate to the DataObserver defaults.
 */
package app.presenter;

import app.common.EventBus;
import app.util.AppUtils;

import com.selrito.androidtv.mvp.data.CommonInterest;

import app.event.FocusStateEvent;
import api.ApiResult;

public final class InterestCallback implements DataObserver<ApiResult> {
    public final CommonInterest interest;
    public final int position;

    public InterestCallback(CommonInterest interest, int position) {
        this.interest = interest;
        this.position = position;
    }

    @Override
    public void onNext(ApiResult result) {
        DataObserver.DefaultImpls.onNext(this, result);
    }

    @Override
    public void onError(Throwable e) {
        DataObserver.DefaultImpls.onError(this, e);
    }

    @Override
    public void onSuccess(ApiResult result) {
        EventBus.Companion.getInstance().post(new FocusStateEvent(interest.getId(), position));
        AppUtils.instance.setNeedsRefresh(true);
    }
}
