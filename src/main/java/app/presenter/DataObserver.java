package app.presenter;

import kotlin.jvm.internal.Intrinsics;

/**
 * Callback set for a request; onNext and onError default to DefaultImpls, a no-op that only
 * requires a non-null error, so an implementation need only give onSuccess.
 */
public interface DataObserver<T> {
	default void onError(Throwable e) {
		DefaultImpls.onError(this, e);
	}

	default void onNext(T data) {
		DefaultImpls.onNext(this, data);
	}

	void onSuccess(T t);

	public static final class DefaultImpls {
		public static <T> void onError(DataObserver<T> observer, Throwable e) {
			Intrinsics.checkNotNullParameter(e, "e");
		}

		public static <T> void onNext(DataObserver<T> observer, T data) {
		}
	}
}
