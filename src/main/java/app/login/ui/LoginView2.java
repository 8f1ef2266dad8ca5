/*
 * Builds a TV login and register panel from an inflated layout and wires its buttons, focus
 * colours and clicks to listener callbacks set by the caller. The focusLogin flag is the shared
 * mode state: focus landing on the login or register tab sets it, and refreshMode then swaps the
 * label, QR bitmap and keyboard background and notifies loginFocusListener. The caller hands in
 * both QR bitmaps through showQrCode and can reveal a time-out group with showTimeOut, whose tap
 * asks for new codes through qrListener. Each handler reads its listener field when it fires and
 * skips the call while that field is null.
 */
package app.login.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.selrito.baselib.Channel;
import com.syvivel.leisureTime.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.channel.ThirdLoginHelper;

import model.ThirdLoginType;

import l4.LoginProvider;
import l4.ThirdLoginCallback;

import kotlin.Unit;

import app.util.AppUtils;
import app.util.Navigator;
import app.channel.ChannelConfig;
import app.common.AppConfig;

public final class LoginView2 extends FrameLayout {
    public Function0<Unit> dismissListener;

    /**
     * Mode flag read by refreshMode, requestModeFocus and showQrCode; true means login mode, false
     * means register mode, and the panel starts in login mode.
     */
    public boolean focusLogin = true;

    /**
     * Last login and register QR images passed to showQrCode; refreshMode shows whichever matches
     * the mode, so both stay null until showQrCode runs.
     */
    public Bitmap qrBitmap;
    public Bitmap registerQrBitmap;

    public Function0<Unit> qrListener;

    public Function1<? super Integer, Unit> switchUiListener;

    /**
     * Privacy agreement state, flipped by each click on agreeCheck; the keyboard entry only
     * proceeds while it is true.
     */
    public boolean agreed;

    public TextView loginText;
    public TextView registerText;
    public LinearLayout timeOutGroup;
    public View timeOutView;
    public LinearLayout privacyGroup;
    public TextView behaviorText;
    public ImageView qrImage;
    public View keyboardView;
    public ImageView agreeCheck;
    public TextView kumiaoText;
    public FrameLayout agreementLayout;
    public Function1<? super Boolean, Unit> loginFocusListener;

    public Function1<? super ThirdLoginType, Unit> thirdLoginListener;

    public LoginView2(Context context) {
        super(context);
        // Inflating with this view as the root attaches the layout's children here, so initViews
        // can find them by id right after.
        FrameLayout.inflate(getContext(),R.layout.window_login_register,this);
        initViews(context);
    }

