/*
 * Shows a fixed success message whose only control, change_cancel_btn, dismisses the dialog.
 * bindData ignores its data, so the content comes from the layout alone.
 */
package com.selrito.androidtv.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.ui.dialog.base.BaseDialog;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

public final class ChangeSuccessDialog extends BaseDialog {
   @Override
   public int getLayoutId() {
      return R.layout.dialog_change_success;
   }

   @Override
   public void initViews() {
      View root = this.getView();
      ImageView cancel;
      if (root != null) {
         cancel = (ImageView)root.findViewById(R.id.change_cancel_btn);
      } else {
         cancel = null;
      }

      if (cancel != null) {
         cancel.setOnClickListener(v -> onCancelClick(this, v));
      }

      if (cancel != null) {
         ExtensionUtilKt.setTouchClickListener(cancel);
      }
   }

   /**
    * dismissAllowingStateLoss closes the dialog even after the host has saved its state.
    */
   public static final void onCancelClick(ChangeSuccessDialog dialog, View v) {
      dialog.dismissAllowingStateLoss();
   }

   @Override
   public void bindData(Object data) {
   }
}
