/*
 * Runs the splash sequence: it shows a first image, sends an "enter" request for the chosen
 * account, then fades that image out and ends on a second server-supplied image, a splash ad, or
 * both. Once the first image is about to draw, loadFinalAnimImage sends the request. Its handler
 * records the response in AppContext and starts the fade-out in every case. The fade-out listener
 * then decides between startSecondImage and the ad container, whose callbacks and the fade-in
 * listener each finish the activity. Every exit path sets enterStatus as the result code, so
 * callers learn whether the enter request succeeded.
 */
package com.selrito.androidtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.dangbei.euthenia.manager.DangbeiAdManager;
import com.dangbei.euthenia.manager.OnAdDisplayListener;
import com.dangbei.euthenia.ui.IAdContainer;
import com.lidroid.xutils.BitmapUtils;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.entity.AppEnterData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;

import java.util.HashMap;
import java.util.Map;

public class StartupActivity extends CommonActivity {
    private final String TAG = "ATV_StartupActivity";
    private ImageView firstImageView = null;
    private ImageView finalImageView = null;
    private Animation mAnimationFadeIn = null;
    private Animation mAnimationFadeout = null;
    private BitmapUtils bitmapUtils;
    /**
     * Set only after a successful enter response has handed the second image URL to bitmapUtils;
     * startSecondImage requires it.
     */
    private boolean getFinalImage = false;
    /**
     * Result code for every exit path; it starts as DATA_REQUEST_FAILED and changes only when the
     * handler receives a what of 0.
     */
    private int enterStatus;
    public static final int DATA_REQUEST_SUCCESS = 10001;
    public static final int DATA_REQUEST_FAILED = 10002;
    private IAdContainer aliDangBeiAdContainer;
    /**
     * Copied from the enter response; while false, the fade-out never opens the ad container.
     */
    private boolean isShowAd = false;
    /**
     * Guards against showing the second image twice, and tells adOpened that the fade-in's delayed
     * finish will close the activity if the ad fails.
     */
    private boolean showSecondImage = false;
    /**
     * Set when the ad actually displays, so odFinished reports playback only for ads that were
     * shown.
     */
    private boolean isPlayDangBeiSucc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup_layout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Defaults to failure, so leaving before a successful response reports
        // DATA_REQUEST_FAILED.
        enterStatus = DATA_REQUEST_FAILED;
        bitmapUtils = new BitmapUtils(this);
        firstImageView = (ImageView) findViewById(R.id.first_start_image);
        finalImageView = (ImageView) findViewById(R.id.second_start_image);

