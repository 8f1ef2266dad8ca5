/*
 * Handles the reply to a request made for one list position. On success it posts a
 * TeacherFocusEvent carrying that position and sets the AppUtils refresh flag. Errors and onNext
 * go to the DataObserver defaults.
 */
package app.presenter;

import app.common.EventBus;
import api.ApiResult;
import kotlin.jvm.internal.Intrinsics;
import event.TeacherFocusEvent;
import app.util.AppUtils;

public final class FavoriteCallback implements DataObserver<ApiResult> {
    public final int position;

    public FavoriteCallback(final int position) {
        this.position = position;
    }

    @Override
    public void onError(Throwable e) {
        DataObserver.DefaultImpls.onError(this, e);
    }

    @Override
    public void onNext(ApiResult apiResult) {
        DataObserver.DefaultImpls.onNext(this, apiResult);
    }

    @Override
    public void onSuccess(ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(apiResult, "t");
        EventBus.Companion.getInstance().post(new TeacherFocusEvent(this.position));
        AppUtils.instance.setNeedsRefresh(true);
    }
}
