/*
 * Template for the app's dialogs: the subclass supplies a layout id, initViews and bindData, and
 * may override the dim amount and full-screen mode. onCreateDialog applies the custom style.
 * onCreateView sets the dim and the key listener and inflates the layout, then onViewCreated calls
 * initViews and starts observing dataLiveData so that each delivered value reaches bindData.
 * onResume optionally sizes the window to the screen, and every dismissal runs dismissCallback.
 */
package com.selrito.androidtv.ui.dialog.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.selrito.androidtv.App;
import com.syvivel.leisureTime.R;

import com.blankj.utilcode.util.ScreenUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class BaseDialog extends AbstractDialog {
   /**
    * postData may be called from any thread. LiveData keeps only the latest value, so a value
    * posted before onViewCreated is delivered once observation starts, but rapid posts can
    * collapse into the last one.
    */
   public MutableLiveData<Object> dataLiveData = new MutableLiveData<>();
   /**
    * Runs after the fragment's own dismiss handling, each time the dialog is dismissed.
    */
   public Function0<Unit> dismissCallback;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      return new Dialog(this.requireContext(), R.style.fragmentDialog);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // DialogFragment creates its Dialog before asking for the view, so the window and key
      // listener can already be configured here.
      Dialog dialog = this.getDialog();
      if (dialog != null) {
         Window window = dialog.getWindow();
         if (window != null) {
            window.setDimAmount(this.getDimAmount());
         }
      }

      Dialog keyDialog = this.getDialog();
      if (keyDialog != null) {
         keyDialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return onDialogKey(dialogInterface, keyCode, event);
         });
      }

      return inflater.inflate(this.getLayoutId(), container, false);
   }

   public static final boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
      // Home key: close every activity of the app.
      if (keyCode == 3) {
         App.Companion.getInstance().finishAll();
      }

      // Returning false lets every key, Home included, continue to the dialog's normal key
      // handling.
      return false;
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      Function0<Unit> callback = this.dismissCallback;
      if (callback != null) {
         callback.invoke();
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      // Runs on every resume. Clearing the decor padding and then setting the window to the full
      // screen width and height reapplies full-screen sizing each time the dialog comes back to
      // the foreground.
      if (this.shouldFillScreen()) {
         Dialog dialog = this.getDialog();
         if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
               View decorView = window.getDecorView();
               if (decorView != null) {
                  decorView.setPadding(0, 0, 0, 0);
               }
            }
         }

         dialog = this.getDialog();
         if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
               window.setLayout(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            }
         }
      }

   }

   /**
    * Window.setDimAmount takes 0 (no dim) to 1 (fully dark); subclasses override this to change
    * it.
    */
   public float getDimAmount() {
      return 0.6F;
   }

   public abstract int getLayoutId();

   public abstract void initViews();

   public boolean shouldFillScreen() {
      return false;
   }

   public static final void onDataChanged(BaseDialog dialog, Object data) {
      dialog.bindData(data);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // initViews runs before the observer is attached, so any views it caches exist by the time
      // the first bindData call arrives.
      this.initViews();
      this.dataLiveData.observe(this.getViewLifecycleOwner(), (data) -> {
         onDataChanged(BaseDialog.this, data);
      });
   }

   public final void postData(Object data) {
      this.dataLiveData.postValue(data);
   }

   public final void setOnDismissListener(Function0<Unit> listener) {
      this.dismissCallback = listener;
   }

   public final void showSafely(FragmentManager manager) {
      // If this instance is already added, a separate committed transaction removes it before
      // show() adds it again, so repeated calls do not add it twice. A null manager makes the
      // whole method a no-op.
      if (this.isAdded() && manager != null) {
         FragmentTransaction transaction = manager.beginTransaction();
         if (transaction != null) {
            FragmentTransaction removal = transaction.remove(this);
            if (removal != null) {
               removal.commit();
            }
         }
      }

      if (manager != null) {
         // The class name is used as the fragment tag, so all instances of one dialog class share
         // a tag.
         this.show(manager, this.getClass().getName());
      }

   }

}