        // Waits until the first image is about to draw before loading it and starting the network
        // request; the listener removes itself so this happens once.
        firstImageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean onPreDraw() {
                        firstImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        firstImageView.setImageResource(R.drawable.start_animation_first);
                        loadFinalAnimImage();
                        // Returning false cancels this draw pass; the view redraws with the image
                        // resource just set.
                        return false;
                    }
                });

        mAnimationFadeIn = AnimationUtils.loadAnimation(this, R.anim.start_animation_in);
        mAnimationFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps the second image on screen for the server-set delay before finishing. This
                // is reached only after a successful response has filled AppContext.appEnterData,
                // because the fade-in starts only when getFinalImage is true.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Intent intent = new Intent();
                        setResult(enterStatus, intent);
                        finish();
                    }
                }, AppContext.appEnterData.getStartImageDelay());
            }
        });


        //第一张图片渐渐消失
        mAnimationFadeout = AnimationUtils.loadAnimation(this, R.anim.start_animation_out);
        mAnimationFadeout.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d(TAG, "onAnimationEnd isShowAd="+isShowAd);
                if (!isShowAd) {
                    startSecondImage();
                }else {

                    // On a first start, the second image is also started when an ad is due. If
                    // that image is missing, startSecondImage finishes the activity before the ad
                    // opens.
                    boolean firstStart = ConfigUtility.checkFirstStart(StartupActivity.this);
                    if (firstStart){
                        startSecondImage();
                    }
                    aliDangBeiAdContainer.open();
                    firstImageView.setVisibility(View.GONE);
                }
            }
        });
        initAiDangBeiAd();

    }

    /**
     * Maps the ad container callbacks onto this activity's exits: a failure goes to
     * adOpened(false), finish or close goes to odFinished, and terminate or skip goes to
     * adTerminated. A trigger only logs.
     */
    private void initAiDangBeiAd(){
        aliDangBeiAdContainer = DangbeiAdManager.getInstance().createSplashAdContainer(this);
        aliDangBeiAdContainer.setOnAdDisplayListener(new OnAdDisplayListener() {
            @Override
            public void onDisplaying() {
                Log.e(TAG,"onDisplaying");
                adOpened(true);
            }

            @Override
            public void onFailed(Throwable e) {
                Log.e(TAG,"onFailed:"+e.toString());
                adOpened(false);
            }

            @Override
            public void onFinished() {
                Log.e(TAG,"onFinished");
                odFinished();
            }

            @Override
            public void onClosed() {
                Log.e(TAG,"onClosed");
                odFinished();
            }

            @Override
            public void onTerminated() {
                Log.e(TAG,"onTerminated");
                adTerminated();
            }

            @Override
            public void onSkipped() {
                Log.e(TAG,"onSkipped");
                adTerminated();
            }

            @Override
            public void onTriggered() {
                Log.e(TAG,"onTriggered");

            }
        });
    }


    /**
     * Sends the report record only if onDisplaying fired earlier, then finishes with the current
     * enterStatus.
     */
    private void odFinished(){
        Log.d(TAG, "odFinished isPlayDangBeiSucc="+isPlayDangBeiSucc);
        if (isPlayDangBeiSucc){
            HttpUtility.sendReportRecordData(161,0,"当贝广告");
        }
        final Intent intent = new Intent();
        setResult(enterStatus, intent);
        finish();
    }


    private void adTerminated(){
        Log.d(TAG, "adTerminated");
        final Intent intent = new Intent();
        setResult(enterStatus, intent);
        finish();
    }

    private void adOpened(boolean success){
        Log.d(TAG, "adOpened success="+success);
        if (success){
            isPlayDangBeiSucc = true;
        }else {
            // If the second image is already fading in, its delayed runnable finishes the
            // activity, so a failed ad does not cut it short.
            if (!showSecondImage) {
                final Intent intent = new Intent();
                setResult(enterStatus, intent);
                finish();
            }
        }


    }

    private void startSecondImage(){
        // Fades in the second image only if the response succeeded, the image has not been shown
        // yet, and bitmapUtils has already set a drawable. Otherwise it finishes at once with the
        // current result.
        if (getFinalImage && !showSecondImage && finalImageView.getDrawable() != null) {
            showSecondImage = true;
            finalImageView.setVisibility(View.VISIBLE);
            finalImageView.startAnimation(mAnimationFadeIn);
        } else {
            final Intent intent = new Intent();
            setResult(enterStatus, intent);
            finish();
        }
        // Hides the first image on both branches; its fade-out has already run.
        firstImageView.setVisibility(View.GONE);
    }

    private void loadFinalAnimImage() {

        // Handles the enter response on the main thread. Case 0 falls through into the empty case
        // 1, and the lines after the switch run for any message. A failed request therefore still
        // fades out the first image, leaving enterStatus at DATA_REQUEST_FAILED and getFinalImage
        // false.
        final Handler finalImageHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        AppEnterData enterData = (AppEnterData) msg.obj;
                        // Stored globally before anything else, because the fade-in listener later
                        // reads the start image delay from it.
                        AppContext.appEnterData = enterData;

                        if (enterData.getLoginResult() != null) {

                            // Saves the token, user id and points from the login result under the
                            // username and password already held in AppContext.
                            LoginOrRegisterUtility.saveUserInfoToAccountNoPWMD5(StartupActivity.this
                                    , AppContext.getInstance().getAccountData().getUserName()
                                    , AppContext.getInstance().getAccountData().getPassword()
                                    , enterData.getLoginResult().getToken()
                                    , enterData.getLoginResult().getUserID()
                                    , enterData.getLoginResult().getAvailablePoints());

                            // Only signed-in users see the sign-in toast, and only when the
                            // sign-in points are positive. A positive sign count adds the streak
                            // length; otherwise a plain daily sign-in message is shown.
                            if (!AppContext.isAnon()) {
                                if (enterData.getLoginResult().getSignPoint() > 0) {
                                    if (enterData.getLoginResult().getSignCount() > 0) {
                                        Toast toast;
                                        toast = Toast.makeText(StartupActivity.this.getApplicationContext(), "恭喜你，连续登录" + enterData.getLoginResult().getSignCount() + "天，获得"
                                                + enterData.getLoginResult().getSignPoint() + "积分", Toast.LENGTH_LONG);
                                        toast.show();
                                    } else {
                                        Toast toast;
                                        toast = Toast.makeText(StartupActivity.this.getApplicationContext(), "恭喜你，今日签到获得" + enterData.getLoginResult().getSignPoint() + "积分", Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            }
                        }
                        String secondImageUrl = enterData.getSecondStartImage();
                        // The bitmap loads asynchronously, so startSecondImage also checks for a
                        // drawable before fading it in.
                        bitmapUtils.display(finalImageView, secondImageUrl);
                        getFinalImage = true;
                        enterStatus = DATA_REQUEST_SUCCESS;
                        isShowAd = enterData.isShowDangbeiAd();
                    case 1:
                }
                firstImageView.startAnimation(mAnimationFadeout);
                setBackground();
            }
        };
        AccountData accountData = ConfigUtility.readCurrentUserAccount(StartupActivity.this);
        // Keeps the stored account only when it is set to auto-login and its username is exactly
        // 11 characters. Any other case, including no stored account, falls to the anonymous
        // branch.
        if (accountData != null && accountData.isAutoLogin() && accountData.getUserName().length()==11){
        }else {
            // An anonymous account uses the device ID as its username and the MD5 of a fixed
            // string as its password. It is stored in AppContext and flagged as anonymous, which
            // later suppresses the sign-in toast.
            accountData = new AccountData();
            accountData.setUserName(AppContext.getDeviceID());
            accountData.setPassword(CommonUtility.generateMd5("1111"));
            AppContext.getInstance().setAccountData(accountData);
            AppContext.setAnon(true);
        }
        Map<String, String> map = new HashMap<>();
        map.put("event", "enter");
        map.put("user_name", accountData.getUserName());
        map.put("password", accountData.getPassword());
        // The handler gets the parsed AppEnterData in msg.obj; what 0 marks success.
        HttpUtility.sendGatewayRequest(finalImageHandler, map, new AppEnterData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes every key event so remote keys cannot interrupt the splash sequence.
        return true;
    }

    /**
     * Left empty so that back cannot close the splash early; dispatchKeyEvent already stops keys
     * from reaching it.
     */
    @Override
    public void onBackPressed() {

    }


}
