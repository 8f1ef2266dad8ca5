/*
 * Shows a title on a dismissable dialog. bindData builds the title from two string resources named
 * by a BindPhoneData; the back control, when present, closes the dialog. The two texts are
 * appended into phoneTitle by blankj's SpanUtils, which writes the result back to that view when
 * create() runs.
 */
package com.selrito.androidtv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.ui.dialog.base.BaseDialog;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import entity.BindPhoneData;

import com.blankj.utilcode.util.SpanUtils;

public final class BindPhoneDialog extends BaseDialog {
   public TextView phoneTitle;

   @Override
   public int getLayoutId() {
      return R.layout.dialog_bind_phone;
   }

   @Override
   public void initViews() {
      View root = this.getView();
      View back;
      if (root != null) {
         back = root.findViewById(R.id.bing_phone_back);
      } else {
         back = null;
      }

      if (back != null) {
         back.setOnClickListener(v -> onBackClick(this, v));
      }

      if (back != null) {
         ExtensionUtilKt.setTouchClickListener(back);
      }

      root = this.getView();
      // phoneTitle stays null when the layout has no bind_phone_title view.
      this.phoneTitle = root != null ? (TextView)root.findViewById(R.id.bind_phone_title) : null;
   }

   public static final void onBackClick(BindPhoneDialog dialog, View v) {
      dialog.dismissAllowingStateLoss();
   }

   @Override
   public void bindData(Object data) {
      if (data instanceof BindPhoneData) {
         BindPhoneData phoneData = (BindPhoneData) data;
         // Integer values are string resource ids; anything else falls back to the default texts
         int titleRes = phoneData.getTitleRes() instanceof Integer ? Integer.parseInt(String.valueOf(phoneData.getTitleRes())) : R.string.d_phone_scan;
         int bindRes = phoneData.getBindRes() instanceof Integer ? Integer.parseInt(String.valueOf(phoneData.getBindRes())) : R.string.d_bind_download;
         SpanUtils builder = SpanUtils.with(this.phoneTitle).append(this.getString(titleRes)).append(this.getString(bindRes));
         Context context = this.requireContext();
         // In SpanUtils a style set after an append covers the last appended piece. So only the
         // bindRes text turns green, and the titleRes text keeps the view's colour.
         builder.setForegroundColor(ExtensionUtilKt.getColorCompat(context, R.color.green)).create();
      }

   }
}
