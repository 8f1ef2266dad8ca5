/*
 * Shows a non-cancellable two-page agreement prompt and records acceptance before the app
 * continues. initViews finds both pages and five controls, gives focus to tyBtn and wires the
 * static handlers. tyBtn and enterBtn both call accept(). btyBtn switches from page1 to page2 and
 * does not dismiss, so on page2 the user can still accept with enterBtn or end the app with tcBtn
 * through App's finishAll. ysxyBtn opens a page through Navigator and changes colour on focus.
 * accept() starts the app's libraries, posts a ThemeChangeEvent, dismisses the dialog and stores
 * "1" through LoginManager's setOpenAgreement.
 */
package com.selrito.androidtv.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.App;
import com.selrito.androidtv.ui.dialog.base.BaseDialog;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.common.EventBus;
import app.util.Navigator;

import event.ThemeChangeEvent;

import java.util.Objects;

import app.prefs.LoginManager;

/**
 * The view fields are filled only by initViews, and the static handlers read them without null
 * checks, so initViews must run first.
 */
public final class AgreementDialog extends BaseDialog {
   public View page1;
   public View page2;
   public ImageView tyBtn;
   public ImageView btyBtn;
   public ImageView enterBtn;
   public ImageView tcBtn;
   public TextView ysxyBtn;

   @Override
   public int getLayoutId() {
      return R.layout.dialog_agreement;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // With cancelling off, back presses and outside taps do nothing. The dialog closes only
      // through accept() or when tcBtn finishes everything.
      this.setCancelable(false);
   }

   @Override
   public void initViews() {
      View root = this.getView();
      View page;
      if (root != null) {
         page = root.findViewById(R.id.page1);
      } else {
         page = null;
      }

      // requireNonNull throws NullPointerException when the fragment has no view yet or the layout
      // lacks the id. This fails fast here instead of later in a click handler that uses the field
      // unchecked.
      this.page1 = Objects.requireNonNull(page);
      root = this.getView();
      if (root != null) {
         page = root.findViewById(R.id.page2);
      } else {
         page = null;
      }

      this.page2 = Objects.requireNonNull(page);
      root = this.getView();
      ImageView button;
      if (root != null) {
         button = (ImageView)root.findViewById(R.id.tyBtn);
      } else {
         button = null;
      }

      this.tyBtn = Objects.requireNonNull(button);
      root = this.getView();
      if (root != null) {
         button = (ImageView)root.findViewById(R.id.btyBtn);
      } else {
         button = null;
      }

      this.btyBtn = Objects.requireNonNull(button);
      root = this.getView();
      if (root != null) {
         button = (ImageView)root.findViewById(R.id.enterBtn);
      } else {
         button = null;
      }

      this.enterBtn = Objects.requireNonNull(button);
      root = this.getView();
      if (root != null) {
         button = (ImageView)root.findViewById(R.id.tcBtn);
      } else {
         button = null;
      }

      this.tcBtn = Objects.requireNonNull(button);
      root = this.getView();
      TextView textButton;
      if (root != null) {
         textButton = (TextView)root.findViewById(R.id.ysxyBtn);
      } else {
         textButton = null;
      }

      this.ysxyBtn = Objects.requireNonNull(textButton);
      // tyBtn gets the first focus, so a D-pad user lands on the accepting control of page1.
      this.tyBtn.requestFocus();
      this.ysxyBtn.setOnFocusChangeListener((v, hasFocus) -> onYsxyFocusChange(this, v, hasFocus));
      this.ysxyBtn.setOnClickListener(v -> onYsxyClick(this, v));
      ExtensionUtilKt.setTouchClickListener(this.ysxyBtn);
      this.tyBtn.setOnClickListener(v -> onTyClick(this, v));
      ExtensionUtilKt.setTouchClickListener(this.tyBtn);
      this.btyBtn.setOnClickListener(v -> onBtyClick(this, v));
      ExtensionUtilKt.setTouchClickListener(this.btyBtn);
      this.enterBtn.setOnClickListener(v -> onEnterClick(this, v));
      ExtensionUtilKt.setTouchClickListener(this.enterBtn);
      this.tcBtn.setOnClickListener(v -> onTcClick(v));
      ExtensionUtilKt.setTouchClickListener(this.tcBtn);
   }

   public static final void onYsxyFocusChange(AgreementDialog dialog, View v, boolean hasFocus) {
      Context context = dialog.getContext();
      // getContext() is null once the fragment is detached. In that case the colour is left as it
      // is instead of being resolved.
      if (context != null) {
         TextView button = dialog.ysxyBtn;
         if (hasFocus) {
            // The two colours alternate: focus_yellow while focused, and dialog_agreement_ysxy
            // otherwise.
            button.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.focus_yellow));
         } else {
            button.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.dialog_agreement_ysxy));
         }
      }

   }

   public static final void onYsxyClick(AgreementDialog dialog, View v) {
      Navigator.instance.openPageMinus11(dialog.getContext());
   }

   public static final void onTyClick(AgreementDialog dialog, View v) {
      dialog.accept();
   }

   public static final void onBtyClick(AgreementDialog dialog, View v) {
      ExtensionUtilKt.gone(dialog.page1);
      ExtensionUtilKt.show(dialog.page2);
      // Focus is moved to enterBtn because page1 and its focused tyBtn are now gone. Otherwise
      // focus would have no visible target on page2.
      dialog.enterBtn.requestFocus();
   }

   public static final void onEnterClick(AgreementDialog dialog, View v) {
      dialog.accept();
   }

   public static final void onTcClick(View v) {
      // This calls App's finishAll without dismissing the dialog or storing any agreement value,
      // so the stored value stays as it was.
      App.Companion.getInstance().finishAll();
   }

   @Override
   public void bindData(Object data) {
   }

   /**
    * Order of steps: first the libraries are initialised on the App instance, then the event is
    * posted, then the dialog is dismissed, and the acceptance value is written last.
    */
   public final void accept() {
      App.Companion companion = App.Companion;
      companion.getInstance().initLibraries();
      EventBus.Companion.getInstance().post(new ThemeChangeEvent(1002));
      this.dismiss();
      // LoginManager is obtained with the App instance as its context, not the dialog's context,
      // so the write does not depend on the fragment still being attached.
      LoginManager.Companion.getInstance(companion.getInstance()).setOpenAgreement("1");
   }
}
