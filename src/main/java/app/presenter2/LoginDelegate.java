/*
 * Presents a login card with register and login buttons and turns their clicks into item clicks
 * for the presenter's listener. LoginHolder looks up both buttons once. bind wires click handlers
 * that stamp a token into the bound LoginData before forwarding it. It also opens an EventBus
 * subscription that moves focus to the register button. unbind removes the listeners and cancels
 * that subscription, so each bind should be paired with an unbind before the holder is bound
 * again.
 */
package app.presenter2;

import android.view.View;

import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.ui.widget.LoginView;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import app.common.EventBus;
import app.event.FocusRequestEvent;
import app.presenter.ItemListener;

public final class LoginDelegate extends CardPresenter {
    @Override
    public int getLayoutId() {
        return R.layout.person_login_view;
    }

    @Override
    public BaseViewHolder createHolder(@org.jetbrains.annotations.NotNull
                                          View view) {
        return new LoginDelegate.LoginHolder(view);
    }

    /**
     * Holds the two button views of one card and the focus subscription opened by bind; either
     * view is null when the inflated layout lacks its id, hence the check before every use.
     */
    public static final class LoginHolder extends BaseViewHolder {
        public final LoginView registerView;

        public final LoginView loginView;

        /**
         * Replaced on every bind and cancelled in unbind, which can reach only the most recent
         * subscription.
         */
        public Subscription subscription;

        /**
         * Ignores the event's contents: any FocusRequestEvent on the bus moves focus to the
         * register button of every bound holder.
         */
        public static final void focusRegister(LoginDelegate.LoginHolder holder, FocusRequestEvent it) {
            View view = holder.registerView;
            if (view != null) {
                view.requestFocus();
            }
        }

        // Token "1" marks a click on the register button
        public static final void onRegisterClick(Object data, LoginDelegate.LoginHolder holder, View it) {
            // Both buttons hand the same data object to the same listener, so the token written
            // here is what lets the listener tell the clicks apart; data that is not LoginData
            // produces no click at all.
            if (data instanceof LoginData) {
                ((LoginData) data).setToken("1");
                ItemListener presenterListener = holder.getPresenterListener();
                if (presenterListener != null) {
                    presenterListener.onItemClick(data);
                }
            }
        }

        // Token "2" marks a click on the login button
        public static final void onLoginClick(Object data, LoginDelegate.LoginHolder holder, View it) {
            if (data instanceof LoginData) {
                ((LoginData) data).setToken("2");
                ItemListener presenterListener = holder.getPresenterListener();
                if (presenterListener != null) {
                    presenterListener.onItemClick(data);
                }
            }
        }

        public LoginHolder(@org.jetbrains.annotations.NotNull
                           View view) {
            super(view);
            this.registerView = view.findViewById(R.id.person_btn_register);
            this.loginView = view.findViewById(R.id.person_btn_login);
        }

        @Override
        public void bind(@org.jetbrains.annotations.Nullable
                         Object data) {
            LoginView loginView1;
            LoginView loginView;
            LoginView registerView1;
            // Listens for focus requests for as long as the card stays bound, keeping the
            // Subscription so unbind can cancel it.
            this.subscription = EventBus.Companion.getInstance().subscribe(FocusRequestEvent.class, it -> LoginDelegate.LoginHolder.focusRegister(this, it));
            LoginView loginView2 = this.registerView;
            if (loginView2 != null) {
                // Only the register button receives the presenter listener here, while unbind
                // clears it on both buttons.
                loginView2.setPresenterListener(getPresenterListener());
            }
            loginView1 = this.registerView;
            if (loginView1 != null) {
                loginView1.setShowLeft(true);
            }
            registerView1 = this.registerView;
            if (registerView1 != null) {
                // Both click lambdas capture this bind's data, so a click always reports the item
                // the holder was last bound to.
                registerView1.setOnClickListener(v -> LoginDelegate.LoginHolder.onRegisterClick(data, this, v));
            }
            loginView = this.registerView;
            if (loginView != null) {
                ExtensionUtilKt.setTouchClickListener(loginView);
            }
            loginView1 = this.loginView;
            if (loginView1 != null) {
                loginView1.setOnClickListener(v -> LoginDelegate.LoginHolder.onLoginClick(data, this, v));
            }
            loginView = this.loginView;
            if (loginView != null) {
                ExtensionUtilKt.setTouchClickListener(loginView);
            }
        }

        @Override
        public void unbind() {
            LoginView registerView1 = this.registerView;
            if (registerView1 != null) {
                registerView1.setPresenterListener(null);
            }
            registerView1 = this.registerView;
            if (registerView1 != null) {
                registerView1.setOnClickListener(null);
            }
            registerView1 = this.loginView;
            if (registerView1 != null) {
                registerView1.setPresenterListener(null);
            }
            registerView1 = this.loginView;
            if (registerView1 != null) {
                registerView1.setOnClickListener(null);
            }
            // Cancelled last, after both buttons have lost their listeners.
            Subscription subscription;
            subscription = this.subscription;
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }
}
