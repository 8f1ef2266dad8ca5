/*
 * Handles a portrait-update response: on success it writes the returned head portrait into the
 * held user object and posts an AvatarChangedEvent carrying the same value, while onNext and
 * onError use the DataObserver defaults.
 */
package app.presenter;

import app.common.EventBus;
import app.event.AvatarChangedEvent;
import com.selrito.androidtv.mvp.data.HeaderUpdateData;
import com.selrito.androidtv.mvp.data.UserInfo;

public final class HeaderUpdateCallback implements DataObserver<HeaderUpdateData> {
    public final Object userInfo;

    public HeaderUpdateCallback(Object userInfo2) {
        this.userInfo = userInfo2;
    }

    @Override
    public void onNext(HeaderUpdateData data) {
        DataObserver.DefaultImpls.onNext(this, data);
    }

    @Override
    public void onSuccess(HeaderUpdateData t) {
        ((UserInfo) this.userInfo).setHead_portrait(t.getHead_portrait());
        EventBus.Companion.getInstance().post(new AvatarChangedEvent(t.getHead_portrait()));
    }

    @Override
    public void onError(Throwable e) {
        DataObserver.DefaultImpls.onError(this, e);
    }
}
