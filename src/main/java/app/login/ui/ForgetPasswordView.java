/*
 * Builds a password-reset form from a layout with phone, verification-code and password fields, a
 * send-code button, a confirm button and a close icon. Each field shows dark text while focused
 * and white text otherwise, and its text watcher shows a tick at one exact length and otherwise
 * resets the field's hint and icon. The send-code button checks the phone, starts the shared
 * codeTimer and hands the phone to verifyListener, while the timer's listener rewrites the button
 * label as it counts. Confirm checks phone, code and password in that order, flags only the first
 * failure, and passes all three to editListener.
 */
package app.login.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.util.GraphicUtil;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import timer.CountDownTimer;

public final class ForgetPasswordView extends FrameLayout {
   /**
    * Shared by the send-code click and the button label; its running state is what blocks repeated
    * code requests.
    */
   public CountDownTimer codeTimer;
   /**
    * Assigned in initViews; every use is null-checked because findViewById returns null when the
    * layout lacks the id.
    */
   public EditText phoneInput, passwordInput, codeInput;
   /**
    * Receives the phone number when a code is requested; if it is null the timer still starts but
    * no listener is called.
    */
   public Function1<? super String, Unit> verifyListener;
   /**
    * Invoked with 1 by the close icon.
    */
   public Function1<? super Integer, Unit> switchUIListener;
   /**
    * Called with phone, password and code in that argument order, which is not the phone, code,
    * password order used by the confirm checks.
    */
   public Function3<? super String, ? super String, ? super String, Unit> editListener;

   /**
    * The timer is created before initViews runs so that initViews can attach the countdown
    * listener to it.
    */
   public ForgetPasswordView(Context context) {
      super(context);
      // 180 seconds, ticking every second (the Kotlin default interval)
      codeTimer = new CountDownTimer(180, 1);

      // Inflation must come before initViews, because its findViewById lookups only find children
      // once the layout is attached to this view.
      FrameLayout.inflate(getContext(), R.layout.window_forget_pwd, this);
      initViews(context);
   }

