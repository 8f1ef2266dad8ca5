/*
 * Base dialog fragment that lets subclasses start network requests through their host activity and
 * declares bindData for pushing data into the view. requestNetworkData forwards the deferred
 * request, the observer and the options to BaseActivity. It passes this fragment's lifecycle scope
 * rather than the activity's.
 */
package com.selrito.androidtv.ui.dialog.base;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.selrito.androidtv.ui.activity.BaseActivity;

import api.ApiResult;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.presenter.DataObserver;

import kotlinx.coroutines.Deferred;

public abstract class AbstractDialog extends DialogFragment {
   public static final Companion COMPANION = new Companion(null);

   public final <T extends ApiResult> void requestNetworkData(Deferred<? extends T> request, DataObserver<T> observer, String tag, Class<T> classOfT, boolean showLoading, boolean showError) {
      FragmentActivity activity = this.requireActivity();
      // If the host is not a BaseActivity, nothing is started and the observer is never called.
      if (activity instanceof BaseActivity) {
         ((BaseActivity)activity).requestNetworkData(request, observer, LifecycleOwnerKt.getLifecycleScope(this), tag, classOfT, showLoading, showError);
      }

   }

   // Fills in the arguments whose bits are set in the mask with their defaults.
   public static void requestNetworkData$default(AbstractDialog dialog, Deferred request, DataObserver observer, String tag, Class classOfT, boolean showLoading, boolean showError, int mask, Object marker) {
      if (marker != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: requestNetworkData");
      }

      // Bit 4 nulls tag, bit 8 nulls classOfT, and bits 0x10 and 0x20 force showLoading and
      // showError to true. Example: mask 0x30 keeps tag and classOfT as passed and sets both flags
      // to true, while mask 0x0C nulls tag and classOfT. request and observer are always passed
      // through.
      dialog.requestNetworkData(request, observer, (mask & 4) != 0 ? null : tag, (mask & 8) != 0 ? null : classOfT,
            (mask & 0x10) != 0 ? true : showLoading, (mask & 0x20) != 0 ? true : showError);
   }

   public abstract void bindData(Object data);

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
