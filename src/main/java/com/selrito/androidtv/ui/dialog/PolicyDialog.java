/*
 * Full-screen dialog that asks the user to accept or decline the policy. Either button stores the
 * choice in AppSettings, closes the dialog and then passes the same boolean to resultCallback if
 * one is set. Posted data is never bound, so all content comes from the layout.
 */
package com.selrito.androidtv.ui.dialog;

import android.view.View;

import com.selrito.androidtv.ui.dialog.base.BaseDialog;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.prefs.AppSettings;

public final class PolicyDialog extends BaseDialog {
   /**
    * Receives true on accept and false on decline, after the choice has been saved and dismissal
    * requested; both handlers check it for null before calling it.
    */
   public Function1<? super Boolean, Unit> resultCallback;

   @Override
   public void bindData(Object data) {
   }

   @Override
   public int getLayoutId() {
      return R.layout.dialog_policy;
   }

   @Override
   public boolean shouldFillScreen() {
      return true;
   }

   @Override
   public void initViews() {
      // Each button is looked up on its own and wired only if found, so a missing id leaves just
      // that button without a click handler.
      View root = this.getView();
      View acceptButton = root;
      if (root != null) {
         acceptButton = root.findViewById(R.id.policy_accept);
      }

      View declineButton = this.getView();
      if (declineButton != null) {
         declineButton = declineButton.findViewById(R.id.policy_decline);
      }

      if (acceptButton != null) {
         acceptButton.setOnClickListener((v) -> {
            onAcceptClick(PolicyDialog.this, v);
         });
      }

      ExtensionUtilKt.setTouchClickListener(acceptButton);
      if (declineButton != null) {
         declineButton.setOnClickListener((v) -> {
            onDeclineClick(PolicyDialog.this, v);
         });
      }

      ExtensionUtilKt.setTouchClickListener(declineButton);
   }

   public static final void onAcceptClick(PolicyDialog dialog, View v) {
      // The preference is written before dismissing and before the callback, so a callback that
      // reads AppSettings already sees the new value.
      AppSettings.Companion.getInstance(dialog.requireContext()).setPolicyAccepted(true);
      // dismissAllowingStateLoss still closes the dialog after the host has saved its state, where
      // a plain dismiss would throw.
      dialog.dismissAllowingStateLoss();
      Function1<? super Boolean, Unit> callback = dialog.resultCallback;
      if (callback != null) {
         callback.invoke(Boolean.TRUE);
      }

   }

   public static final void onDeclineClick(PolicyDialog dialog, View v) {
      // Declining writes false explicitly, so an earlier acceptance is overwritten rather than
      // kept.
      AppSettings.Companion.getInstance(dialog.requireContext()).setPolicyAccepted(false);
      dialog.dismissAllowingStateLoss();
      Function1<? super Boolean, Unit> callback = dialog.resultCallback;
      if (callback != null) {
         callback.invoke(Boolean.FALSE);
      }

   }
}
