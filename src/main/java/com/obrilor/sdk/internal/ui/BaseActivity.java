/*
 * Hosts the SDK's login and payment screens as fragments inside one activity, chosen by the op
 * extra. Login mode builds a LoginFragment with the optional phone extra, and pay mode builds a
 * PayFragment from the serialized order. Decoration resource ids come from SdkCallbackRegistry,
 * and currentFragment tracks the shown fragment so menu and back presses can be routed to it. A
 * local-broadcast receiver, registered in onCreate and removed in onDestroy, finishes the activity
 * when payment completes, and onDestroy also releases a showing PayFragment and clears the shared
 * registry.
 */
package com.obrilor.sdk.internal.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrilor.sdk.account.R;
import com.obrilor.sdk.api.PayOrderData;
import com.obrilor.sdk.internal.SdkCallbackRegistry;
import com.obrilor.sdk.internal.ui.widget.LoadingDialog;

public class BaseActivity extends FragmentActivity {

    /**
     * The order read from the intent in pay mode; otherwise null, and showPayFragment passes it on
     * as is.
     */
    private PayOrderData payOrderData;
    /**
     * Optional prefill for the login screen, kept so a back press from AccountFragment can rebuild
     * LoginFragment with it.
     */
    private String phone;
    private LoadingDialog loadingDialog;

    /**
     * Last fragment added or replaced, or after a restore the one found in the container; key
     * routing and onDestroy cleanup depend on it.
     */
    private Fragment currentFragment;
    private PayResultReceiver payResultReceiver;

    private void registerPayReceiver() {
        // Any earlier receiver is removed first, so two calls never leave two receivers on the
        // action.
        unregisterPayReceiver();

        payResultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obrilor.sdk.ACTION_PAY_COMPLETED");
        LocalBroadcastManager.getInstance(this).registerReceiver(payResultReceiver, filter);
    }

