/*
 * Turns a successful API response into a PlayEvent posted on the shared EventBus, carrying the
 * program's id and the stored index. Only onSuccess does work; onNext and onError fall back to the
 * DataObserver defaults.
 */
package app.presenter;

import com.selrito.androidtv.mvp.data.ProgramBaseInfo;

import app.common.EventBus;
import model.PlayEvent;
import kotlin.jvm.internal.Intrinsics;
import api.ApiResult;

public final class PlayEventObserver implements DataObserver<ApiResult> {

	public final ProgramBaseInfo program;
	public final int index;

	public PlayEventObserver(ProgramBaseInfo program, int index) {
		this.program = program;
		this.index = index;
	}

	@Override
	public void onNext(ApiResult apiResult) {
		DataObserver.DefaultImpls.onNext(this, apiResult);
	}

	@Override
	public void onSuccess(ApiResult t) {
		Intrinsics.checkNotNullParameter(t, "t");
		EventBus.Companion.getInstance().post(new PlayEvent(this.program.getId(), this.index));
	}

	@Override
	public void onError(Throwable e) {
		DataObserver.DefaultImpls.onError(this, e);
	}
}
