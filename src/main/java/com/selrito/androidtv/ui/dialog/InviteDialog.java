/*
 * Shows a full-screen invite page whose back control, dialog_invite_back, dismisses it. There is
 * no data binding; everything shown comes from the dialog_invite layout.
 */
package com.selrito.androidtv.ui.dialog;

import android.view.View;

import com.selrito.androidtv.ui.dialog.base.BaseDialog;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

public final class InviteDialog extends BaseDialog {
   @Override
   public int getLayoutId() {
      return R.layout.dialog_invite;
   }

   @Override
   public void initViews() {
      View root = this.getView();
      View back;
      if (root != null) {
         back = root.findViewById(R.id.dialog_invite_back);
      } else {
         back = null;
      }

      if (back != null) {
         back.setOnClickListener(v -> onBackClick(this, v));
      }

      if (back != null) {
         ExtensionUtilKt.setTouchClickListener(back);
      }
   }

   /**
    * dismissAllowingStateLoss closes the dialog even when the host's state has already been saved.
    */
   public static final void onBackClick(InviteDialog dialog, View v) {
      dialog.dismissAllowingStateLoss();
   }

   @Override
   public void bindData(Object data) {
   }

   @Override
   public boolean shouldFillScreen() {
      return true;
   }
}
