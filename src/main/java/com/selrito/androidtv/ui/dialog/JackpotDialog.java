/*
 * Shows the result of a FlipCardData draw. initViews finds an in-luck group, an out-of-luck group,
 * a message text and a confirm text that acts as the button. bindData passes FlipCardData on to
 * showResult, which shows exactly one of the two groups and relabels confirm to match. Confirm
 * switches its text colour on focus and always just dismisses, whatever the result.
 */
package com.selrito.androidtv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.selrito.androidtv.mvp.data.FlipCardData;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

public final class JackpotDialog extends BaseDialog {
   /**
    * inLuckGroup and outLuckGroup are shown alternately by showResult. Each field is null if its
    * view is missing from the layout.
    */
   public LinearLayoutCompat inLuckGroup;
   public LinearLayoutCompat outLuckGroup;
   public TextView luckMessage;
   public TextView confirmBtn;

   @Override
   public int getLayoutId() {
      return R.layout.dialog_jackpot;
   }

   @Override
   public void initViews() {
      View root = this.getView();
      LinearLayoutCompat group;
      if (root != null) {
         group = (LinearLayoutCompat)root.findViewById(R.id.jackpot_in_luck);
      } else {
         group = null;
      }

      this.inLuckGroup = group;
      root = this.getView();
      if (root != null) {
         group = (LinearLayoutCompat)root.findViewById(R.id.jackpot_out_luck);
      } else {
         group = null;
      }

      this.outLuckGroup = group;
      root = this.getView();
      TextView text;
      if (root != null) {
         text = (TextView)root.findViewById(R.id.jackpot_luck_message);
      } else {
         text = null;
      }

      this.luckMessage = text;
      root = this.getView();
      if (root != null) {
         text = (TextView)root.findViewById(R.id.jackpot_btn_confirm);
      } else {
         text = null;
      }

      // The field is assigned before any listener is attached, so the lambdas read the same
      // TextView through dialog.confirmBtn.
      this.confirmBtn = text;
      if (text != null) {
         text.setOnFocusChangeListener((v, hasFocus) -> onConfirmFocusChange(this, v, hasFocus));
      }

      text = this.confirmBtn;
      if (text != null) {
         text.setOnClickListener(v -> onConfirmClick(this, v));
      }

      ExtensionUtilKt.setTouchClickListener(this.confirmBtn);
   }

   /**
    * Focused text is black1a1b, and white otherwise. requireContext() throws IllegalStateException
    * if the dialog is no longer attached when focus changes.
    */
   public static final void onConfirmFocusChange(JackpotDialog dialog, View v, boolean hasFocus) {
      TextView button;
      Context context;
      int colorId;
      if (hasFocus) {
         button = dialog.confirmBtn;
         if (button == null) {
            return;
         }

         context = dialog.requireContext();
         colorId = R.color.black1a1b;
      } else {
         button = dialog.confirmBtn;
         if (button == null) {
            return;
         }

         context = dialog.requireContext();
         colorId = R.color.white;
      }

      button.setTextColor(ExtensionUtilKt.getColorCompat(context, colorId));
   }

   public static final void onConfirmClick(JackpotDialog dialog, View v) {
      dialog.dismissAllowingStateLoss();
   }

   @Override
   public void bindData(Object data) {
      // Data of any other type is ignored. Both groups then keep the visibility they have in the
      // layout.
      if (data instanceof FlipCardData) {
         this.showResult((FlipCardData)data);
      }

   }

   public final void showResult(FlipCardData data) {
      // Only 0 counts as no luck. Any other value, such as 1 or 2, takes the in-luck branch.
      if (data.is_luck() == 0) {
         ViewGroup inLuck = this.inLuckGroup;
         if (inLuck != null) {
            inLuck.setVisibility(View.GONE);
         }

         ViewGroup outLuck = this.outLuckGroup;
         if (outLuck != null) {
            outLuck.setVisibility(View.VISIBLE);
         }

         // In this branch luckMessage is not touched. It keeps the layout text or whatever an
         // earlier bindData set.
         TextView button = this.confirmBtn;
         if (button != null) {
            button.setText(R.string.close);
         }
      } else {
         ViewGroup inLuck = this.inLuckGroup;
         if (inLuck != null) {
            inLuck.setVisibility(View.VISIBLE);
         }

         ViewGroup outLuck = this.outLuckGroup;
         if (outLuck != null) {
            outLuck.setVisibility(View.GONE);
         }

         TextView button = this.confirmBtn;
         if (button != null) {
            button.setText(R.string.get_in_pocket);
         }

         TextView message = this.luckMessage;
         if (message != null) {
            // The message comes straight from getLuck_msg(), which is used only in the in-luck
            // case.
            message.setText(data.getLuck_msg());
         }
      }

   }
}