    public final void initViews(Context context) {
        qrImage = findViewById(R.id.wlr_qr_img);
        privacyGroup = findViewById(R.id.wlr_privacy_group);
        behaviorText = findViewById(R.id.wlr_tv_behavior);
        agreeCheck = findViewById(R.id.wlr_check_agree);
        keyboardView = findViewById(R.id.wlr_v_keyboard);
        if (keyboardView != null) {
            // With agreed true this passes 1 to switchUiListener; otherwise it shows a toast and
            // moves focus to the checkbox, so a single remote press can tick it.
            keyboardView.setOnClickListener(v->{
                if (agreed) {
                    if(switchUiListener!=null)switchUiListener.invoke(1);
                } else {
                    AppUtils.instance.showToastFromRes(R.string.d_need_agree_privacy);
                    if (agreeCheck != null) {
                        agreeCheck.requestFocus();
                    }
                }
            });
        }
        ExtensionUtilKt.setTouchClickListener(keyboardView);
        loginText = findViewById(R.id.wlr_v_login);
        registerText = findViewById(R.id.wlr_v_register);
        kumiaoText = findViewById(R.id.wlr_v_kumiao);
        // the third-party login entry is only shown on the AliYunOS channel in debug builds
        if (ChannelConfig.INSTANCE.getChannel() == Channel.ALIYUNOS){
            if(AppConfig.INSTANCE.isDebug()){
                if(kumiaoText!=null)kumiaoText.setVisibility(VISIBLE);
            }
        }
        if (kumiaoText != null) {
            kumiaoText.setOnClickListener(v->{
                // The helper returns a provider for this context or null; with null the click does
                // nothing, otherwise its login starts with a null second argument.
                LoginProvider iThirdLoginChannel = ThirdLoginHelper.instance.loginByChannel(getContext());
                if (iThirdLoginChannel != null) {
                    iThirdLoginChannel.login(getContext(),null , new ThirdLoginCallback() {
                    });
                }

            });
        }
        ExtensionUtilKt.setTouchClickListener(kumiaoText);


        View back = findViewById(R.id.wlr_btn_back);
        // Unlike the other views, back is used without a null check, so the inflated layout must
        // contain this id.
        back.setOnClickListener(v->{
            if (dismissListener != null) dismissListener.invoke();
        });
        ExtensionUtilKt.setTouchClickListener(back);

        timeOutGroup = findViewById(R.id.wlr_ll_timeOut);
        timeOutView = findViewById(R.id.wlr_v_timeOut);
        if (timeOutView != null) {
            // Tapping the time-out view asks the owner for fresh QR codes; a later showQrCode call
            // hides the time-out group again.
            timeOutView.setOnClickListener(v->{
                if ( qrListener != null) qrListener.invoke();
            });
        }
        ExtensionUtilKt.setTouchClickListener(timeOutView);

        if (kumiaoText != null) {
            kumiaoText.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    if(kumiaoText!=null)kumiaoText.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.black1));
                } else {
                    if(kumiaoText!=null)kumiaoText.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.register_normal));
                }
            });
        }
        // Gaining focus darkens this tab, greys the register tab and the extra entry when it is
        // visible, and switches to login mode. On losing focus the tab turns white while
        // focusLogin is still true, marking the active mode; if register then takes focus, its
        // handler recolours this tab grey.
        if (loginText != null) {
            loginText.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    if(loginText!=null)loginText.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.black1));
                    if(registerText!=null)registerText.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.register_normal));
                    if (kumiaoText != null && kumiaoText.getVisibility() == View.VISIBLE) {
                        kumiaoText.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.register_normal));
                    }
                    focusLogin = true;
                    refreshMode();
                } else {
                    if (focusLogin) {
                        if(loginText!=null)loginText.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.white));
                    } else {
                        if(loginText!=null)loginText.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.register_normal));
                    }
                }
            });
        }
        if (registerText != null) {
            // Mirror of the login tab: gaining focus selects register mode, and on losing focus
            // the tab stays white only while register mode is active, that is while focusLogin is
            // false.
            registerText.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    if(registerText!=null)registerText.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.black1));
                    if(loginText!=null)loginText.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.register_normal));
                    focusLogin = false;
                    refreshMode();
                } else {
                    if (focusLogin) {
                        if(registerText!=null)registerText.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.register_normal));
                    } else {
                        if(registerText!=null)registerText.setTextColor(ExtensionUtilKt.getColorCompat(context, R.color.white));
                    }
                }
            });
        }
        if (agreeCheck != null) {
            // the focus and unfocus backgrounds keep their default values
            agreeCheck.setOnFocusChangeListener((view, hasFocus) -> AppUtils.instance.applyFocusState(view, hasFocus, 1.0f));
        }
        if (agreeCheck != null) {
            agreeCheck.setOnClickListener(v->{
                // Each click flips the agreement and swaps the checkbox image; ticking it also
                // moves focus to the keyboard entry, the next step.
                agreed = !agreed;
                if (agreed) {
                    if(agreeCheck!=null)agreeCheck.setImageResource(R.drawable.ic_agree_s);
                    if (keyboardView != null) {
                        keyboardView.requestFocus();
                    }
                } else {
                    if(agreeCheck!=null)agreeCheck.setImageResource(R.drawable.ic_agree_n);
                }
            });
        }
        ExtensionUtilKt.setTouchClickListener(agreeCheck);

        // Applies the initial mode so the label, QR image and keyboard background match focusLogin
        // before any focus event. When reached from the constructor no loginFocusListener has been
        // set yet, so nobody is notified.
        refreshMode();

        agreementLayout = findViewById(R.id.wlr_agreement);
        TextView imgTitle = findViewById(R.id.wlr_agreement_text);
        ImageView imgAgreement = findViewById(R.id.wlr_agreement_img);

        if (agreementLayout != null) {
            // Focus turns the agreement title yellow and shows the image; losing focus restores
            // green and hides the image again.
            agreementLayout.setOnFocusChangeListener((v, hasFocus) -> {
                Context v_context = v.getContext();
                if (hasFocus) {
                    imgTitle.setTextColor(ExtensionUtilKt.getColorCompat(v_context, R.color.yellow));
                    ExtensionUtilKt.show(imgAgreement);
                } else {
                    imgTitle.setTextColor(ExtensionUtilKt.getColorCompat(v_context, R.color.green));
                    ExtensionUtilKt.invisible(imgAgreement);
                }
            });
        }
        if (agreementLayout != null) {
            agreementLayout.setOnClickListener(v->{
                Navigator.instance.openPageMinus11(context);
            });
        }
        ExtensionUtilKt.setTouchClickListener(agreementLayout);
    }

    /**
     * Pushes the current mode into the views. Login shows qrBitmap and register shows
     * registerQrBitmap, each with its own label and keyboard background, and then true for login
     * or false for register goes to loginFocusListener.
     */
    public final void refreshMode() {
        if (focusLogin) {
            if(behaviorText!=null)behaviorText.setText(R.string.login);
            if(qrImage!=null)qrImage.setImageBitmap(qrBitmap);
            if(keyboardView!=null)keyboardView.setBackgroundResource(R.drawable.selector_keyboard_login);
            if(loginFocusListener!=null)loginFocusListener.invoke(true);
        } else {
            if(behaviorText!=null)behaviorText.setText(R.string.register);
            if(qrImage!=null)qrImage.setImageBitmap(registerQrBitmap);
            if(keyboardView!=null)keyboardView.setBackgroundResource(R.drawable.selector_keyboard_register);
            if(loginFocusListener!=null)loginFocusListener.invoke(false);
        }
    }

    /**
     * Moves focus to the tab of the current mode; that tab's focus handler then runs refreshMode.
     */
    public final void requestModeFocus() {
        if (focusLogin) {
            if(loginText!=null)loginText.requestFocus();
        } else {
            if(registerText!=null)registerText.requestFocus();
        }
    }

    /**
     * Stores both bitmaps for later mode switches, shows the one matching focusLogin now and hides
     * the time-out group. Example: with focusLogin false, registerQrBitmap appears at once and
     * qrBitmap waits until the login tab gains focus.
     */
    public final void showQrCode(Bitmap loginQrBitmap, Bitmap registerQrBitmap) {
        this.qrBitmap = loginQrBitmap;
        this.registerQrBitmap = registerQrBitmap;
        if (focusLogin) {
            if(qrImage!=null)qrImage.setImageBitmap(loginQrBitmap);
        } else {
            if(qrImage!=null)qrImage.setImageBitmap(registerQrBitmap);
        }
        if(timeOutGroup!=null)
            ExtensionUtilKt.gone(timeOutGroup);
    }

    public final void showTimeOut() {
        if(timeOutGroup!=null)
            ExtensionUtilKt.show(timeOutGroup);
    }

    /**
     * Only sets the flag; the views keep their old state until refreshMode or requestModeFocus
     * runs.
     */
    public final void setFocusLogin(boolean focusLogin) {
        this.focusLogin = focusLogin;
    }

    public final void setOnDismissListener( Function0<Unit> listener) {
        this.dismissListener = listener;
    }

    public final void setOnNeedQRCodeListener( Function0<Unit> listener) {
        this.qrListener = listener;
    }

    /**
     * The listener receives 1 when the user opens the keyboard flow after agreeing.
     */
    public final void setOnSwitchUIListener( Function1<? super Integer, Unit> listener) {
        this.switchUiListener = listener;
    }

    public final void setOnLoginFocusListener( Function1<? super Boolean, Unit> listener) {
        this.loginFocusListener = listener;
    }

    public final void setOnThirdLoginListener(Function1<? super ThirdLoginType, Unit> thirdLoginListener) {
        this.thirdLoginListener = thirdLoginListener;
    }
}
