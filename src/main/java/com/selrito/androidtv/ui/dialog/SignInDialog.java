/*
 * Full-screen sign-in dialog that shows a message from posted SignInData and a single confirm
 * button. initViews caches the message and button views in fields, and bindData, which the base
 * class drives from its LiveData after initViews, writes the message into the cached view.
 * Confirming dismisses the dialog and then runs onConfirmCallback. Focus changes recolour the
 * button text.
 */
package com.selrito.androidtv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.SignInData;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SignInDialog extends BaseDialog {
   /**
    * Cached by initViews and null until then; bindData skips the write while it is null.
    */
   public TextView messageView;
   public TextView confirmButton;
   /**
    * Set through setOnConfirmListener and invoked with no arguments after the dialog is dismissed
    * on confirm.
    */
   public Function0<Unit> onConfirmCallback;

   @Override
   public void bindData(Object data) {
      // Data of any other type is ignored, leaving the current message unchanged.
      if (data instanceof SignInData) {
         TextView message = this.messageView;
         if (message != null) {
            message.setText(((SignInData)data).getLucky_info_message());
         }
      }

   }

   @Override
   public int getLayoutId() {
      return R.layout.dialog_sign_in;
   }

   @Override
   public boolean shouldFillScreen() {
      return true;
   }

   @Override
   public void initViews() {
      View root = this.getView();
      // The casts assume sign_message and sign_confirm are TextViews in dialog_sign_in; any other
      // view type there throws ClassCastException.
      this.messageView = root != null ? (TextView)root.findViewById(R.id.sign_message) : null;
      root = this.getView();
      this.confirmButton = root != null ? (TextView)root.findViewById(R.id.sign_confirm) : null;
      TextView button = this.confirmButton;
      if (button != null) {
         button.setOnClickListener((v) -> {
            onConfirmClick(SignInDialog.this, v);
         });
      }

      ExtensionUtilKt.setTouchClickListener(this.confirmButton);
      button = this.confirmButton;
      if (button != null) {
         // Remote-control focus swaps the text colour, black1a1b while focused and white
         // otherwise, so the colour always matches the current focus state.
         button.setOnFocusChangeListener((v, hasFocus) -> {
            onConfirmFocusChanged(SignInDialog.this, v, hasFocus);
         });
      }

   }

   public static final void onConfirmClick(SignInDialog dialog, View v) {
      dialog.dismissAllowingStateLoss();
      Function0<Unit> callback = dialog.onConfirmCallback;
      if (callback != null) {
         callback.invoke();
      }

   }

   public static final void onConfirmFocusChanged(SignInDialog dialog, View v, boolean hasFocus) {
      TextView button;
      Context context;
      int colorRes;
      // Both branches return early if the button was never found, so no colour is resolved in that
      // case.
      if (hasFocus) {
         button = dialog.confirmButton;
         if (button == null) {
            return;
         }

         context = dialog.requireContext();
         colorRes = com.syvivel.leisureTime.R.color.black1a1b;
      } else {
         button = dialog.confirmButton;
         if (button == null) {
            return;
         }

         context = dialog.requireContext();
         colorRes = com.syvivel.leisureTime.R.color.white;
      }

      // getColorCompat turns the resource id into a colour int for this context, because
      // setTextColor takes the colour value, not the id.
      button.setTextColor(ExtensionUtilKt.getColorCompat(context, colorRes));
   }

   public final void setOnConfirmListener(Function0<Unit> listener) {
      this.onConfirmCallback = listener;
   }
}