    /**
     * Does nothing when no receiver is held, and nulling the field stops a second call from
     * unregistering again.
     */
    private void unregisterPayReceiver() {
        if (payResultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
    }

    public void showPayFragment() {
        Fragment fragment = new PayFragment(payOrderData);
        addFragment(fragment);
    }

    /**
     * The background uses activityBgResId when it is positive, else the default color. Top corners
     * are added for ids of zero or more, with zero meaning the default left or right drawable;
     * bottom corners are added only for positive ids, and negative ids skip a corner. Example: (0,
     * 0, -1, 5, 0) gives the default background, a default top-left, no bottom-left, drawable 5 at
     * top-right and no bottom-right.
     */
    protected void setCornerDecorations(int activityBgResId, int topLeftCornerResId,
                                        int bottomLeftCornerResId, int topRightCornerResId, int bottomRightCornerResId) {
        RelativeLayout baseContainer = (RelativeLayout) findViewById(R.id.base_container);

        baseContainer.setBackgroundResource(activityBgResId > 0 ? activityBgResId : R.color.activity_bg);
        if (topLeftCornerResId >= 0) {
            RelativeLayout.LayoutParams lp_top_left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_top_left.leftMargin = 0;
            lp_top_left.topMargin = 0;
            lp_top_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ImageView topLeft = new ImageView(this);
            topLeft.setImageResource(topLeftCornerResId > 0 ? topLeftCornerResId : R.drawable.left);
            baseContainer.addView(topLeft, lp_top_left);
        }

        if (bottomLeftCornerResId > 0) {
            RelativeLayout.LayoutParams lp_bottom_left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_bottom_left.leftMargin = 0;
            lp_bottom_left.bottomMargin = 0;
            lp_bottom_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp_bottom_left.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ImageView bottomLeft = new ImageView(this);
            bottomLeft.setImageResource(bottomLeftCornerResId > 0 ? bottomLeftCornerResId : R.drawable.left);
            baseContainer.addView(bottomLeft, lp_bottom_left);
        }

        if (topRightCornerResId >= 0) {
            RelativeLayout.LayoutParams lp_top_right = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_top_right.rightMargin = 0;
            lp_top_right.topMargin = 0;
            lp_top_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageView topRight = new ImageView(this);
            topRight.setImageResource(topRightCornerResId > 0 ? topRightCornerResId : R.drawable.right);
            baseContainer.addView(topRight, lp_top_right);
        }

        if (bottomRightCornerResId > 0) {
            RelativeLayout.LayoutParams lp_bottom_left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp_bottom_left.rightMargin = 0;
            lp_bottom_left.bottomMargin = 0;
            lp_bottom_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp_bottom_left.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ImageView bottomRight = new ImageView(this);
            bottomRight.setImageResource(bottomRightCornerResId > 0 ? bottomRightCornerResId : R.drawable.right);
            baseContainer.addView(bottomRight, lp_bottom_left);
        }
    }

    /**
     * Add places the fragment over whatever the container holds, while replaceFragment removes
     * that first. Both commit without waiting and record the new fragment at once.
     */
    protected void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.base_fragment_container, fragment).commit();
        currentFragment = fragment;
    }

    protected void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.base_fragment_container, fragment).commit();
        currentFragment = fragment;
    }

    /**
     * Always dismisses the current dialog first, so at most one is shown; passing false only hides
     * it.
     */
    protected void showLoadingDialog(boolean show) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (show) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is consumed for both down and up while PayFragment shows, but back is
        // handled only on ACTION_DOWN.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU &&
                        currentFragment instanceof PayFragment) {
            ((PayFragment) currentFragment).onMenuKeyPressed();
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (currentFragment instanceof PayFragment) {
                ((PayFragment) currentFragment).onBackKeyPressed();
                return true;
            } else if (currentFragment instanceof AccountFragment) {
                // Back from AccountFragment swaps in a fresh LoginFragment that carries the stored
                // phone.
                Fragment fragment = new LoginFragment(phone);
                replaceFragment(fragment);
                return true;
            } else if (currentFragment instanceof LoginFragment &&
                    SdkCallbackRegistry.INSTANCE.getLoginCallback() != null) {
                // Back from LoginFragment reports a cancel with 0 but is not consumed, so the
                // usual back handling still runs.
                SdkCallbackRegistry.INSTANCE.getLoginCallback().onLoginCancel(0);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);

        // Decoration ids are read from the registry, so they have to be set there before this
        // activity starts.
        setCornerDecorations(SdkCallbackRegistry.INSTANCE.getActivityBgResId(),
                        SdkCallbackRegistry.INSTANCE.getTopLeftCornerResId(),
                        SdkCallbackRegistry.INSTANCE.getBottomLeftCornerResId(),
                        SdkCallbackRegistry.INSTANCE.getTopRightCornerResId(),
                        SdkCallbackRegistry.INSTANCE.getBottomRightCornerResId());

        Intent intent = getIntent();
        String op = intent.getStringExtra("op");
        Fragment fragment = null;

        // Phone is read for every op, so it is set in pay mode too.
        phone = intent.getStringExtra("phone");
        if ("login".equalsIgnoreCase(op)) {
            fragment = new LoginFragment(phone);
            // On a restore, the fragment manager has already re-created the old fragment, so this
            // new one is built but not added, and currentFragment is looked up in the container
            // instead. An unknown op adds nothing.
            if (savedInstanceState == null) addFragment(fragment);
        } else if ("pay".equalsIgnoreCase(op)) {
            // Pay mode needs the data extra set by showPayOrderView; a missing extra gives a
            // PayFragment with null data.
            payOrderData = (PayOrderData) intent.getSerializableExtra("data");
            fragment = new PayFragment(payOrderData);
            if (savedInstanceState == null) addFragment(fragment);
        }
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.base_fragment_container);
        }

        // Registered in every mode, so a pay-completed broadcast also closes a login screen.
        registerPayReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removed so that a later pay broadcast does not reach a destroyed activity.
        unregisterPayReceiver();

        if (currentFragment instanceof PayFragment) {
            ((PayFragment) currentFragment).release();
        }
        // Runs on every destroy, including a re-creation after a configuration change, so clear()
        // also runs before the new activity starts.
        SdkCallbackRegistry.INSTANCE.clear();
    }

    /**
     * An inner class, so it can call finish() on the enclosing activity.
     */
    private class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                Log.i("BaseActivity", "mReceiver.onReceive(), ntent == null");
                return;
            }

            // Success and failure both finish the activity; the result only chooses which message
            // is logged.
            if ("com.obrilor.sdk.ACTION_PAY_COMPLETED".equals(intent.getAction())) {
                boolean result = intent.getBooleanExtra("result", false);
                Log.i("BaseActivity", "action=" + intent.getAction() +
                        context.getString(result ? R.string.toast_pay_success : R.string.toast_pay_failed));
                finish();
            }
        }
    }

}
