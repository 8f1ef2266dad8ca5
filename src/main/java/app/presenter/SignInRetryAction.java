/*
 * Zero-argument callback bound to one ProfilePresenter; invoking it opens that presenter's
 * sign-activity dialog and returns Unit, and ProfilePresenter hands it to the sign-in result
 * dialog.
 */
package app.presenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SignInRetryAction extends Lambda implements Function0 {
    public final ProfilePresenter presenter;

    public SignInRetryAction(ProfilePresenter profilePresenter) {
        super(0);
        this.presenter = profilePresenter;
    }

    public final void runRefresh() {
        this.presenter.showSignActivityDialog();
    }

    @Override
    public Object invoke() {
        runRefresh();
        return Unit.INSTANCE;
    }
}
