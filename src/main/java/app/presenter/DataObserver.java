package app.presenter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Callback set for a request; DefaultImpls gives no-op onNext and onError that only require a
 * non-null error.
 */
public interface DataObserver<T> {
	void onError(Throwable e);

	void onNext(T data);

	void onSuccess(T t);

	public static final class DefaultImpls {
		public static <T> void onError(DataObserver<T> observer, Throwable e) {
			Intrinsics.checkNotNullParameter(e, "e");
		}

		public static <T> void onNext(DataObserver<T> observer, T data) {
		}
	}
}