   /**
    * Wires every listener; a second call would stack another text watcher on each field, since
    * addTextChangedListener adds rather than replaces.
    */
   public void initViews(Context context) {
      TextView sendCodeView = findViewById(R.id.wlk_tv_code);
      // The countdown writes straight into the send-code button, so its label shows the remaining
      // seconds and returns to the get-code text when done.
      codeTimer.setCountDownListener(new CodeCountdownListener(context, sendCodeView));

      TextView titleView = findViewById(R.id.btv_tv_title);
      titleView.setText(R.string.hint_finish_pwd);
      View clearView = findViewById(R.id.btv_iv_image);
      // Only reports 1; typed values and a running countdown are left as they are.
      clearView.setOnClickListener(v -> {
         if (null != switchUIListener) {
            switchUIListener.invoke(1);
         }
      });
      ExtensionUtilKt.setTouchClickListener(clearView);

      phoneInput = findViewById(R.id.wlk_et_id);
      if (null != phoneInput) {
         // Uses dark text (#333333) while focused and white when focus leaves; the code and
         // password fields repeat this pattern.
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
               // Exactly 11 characters earns the tick; 10 or 12 fall through to
               // showPhoneError(false), which clears the icon and restores the normal hint.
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
      codeInput = findViewById(R.id.wlk_et_code);
      if (null != codeInput) {
         codeInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
               if (null != codeInput) {
                  codeInput.setTextColor(Color.parseColor("#333333"));
               }
            } else {
               if (null != codeInput) {
                  codeInput.setTextColor(Color.parseColor("#ffffff"));
               }
            }
         });
      }
      if (null != codeInput) {
         codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
               // The tick appears only at exactly 6 characters; any other length clears it through
               // showCodeError(false).
               if (null != s && s.length() == 6) {
                  if (null != codeInput) {
                     codeInput.setCompoundDrawables(
                           null,
                           null,
                           GraphicUtil.instance.loadDrawable(R.drawable.ic_symbol_correct),
                           null
                     );
                  }
               } else {
                  showCodeError(false);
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
               // Exactly 4 characters shows the tick; any other length, longer ones included,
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
      // Requests a code; a missing or short phone only raises the phone error and starts no timer.
      sendCodeView.setOnClickListener(v -> {
         String phone = "";
         if (null != phoneInput && null != phoneInput.getText() && null != phoneInput.getText().toString()) {
            phone = phoneInput.getText().toString();
         }
         // Only shorter input is rejected; 11 or more characters pass, so a 12-character entry
         // still starts the timer.
         if (phone.length() < 11) {
            showPhoneError(true);
         } else {
            // While the countdown runs the click does nothing, so verifyListener is called at most
            // once per countdown.
            if (!codeTimer.isRunning()) {
               // The timer starts even when verifyListener is null.
               codeTimer.start();
               if (null != verifyListener) {
                  verifyListener.invoke(phone);
               }
            }
         }
      });
      ExtensionUtilKt.setTouchClickListener(sendCodeView);

      TextView confirmView = findViewById(R.id.wlk_v_confirm);
      // Reads all three fields, treating a missing view or text as an empty string so the length
      // checks below still run.
      confirmView.setOnClickListener(v -> {
         String phone = "";
         String password = "";
         String code = "";
         if (null != phoneInput && null != phoneInput.getText() && null != phoneInput.getText().toString()) {
            phone = phoneInput.getText().toString();
         }
         if (null != passwordInput && null != passwordInput.getText() && null != passwordInput.getText().toString()) {
            password = passwordInput.getText().toString();
         }
         if (null != codeInput && null != codeInput.getText() && null != codeInput.getText().toString()) {
            code = codeInput.getText().toString();
         }
         // Checks run phone, then code, then password, and only the first failure is shown and
         // focused; an empty phone hides any code problem until the phone is filled in.
         if (phone.length() < 11) {
            showPhoneError(true);
         } else if (code.length() < 3) {
            showCodeError(true);
         } else if (password.length() < 4) {
            showPasswordError(true);
         } else {
            // Reached only when all three checks pass; with no editListener the filled form is
            // dropped without feedback.
            if (null != editListener) {
               editListener.invoke(phone, password, code);
            }
         }
      });
      ExtensionUtilKt.setTouchClickListener(confirmView);
   }

   /**
    * The setters only store the listener, and each click handler reads the field at click time, so
    * they can be called before or after initViews.
    */
   public void setOnEditListener(Function3<? super String, ? super String, ? super String, Unit> listener) {
      editListener = listener;
   }

   public void setOnSwitchUIListener(Function1<? super Integer, Unit> listener) {
      switchUIListener = listener;
   }

   public void setOnVerifyListener(Function1<? super String, Unit> listener) {
      verifyListener = listener;
   }

   /**
    * Moves focus without touching hints or icons, unlike the error methods.
    */
   public void focusPhoneInput() {
      if (null != phoneInput) {
         phoneInput.requestFocus();
      }
   }

   /**
    * true marks the phone as wrong with a red hint, the error text, the error icon and focus;
    * false restores the input hint and its dark colour and removes every compound drawable, the
    * tick included.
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

   public void focusCodeInput() {
      if (null != codeInput) {
         codeInput.requestFocus();
      }
   }

   /**
    * Follows the same pattern as showPhoneError for the code field, using the d_verify_error hint
    * when shown and input_pwd_verify when reset.
    */
   public void showCodeError(boolean show) {
      if (show) {
         if (null != codeInput) {
            codeInput.setHintTextColor(Color.parseColor("#E22228"));
         }
         if (null != codeInput) {
            codeInput.setHint(R.string.d_verify_error);
         }
         if (null != codeInput) {
            codeInput.setCompoundDrawables(
                  null,
                  null,
                  GraphicUtil.instance.loadDrawable(R.drawable.ic_symbol_error),
                  null
            );
         }
         if (null != codeInput) {
            codeInput.requestFocus();
         }
      } else {
         if (null != codeInput) {
            codeInput.setHint(R.string.input_pwd_verify);
         }
         if (null != codeInput) {
            codeInput.setHintTextColor(Color.parseColor("#333333"));
         }
         if (null != codeInput) {
            codeInput.setCompoundDrawables(
                  null,
                  null,
                  null,
                  null
            );
         }
      }
   }

   /**
    * Follows the same pattern for the password field, with the d_pwd_length_4 hint when shown and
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
}
