/*
 * Builds a phone-and-password form that serves both login and registration, selected by
 * focusLogin. Focus changes recolour each field's text, and text watchers show a tick at one exact
 * length or otherwise reset the field's hint and icon. The submit button checks the phone, then
 * the password, and on success passes both to onLoginListener or onRegisterListener according to
 * focusLogin at click time. updateButtonsForMode restyles the button and title for the current
 * mode and shows or hides the forget link and spacer. The forget link reports 2 to
 * onSwitchUIListener, and the close icon clears both fields and then reports 0.
 */
package app.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.util.GraphicUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LoginKeyboardView extends FrameLayout {

   /**
    * Looked up in initViews; either may be missing from the layout, so each use is null-checked.
    */
   public View forgetView, loginButton;
   public TextView titleView;
   /**
    * Shown and hidden together with forgetView by updateButtonsForMode.
    */
   public Space spacer;
   public EditText phoneInput, passwordInput;
   /**
    * Only one of the two is called per accepted submit, picked by focusLogin.
    */
   public Function2<? super String, ? super String, Unit> onLoginListener, onRegisterListener;
   public Function1<? super Integer, Unit> onSwitchUIListener;
   /**
    * true selects login and false registration; it defaults to true, so initViews first lays out
    * login mode.
    */
   public boolean focusLogin = true;

   /**
    * Inflation has to happen before initViews so its findViewById calls find the children.
    */
   public LoginKeyboardView(Context context) {
      super(context);

      FrameLayout.inflate(getContext(), R.layout.window_login_keyboard, this);
      initViews(context);
   }

   /**
    * Only stores the flag: the next submit follows it at once, but the title, button background
    * and forget link stay as they were until updateButtonsForMode is called.
    */
   public void setFocusLogin(boolean isLogin) {
      this.focusLogin = isLogin;
   }

   /**
    * Wires listeners on each call; a second call would stack extra text watchers on both fields.
    */
   public void initViews(Context context) {
      titleView = findViewById(R.id.btv_tv_title);

      forgetView = findViewById(R.id.wlk_tv_forget);
      spacer = findViewById(R.id.wlk_space);
      if (null != forgetView) {
         forgetView.setOnClickListener(v -> {
            if (null != onSwitchUIListener) {
               onSwitchUIListener.invoke(2);
            }
         });
         ExtensionUtilKt.setTouchClickListener(forgetView);
      }
      View clearView = findViewById(R.id.btv_iv_image);
      // Clearing fires each text watcher with length 0, which also resets both hints and icons
      // through the showXError(false) calls before 0 is reported.
      clearView.setOnClickListener(v -> {
         if (null != phoneInput && null != phoneInput.getText()) {
            phoneInput.getText().clear();
         }
         if (null != passwordInput && null != passwordInput.getText()) {
            passwordInput.getText().clear();
         }
         if (null != onSwitchUIListener) {
            onSwitchUIListener.invoke(0);
         }
      });
      ExtensionUtilKt.setTouchClickListener(clearView);

      phoneInput = findViewById(R.id.wlk_et_id);
      if (null != phoneInput) {
         // Uses dark text while focused and white otherwise; the password field uses the same
         // colours.
         phoneInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
               if (null != phoneInput) {
                  phoneInput.setTextColor(Color.parseColor("#333333"));
               }
            } else {
               if (null != phoneInput) {
                  phoneInput.setTextColor(Color.parseColor("#ffffff"));
               }
            }
         });
      }
      if (null != phoneInput) {
         phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
               // Exactly 11 characters shows the tick; any other length resets the field through
               // showPhoneError(false).
               if (null != s && s.length() == 11) {
                  if (null != phoneInput) {
                     phoneInput.setCompoundDrawables(
                           null,
                           null,
                           GraphicUtil.instance.loadDrawable(R.drawable.ic_symbol_correct),
                           null
                     );
                  }
               } else {
                  showPhoneError(false);
               }
            }
         });
      }
      passwordInput = findViewById(R.id.wlk_et_pwd);
      if (null != passwordInput) {
         passwordInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
               if (null != passwordInput) {
                  passwordInput.setTextColor(Color.parseColor("#333333"));
               }
            } else {
               if (null != passwordInput) {
                  passwordInput.setTextColor(Color.parseColor("#ffffff"));
               }
            }
         });
      }
      if (null != passwordInput) {
         passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
               // The tick appears only at exactly 4 characters; any other length, such as 5,
               // clears it through showPasswordError(false).
               if (null != s && s.length() == 4) {
                  if (null != passwordInput) {
                     passwordInput.setCompoundDrawables(
                           null,
                           null,
                           GraphicUtil.instance.loadDrawable(R.drawable.ic_symbol_correct),
                           null
                     );
                  }
               } else {
                  showPasswordError(false);
               }
            }
         });
      }

      loginButton = findViewById(R.id.wlk_v_login);
      if (null != loginButton) {
         // Missing views or text count as empty strings, so an absent field fails its length check
         // instead of throwing.
         loginButton.setOnClickListener(v -> {
            String phone = "";
            String password = "";
            if (null != phoneInput && null != phoneInput.getText() && null != phoneInput.getText().toString()) {
               phone = phoneInput.getText().toString();
            }
            if (null != passwordInput && null != passwordInput.getText() && null != passwordInput.getText().toString()) {
               password = passwordInput.getText().toString();
            }
            // The phone is checked first: with a 9-character phone and an empty password, only the
            // phone error appears and takes focus.
            if (phone.length() < 11) {
               showPhoneError(true);
            } else if (password.length() < 4) {
               showPasswordError(true);
            } else {
               // focusLogin is read at click time, so a change made through setFocusLogin routes
               // the next submit even before the view is restyled.
               if (focusLogin) {
                  if (null != onLoginListener) {
                     onLoginListener.invoke(phone, password);
                  }
               } else {
                  if (null != onRegisterListener) {
                     onRegisterListener.invoke(phone, password);
                  }
               }
            }
         });
      }
      if (null != loginButton) {
         ExtensionUtilKt.setTouchClickListener(loginButton);
      }

      // Applies the default login mode only after all the lookups; called earlier, its null checks
      // would skip every view.
      updateButtonsForMode();
   }

   /**
    * Can be called any time after initViews to match the view to focusLogin; in register mode
    * forgetView and spacer are set gone, so they take no space.
    */
   public void updateButtonsForMode() {
      if (focusLogin) {
         if (null != loginButton) {
            loginButton.setBackgroundResource(R.drawable.login_immediately_background);
         }
         if (null != titleView) {
            titleView.setText(R.string.hint_finish_login);
         }
         if (null != forgetView) {
            ExtensionUtilKt.show(forgetView);
         }
         if (null != spacer) {
            ExtensionUtilKt.show(spacer);
         }
      } else {
         if (null != loginButton) {
            loginButton.setBackgroundResource(R.drawable.selector_register_focus);
         }
         if (null != titleView) {
            titleView.setText(R.string.hint_finish_register);
         }
         if (null != forgetView) {
            ExtensionUtilKt.gone(forgetView);
         }
         if (null != spacer) {
            ExtensionUtilKt.gone(spacer);
         }
      }
   }

   /**
    * true flags the phone with a red hint, the error text, the error icon and focus; false
    * restores the input hint and dark hint colour and removes all compound drawables, the tick
    * too.
    */
   public void showPhoneError(boolean show) {
      if (show) {
         if (null != phoneInput) {
            phoneInput.setHintTextColor(Color.parseColor("#E22228"));
         }
         if (null != phoneInput) {
            phoneInput.setHint(R.string.d_number_error);
         }
         if (null != phoneInput) {
            phoneInput.setCompoundDrawables(
                  null,
                  null,
                  GraphicUtil.instance.loadDrawable(R.drawable.ic_symbol_error),
                  null
            );
         }
         if (null != phoneInput) {
            phoneInput.requestFocus();
         }
      } else {
         if (null != phoneInput) {
            phoneInput.setHint(R.string.input_phone_number);
         }
         if (null != phoneInput) {
            phoneInput.setHintTextColor(Color.parseColor("#333333"));
         }
         if (null != phoneInput) {
            phoneInput.setCompoundDrawables(
                  null,
                  null,
                  null,
                  null
            );
         }
      }
   }

   /**
    * Follows the same pattern for the password field, using the d_pwd_length_4 hint when shown and
    * input_pwd when reset.
    */
   public void showPasswordError(boolean show) {
      if (show) {
         if (null != passwordInput) {
            passwordInput.setHintTextColor(Color.parseColor("#E22228"));
         }
         if (null != passwordInput) {
            passwordInput.setHint(R.string.d_pwd_length_4);
         }
         if (null != passwordInput) {
            passwordInput.setCompoundDrawables(
                  null,
                  null,
                  GraphicUtil.instance.loadDrawable(R.drawable.ic_symbol_error),
                  null
            );
         }
         if (null != passwordInput) {
            passwordInput.requestFocus();
         }
      } else {
         if (null != passwordInput) {
            passwordInput.setHint(R.string.input_pwd);
         }
         if (null != passwordInput) {
            passwordInput.setHintTextColor(Color.parseColor("#333333"));
         }
         if (null != passwordInput) {
            passwordInput.setCompoundDrawables(
                  null,
                  null,
                  null,
                  null
            );
         }
      }
   }

   /**
    * Setters only replace the stored listener; a null listener turns the matching action into a
    * no-op.
    */
   public void setOnLoginListener(Function2<? super String, ? super String, Unit> listener) {
      onLoginListener = listener;
   }

   public void setOnRegisterListener(Function2<? super String, ? super String, Unit> listener) {
      onRegisterListener = listener;
   }

   public void setOnSwitchUIListener(Function1<? super Integer, Unit> listener) {
      onSwitchUIListener = listener;
   }

   /**
    * Requests focus, then calls performClick, which runs any click listener on the field; this
    * class sets none on it.
    */
   public void focusPhoneInput() {
      if (null != phoneInput) {
         phoneInput.requestFocus();
      }
      if (null != phoneInput) {
         phoneInput.performClick();
      }
   }
}
