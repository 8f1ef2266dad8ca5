/*
 * Hosts the TV app's main screen: a ViewPager of four or five fragments driven by a PagerTabStrip,
 * plus the entry-recommendation, exit and forced-upgrade dialogs. onCreate resolves the login
 * account and builds the pages. On the first entry of the process it launches StartupActivity and
 * holds back deep-link navigation until that result arrives in onActivityResult. There the
 * server's latest version is compared with the installed one, and the code either downloads a new
 * package through DownloadTask or continues to setEnterOperator, which opens an intent target, a
 * URI target or the entry recommendation dialog. Page changes flow through BestinPageListner,
 * which updates mCurrentPagerPosition and mPrePagerPosition, moves focus, toggles the urgent
 * notice and reports tab views, while most other methods act on whichever fragment sits at
 * mCurrentPagerPosition.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnHoverListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.coocaa.CoocaaConfig;
import com.cynovia.tcl.TCLConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.BestinFragmentPagerAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.common.Constant;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.entity.AppVersionInfo;
import com.selrito.androidtv.entity.EnterRecItem;
import com.selrito.androidtv.entity.ExitRecItem;
import com.selrito.androidtv.entity.InfoNotifyItemData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.ProgramVideoItemData;
import com.selrito.androidtv.fragment.DiscoveryFragment;
import com.selrito.androidtv.fragment.SearchFragment;
import com.selrito.androidtv.fragment.ThemeTopicFragment;
import com.selrito.androidtv.fragment.TopicPlazaFragment;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.AutoMarqueeText;
import com.selrito.androidtv.widget.CommonSimpleItemView;
import com.selrito.androidtv.widget.CustomSpeedScroller;
import com.selrito.androidtv.widget.PagerTabStrip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler lint warnings are suppressed for the whole class. The fragment list built in initView is
 * indexed by the pager position everywhere: index 0 is either the type 0 discovery page or a theme
 * topic page, index 1 is the topic plaza unless it is hidden, and then come discovery types 4 and
 * 3 and the search page, so every position-based call depends on that order.
 */
@SuppressLint("HandlerLeak")
public class MainActivity extends CommonActivity {
    /**
     * Static, so whatever the most recent initView assigned is what callers reach through this
     * field or through getStrip.
     */
    public static PagerTabStrip strip;
    /**
     * Serves both as the request code for StartupActivity and as the result code that means
     * startup finished with entry data; any other result skips the version check and the urgent
     * notice.
     */
    private final int START_RESULT_CODE = 10001;
    private ViewPager fragmentViewPager;
    /**
     * Holds all urgent messages joined into one marquee string; it is built in onActivityResult.
     */
    public String urgentNotifyData = null;
    private ProductListData productsData = null;
    private ProgressBar upgradeProgressBar = null;
    private TextView upgradeProgress = null;
    private Dialog upgradeDialog = null;
    /**
     * Created on the first setScrollerTime call and reused afterwards, so later calls only change
     * its duration.
     */
    private CustomSpeedScroller scroller = null;
    /**
     * Read from the intent extras in onCreate; in setEnterOperator it takes precedence over any
     * URI target.
     */
    private String activityTag;
    private String programDetailID;
    private String columnID;
    private String uri_itemType;
    /**
     * Together with the two fields around it, filled from the data URI's query parameters by
     * getIntentParams; a missing parameter leaves the field null.
     */
    private String uri_itemContent;
    private String uri_itemExt;
    /**
     * Set by fragmentSwitch and cleared by the next onPageSelected, so it applies to a single page
     * change only.
     */
    private String topicIDToFocus = null;
    private String focusID;
    private ArrayList<CommonFragment> fragmentsList = new ArrayList<>();
    /**
     * Holds the position before the latest selection; onPageSelected compares it with the new
     * position to decide which edge of the new fragment gets focus, then overwrites it.
     */
    public int mPrePagerPosition = 0;
    public int mCurrentPagerPosition = 0;
    /**
     * Holds the exit recommendations left after filtering. It is rebuilt each time the exit dialog
     * opens, and the slot listeners read it when clicked.
     */
    private ArrayList<ExitRecItem> exitItems = new ArrayList<>();
    private RelativeLayout urgentContainer;
    private AutoMarqueeText urgentNotice;
    private AppVersionInfo lastAppVersion;
    private final String TAG = "MainActivity";
    private AccountData mAccountData;

    /**
     * Reads the navigation extras first, so they are present when initView or onActivityResult
     * later calls setEnterOperator.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        setApplicationLogo();
        activityTag = getIntent().getStringExtra("activityTag");
        programDetailID = getIntent().getStringExtra("programDetailID");
        columnID = getIntent().getStringExtra("columnID");
        focusID = getIntent().getStringExtra("focusID");
        // Channel 1007 and channel 1011 each initialize their own config class. The 1011 class is
        // set up only when it reports a non-empty app id, and onDestroy unbinds its service.
        if (1007 == AppContext.getChannelID()) {
            CoocaaConfig.init(this);
        }

        if (1011 == AppContext.getChannelID() && !TextUtils.isEmpty(TCLConfig.getAPPID(this))) {
            TCLConfig.init(this);
        }

        // A saved account with auto-login turned on is kept as it is. Otherwise, including when
        // nothing is saved, the device ID becomes the user name with a fixed default password
        // digest, so the application context always receives a non-null account.
        mAccountData = ConfigUtility.readCurrentUserAccount(this);
        if (mAccountData == null || !mAccountData.isAutoLogin()) {
            if (mAccountData == null) {
                mAccountData = new AccountData();
            }
            mAccountData.setUserName(AppContext.getDeviceID());
            mAccountData.setPassword(CommonUtility.generateMd5("1111"));
        }
        AppContext.getInstance().setAccountData(mAccountData);
        // Runs after the account is stored because it builds the fragments and may start the
        // startup activity.
        initView();
    }

    /**
     * The activity is already running here, so the intent is handled at once with navigation
     * enabled; it has an effect only when the intent carries a data URI.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getIntentParams(intent, true);
    }

    /**
     * Copies the three query parameters from the intent's data URI. With isInitView false it only
     * stores them, and setEnterOperator runs later from onActivityResult. An intent without a URI
     * leaves earlier values unchanged.
     */
    private void getIntentParams(Intent intent, boolean isInitView) {
        Uri uri = intent.getData();
        if (uri != null) {
            uri_itemType = uri.getQueryParameter("item_type");
            uri_itemContent = uri.getQueryParameter("item_content");
            uri_itemExt = uri.getQueryParameter("item_ext");
            if (isInitView) {
                setEnterOperator();
            }
        }
    }

    private void initView() {
        fragmentViewPager = (ViewPager) findViewById(R.id.view_pager);
        // Page transitions take 500 ms. This must follow the findViewById above because
        // setScrollerTime reads the pager's context.
        setScrollerTime(500);
        urgentNotice = (AutoMarqueeText) findViewById(R.id.urgent_notice);
        urgentContainer = (RelativeLayout) findViewById(R.id.urgent_notice_container);
        strip = (PagerTabStrip) findViewById(R.id.top_title_container);
        // Pressing left on the strip keeps focus on the strip.
        strip.setNextFocusLeftId(strip.getId());
        // Moving along the strip pages the pager to the same index.
        strip.setOnStripMove(new PagerTabStrip.OnStripMoveListener() {
            @Override
            public void onStripMove(int position) {
                fragmentViewPager.setCurrentItem(position);
            }
        });
        // A strip click while the topic plaza is current hands it to that fragment's back
        // handling; on any other page the click does nothing here.
        strip.setOnStripClick(new PagerTabStrip.OnStripClickedListener() {
            @Override
            public void onStripClick() {
                CommonFragment fragment = fragmentsList.get(mCurrentPagerPosition);
                if (fragment instanceof TopicPlazaFragment) {
                    ((TopicPlazaFragment) fragment).onBackPressed();
                }
            }
        });
        fragmentsList.clear();
        if (AppContext.isMainPage) {
            DiscoveryFragment discoveryFragmentType0 = DiscoveryFragment.newInstance(0);
            fragmentsList.add(discoveryFragmentType0);
            // Only the type 0 discovery page starts loading now; the other discovery pages load in
            // onActivityResult once startup returns.
            discoveryFragmentType0.getSpotData(0, false);
        } else {
            fragmentsList.add(new ThemeTopicFragment());
        }

        // When the plaza is hidden the list has four pages instead of five, which shifts every
        // later index down by one.
        if (!AppContext.isHideShowThem()) {
            fragmentsList.add(new TopicPlazaFragment());
        }
        DiscoveryFragment discoveryFragmentType4 = DiscoveryFragment.newInstance(4);
        fragmentsList.add(discoveryFragmentType4);
        DiscoveryFragment discoveryFragmentType3 = DiscoveryFragment.newInstance(3);
        fragmentsList.add(discoveryFragmentType3);
        fragmentsList.add(new SearchFragment());
        // The listener is attached before the adapter so that selections made during setup are
        // tracked.
        fragmentViewPager.setOnPageChangeListener(new BestinPageListner());
        BestinFragmentPagerAdapter bestinFragmentPagerAdapter = new BestinFragmentPagerAdapter(
                getSupportFragmentManager(), fragmentsList);
        fragmentViewPager.setAdapter(bestinFragmentPagerAdapter);
        // Pager and strip both start on page 0 so they agree before any user input.
        fragmentViewPager.setCurrentItem(0);
        strip.setViewSelection(0);
        // On the first entry of the process the flag is cleared so later instances skip startup.
        // The URI target is stored but not opened; setEnterOperator runs once the StartupActivity
        // result arrives.
        if (AppContext.g_isFirstEnter) {
            AppContext.g_isFirstEnter = false;
            getIntentParams(getIntent(), false);
            Intent intent = new Intent(this, StartupActivity.class);
            startActivityForResult(intent, START_RESULT_CODE);
        } else {
            // Later instances navigate straight away because startup has already run.
            getIntentParams(getIntent(), true);
        }
    }

    /**
     * Wraps each item's JSON under "video_list"; for example, two items give
     * {"video_list":[item1,item2]} and an empty list gives an empty array. A JSONException is
     * printed and the object is returned as it stood at that point.
     */
    public JSONObject arrayToJson(ArrayList<ProgramVideoItemData> list) {
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (ProgramVideoItemData temp : list) {
                jsonArray.put(temp.toJsonObject());
            }
            json.put("video_list", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;

    }

    /**
     * The first call swaps in the custom scroller through reflection; later calls only change the
     * duration of that same scroller. Any reflection failure is swallowed, which leaves the
     * pager's default scroller and timing in place.
     */
    public void setScrollerTime(int time) {
        try {
            if (scroller != null) {
                scroller.setTime(time);
            } else {
                // Swap ViewPager's private scroller for one with an adjustable duration
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                // The field is private in ViewPager, so it has to be made accessible before set
                // can write it.
                mScroller.setAccessible(true);
                scroller = new CustomSpeedScroller(fragmentViewPager.getContext(), new DecelerateInterpolator());
                scroller.setTime(time);
                mScroller.set(fragmentViewPager, scroller);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles the StartupActivity result: checks the version, shows urgent messages and loads the
     * remaining discovery pages. It also handles the 10002 round trip.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == START_RESULT_CODE) {
            // Applies the background for any startup result, including results that skip the
            // version check.
            setBackground();
            if (resultCode == START_RESULT_CODE) {
                lastAppVersion = AppContext.appEnterData.getLatestVersionInfo();
                // Installed versionCode, compared against the server's latest version number
                // below.
                int versionCode = (Integer) CommonUtility.getMapVersion(this).get("versionCode");
                String url = lastAppVersion.getUrl();
                // Chooses among three cases: same version, server newer, or installed newer. Only
                // the first and last of these can lead to setEnterOperator.
                if (lastAppVersion.getVersionNumber() == versionCode) {
                    // Same version, but the server asks for the main build and this build is not
                    // the main page, so the main package is downloaded. Example: url a/b/app.apk,
                    // channel 1007, box mark tv and category 5 give a/b/1007/tv/5/main/app.apk,
                    // because the substring from the last slash keeps its leading slash.
                    if (lastAppVersion.isUpdateToMain() && ( !AppContext.isMainPage))
                    {
                        showAppForceUpgradeDialog(
                                url.substring(0, url.lastIndexOf("/")) + "/" + AppContext.getChannelID() + "/"
                                        + AppContext.getTvBoxMark() + "/" + AppContext.getCategoryID()
                                        + "/main/" + url.substring(url.lastIndexOf("/")),
                                lastAppVersion.getComment());
                    } else {
                        setEnterOperator();
                    }
                } else if (lastAppVersion.getVersionNumber() > versionCode) {
                    // Server newer: the main package is downloaded when the main flag is set and
                    // the category is not "30". Otherwise the category package is downloaded,
                    // which uses the same path without the main segment, e.g.
                    // a/b/1007/tv/30/app.apk.
                    if (lastAppVersion.isUpdateToMain() && ( ! "30".equals(AppContext.getCategoryID())) )
                    {
                        showAppForceUpgradeDialog(
                                url.substring(0, url.lastIndexOf("/")) + "/" + AppContext.getChannelID() + "/"
                                        + AppContext.getTvBoxMark() + "/" + AppContext.getCategoryID()
                                        + "/main/" + url.substring(url.lastIndexOf("/")),
                                lastAppVersion.getComment());
                    } else {
                        showAppForceUpgradeDialog(
                                url.substring(0, url.lastIndexOf("/")) + "/" + AppContext.getChannelID() + "/"
                                        + AppContext.getTvBoxMark() + "/" + AppContext.getCategoryID()
                                        + url.substring(url.lastIndexOf("/")),
                                lastAppVersion.getComment());
                    }
                } else {
                    // Installed version is newer than the server's, so entry goes ahead with no
                    // download.
                    setEnterOperator();
                }

                // Each message is followed by twelve spaces and the whole string is then trimmed,
                // so messages "A" and "B" become "A" plus twelve spaces plus "B", with nothing
                // trailing.
                if (AppContext.appEnterData != null && AppContext.appEnterData.getUrgentMessages().size() > 0) {
                    StringBuffer urgent = new StringBuffer();
                    for (InfoNotifyItemData temp : AppContext.appEnterData.getUrgentMessages()) {
                        urgent.append(temp.getMessage());
                        urgent.append("            ");
                    }
                    urgentNotifyData = urgent.toString().trim();
                    urgentNotice.setText(urgentNotifyData);
                    urgentContainer.setVisibility(View.VISIBLE);
                    urgentNotice.setSpeed((float) 1.5);
                    // The marquee is initialized with its padding from a dimension resource before
                    // scrolling starts.
                    int padding = getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_820);
                    urgentNotice.init(padding);
                    urgentNotice.startScroll();
                } else {
                    urgentContainer.setVisibility(View.GONE);
                }
            }

            // Loads every discovery page except type 0, which initView already loaded. This runs
            // for any result from the startup request, not only a successful one.
            for (CommonFragment temp : fragmentsList) {
                if (temp instanceof DiscoveryFragment) {
                    int pageType = ((DiscoveryFragment) temp).getPageType();
                    if (pageType != 0) {
                        ((DiscoveryFragment) temp).getSpotData(pageType, false);
                    }
                }
            }
        } else if (requestCode == 10002
                && resultCode == 10002) {
            // A 10002 request that also returns 10002 puts focus on the strip and shows page 1.
            strip.requestFocus();
            fragmentViewPager.setCurrentItem(1);
        }

    }

    /**
     * Picks the first available target in this order: the intent's activityTag, then the URI item
     * type, then the entry recommendation dialog. It also marks the app clickable.
     */
    private void setEnterOperator() {
        AppContext.clickable = true;
        if (CommonUtility.strNotNull(activityTag)) {
            CommonUtility.isCouldPlayVideo = true;
            // Tags "1" and "2" open nothing, "3" opens program detail, "4" opens the program list
            // at focusID, and any other tag goes to onRecItemClick with focusID parsed as the item
            // type.
            if ("1".equals(activityTag) || "2".equals(activityTag)) {
                // these tags need no further navigation
            } else if ("3".equals(activityTag)) {
                ProgramDetailActivity.actionStart(MainActivity.this, programDetailID);
            } else if ("4".equals(activityTag)) {
                ProgramListActivity.actionStart(MainActivity.this, columnID, focusID);
            } else {
                onRecItemClick(this, CommonUtility.toInteger(focusID), programDetailID, columnID,
                        activityTag, columnID, 1004);
            }
        } else if (CommonUtility.strNotNull(uri_itemType)) {
            onRecItemClick(this, CommonUtility.toInteger(uri_itemType), uri_itemContent, uri_itemExt, uri_itemContent,
                    uri_itemExt, 1004);
            // Cleared so that a later call, for example after the upgrade check, does not replay
            // the same URI target.
            uri_itemType = null;
        } else {
            // The dialog itself appears at most once per process; see showEnterRecDialog.
            showEnterRecDialog();
        }
    }

    public void getStripFocused() {
        strip.requestFocus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Unbinds the channel 1011 config service only if its initialization succeeded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TCLConfig.isInitSuccess()) {
            TCLConfig.getInstance().unbindService();
        }
    }

    public PagerTabStrip getStrip() {
        return strip;
    }

    public String getUrgentNotifyData() {
        return urgentNotifyData;
    }

    public void setUrgentNotifyData(String urgentNotifyData) {
        this.urgentNotifyData = urgentNotifyData;
    }

    public ProductListData getProductsData() {
        return productsData;
    }

    public void setProductsData(ProductListData productsData) {
        this.productsData = productsData;
    }

    /**
     * On page 0, back pauses playback and asks before exiting; on any other page it just returns
     * to page 0.
     */
    @Override
    public void onBackPressed() {
        if (mCurrentPagerPosition == 0) {
            pauseVideo();
            showExitConfirmDialog();
        } else {
            fragmentViewPager.setCurrentItem(0);
        }
    }

    /**
     * Only discovery and theme topic pages own a player; on other pages this does nothing.
     */
    private void pauseVideo() {
        if (fragmentsList.get(mCurrentPagerPosition) instanceof DiscoveryFragment) {
            ((DiscoveryFragment) fragmentsList.get(mCurrentPagerPosition)).pauseVideoPlayer();
        }

        if (fragmentsList.get(mCurrentPagerPosition) instanceof ThemeTopicFragment) {
            ((ThemeTopicFragment) fragmentsList.get(mCurrentPagerPosition)).pauseVideoPlayer();
        }
    }

    /**
     * Resumes the player of the current page; the boolean arguments are passed to the fragments
     * unchanged.
     */
    private void startVideo() {
        if (fragmentsList.get(mCurrentPagerPosition) instanceof DiscoveryFragment) {
            ((DiscoveryFragment) fragmentsList.get(mCurrentPagerPosition)).startVideoPlayer(true);
        }

        if (fragmentsList.get(mCurrentPagerPosition) instanceof ThemeTopicFragment) {
            ((ThemeTopicFragment) fragmentsList.get(mCurrentPagerPosition)).startVideoPlayer(true,false);
        }
    }

    /**
     * Builds a full-screen exit dialog with up to four recommendation slots. Any exception while
     * building it is swallowed, and then nothing is shown.
     */
    private void showExitConfirmDialog() {
        try {
            final Dialog dialog = new Dialog(this, R.style.MyDialog);
            // Layout type 1 gives the horizontal layout; any other value, and missing entry data,
            // give the vertical one.
            if (AppContext.appEnterData != null && AppContext.appEnterData.getExitLayoutType() == 1) {
                dialog.setContentView(R.layout.dialog_exit_app_horizontal_layout);
            } else {
                dialog.setContentView(R.layout.dialog_exit_app_vertical_layout);
            }

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Both dimensions are set to match parent so the dialog window covers the whole
            // screen.
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            final Button exitAppConfirm = (Button) dialog.findViewById(R.id.exit_app_confirm);
            final Button exitAppCancel = (Button) dialog.findViewById(R.id.exit_app_cancel);
            final CommonSimpleItemView exitRecommend1 = (CommonSimpleItemView) dialog.findViewById(R.id.exit_recommond_1);
            final CommonSimpleItemView exitRecommend2 = (CommonSimpleItemView) dialog.findViewById(R.id.exit_recommond_2);
            final CommonSimpleItemView exitRecommend3 = (CommonSimpleItemView) dialog.findViewById(R.id.exit_recommond_3);
            final CommonSimpleItemView exitRecommend4 = (CommonSimpleItemView) dialog.findViewById(R.id.exit_recommond_4);
            // Slot N reacts only when at least N items exist. It opens that item, reports event
            // 117 with the slot number and "type-id", and closes the dialog. Empty slots ignore
            // clicks.
            exitRecommend1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitItems.size() > 0) {
                        onRecItemClick(MainActivity.this, exitItems.get(0).getItemType(),
                                exitItems.get(0).getItemId(), "", exitItems.get(0).getRecommendLink(), null);
                        HttpUtility.sendReportRecordData(117, 1, exitItems.get(0).getItemType() + "-" + exitItems.get(0).getItemId());
                        dialog.dismiss();
                    }
                }
            });

            exitRecommend2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitItems.size() > 1) {
                        onRecItemClick(MainActivity.this, exitItems.get(1).getItemType(),
                                exitItems.get(1).getItemId(), "", exitItems.get(1).getRecommendLink(), null);
                        HttpUtility.sendReportRecordData(117, 2, exitItems.get(1).getItemType() + "-" + exitItems.get(1).getItemId());
                        dialog.dismiss();
                    }
                }
            });
            exitRecommend3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitItems.size() > 2) {
                        onRecItemClick(MainActivity.this, exitItems.get(2).getItemType(),
                                exitItems.get(2).getItemId(), "", exitItems.get(2).getRecommendLink(), null);
                        HttpUtility.sendReportRecordData(117, 3, exitItems.get(2).getItemType() + "-" + exitItems.get(2).getItemId());
                        dialog.dismiss();
                    }
                }
            });
            exitRecommend4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exitItems.size() > 3) {
                        onRecItemClick(MainActivity.this, exitItems.get(3).getItemType(),
                                exitItems.get(3).getItemId(), "", exitItems.get(3).getRecommendLink(), null);
                        HttpUtility.sendReportRecordData(117, 4, exitItems.get(3).getItemType() + "-" + exitItems.get(3).getItemId());
                        dialog.dismiss();
                    }
                }
            });

            // Rebuilt after the listeners are attached; this works because the listeners read the
            // list only when clicked.
            exitItems.clear();
            if (AppContext.appEnterData != null && AppContext.appEnterData.getExitRecItems() != null) {
                for (int i = 0; i < AppContext.appEnterData.getExitRecItems().size(); i++) {
                    ExitRecItem item = AppContext.appEnterData.getExitRecItems().get(i);
                    // Type 1 items are dropped when their id equals the last column ID on the main
                    // build, or the category ID on other builds. All other item types are always
                    // kept.
                    if (item.getItemType() == 1) {
                        if (AppContext.isMainPage) {
                            if (!item.getItemId().equals(AppContext.lastColumnID)) {
                                exitItems.add(item);
                            }
                        } else {
                            if (!item.getItemId().equals(AppContext.getCategoryID())) {
                                exitItems.add(item);
                            }
                        }

                    } else {
                        exitItems.add(item);
                    }
                }
            }
            // Images load only into filled slots; with three items, slots 1 to 3 get images and
            // slot 4 keeps its layout default.
            if (exitItems.size() > 0) {
                exitRecommend1.loadImageResource(exitItems.get(0).getInterceptImage(), AppContext.roundedLoadingOption);
                if (exitItems.size() > 1) {
                    exitRecommend2.loadImageResource(exitItems.get(1).getInterceptImage(), AppContext.roundedLoadingOption);

                    if (exitItems.size() > 2) {
                        exitRecommend3.loadImageResource(exitItems.get(2).getInterceptImage(), AppContext.roundedLoadingOption);

                        if (exitItems.size() > 3) {
                            exitRecommend4.loadImageResource(exitItems.get(3).getInterceptImage(), AppContext.roundedLoadingOption);
                        }
                    }
                }
            }

            // Cancel gets focus by default, so an accidental confirm press does not end the app.
            exitAppCancel.requestFocus();
            exitAppCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Resumes the video that onBackPressed paused before showing this dialog.
                    startVideo();
                    HttpUtility.sendReportRecordData(117, 5, "精彩继续");
                }
            });
            exitAppConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm dismisses the dialog, reports event 9, finishes the activity,
                    // notifies the analytics agent and the app's exit hook, and then ends the
                    // process with System.exit.
                    dialog.dismiss();
                    HttpUtility.sendReportRecordData(9, 6, "确定退出");
                    finish();
                    MobclickAgent.onKillProcess(MainActivity.this);
                    AppContext.getInstance().onAppExit();
                    System.exit(0);
                }
            });
            CommonUtility.setGenericMotionListener(exitAppCancel);
            CommonUtility.setGenericMotionListener(exitAppConfirm);
            // Back presses are consumed, and the touch-outside setting below is off, so the dialog
            // can be closed only through its buttons or slots.
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }

                    return false;
                }

            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Does nothing without entry data or an entry item. After the first display the flag is
     * cleared, so the dialog is shown at most once per process.
     */
    private void showEnterRecDialog() {
        if (AppContext.appEnterData == null) {
            return;
        }
        final EnterRecItem enterRecItem = AppContext.appEnterData.getEnterRecItems();
        if (enterRecItem != null && CommonUtility.isFirstEnter) {
            CommonUtility.isFirstEnter = false;
            final int defaultFocus;
            // Button 2 (value 0) gets focus unless button 1 is not hidden and the default focus
            // button is "1", in which case button 1 (value 1) gets it.
            if (enterRecItem.isHideButton1() || (!"1".equals(enterRecItem.getDefaultFocusButton()))) {
                defaultFocus = 0;
            } else {
                defaultFocus = 1;
            }

            final int button1Type = enterRecItem.getButton1Type();
            final Dialog dialog = new Dialog(this, R.style.MyDialog);
            dialog.setContentView(R.layout.dialog_enter_app_layout);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);

            DisplayMetrics localDisplayMetrics = new DisplayMetrics();
            // positions are given for a 1280-pixel-wide screen
            double widthScaleValue = ((double) getResources().getDisplayMetrics().widthPixels) / 1280;
            // Positions come as "x#y#width#height". On a 1920-pixel-wide screen the scale is 1.5,
            // so "100#60#400#300" becomes margins 150 and 90 and a size of 600 by 450. Both axes
            // use the width ratio.
            String showPosition = enterRecItem.getImgPosition();
            String[] spiltPositions = showPosition.split("#");
            int x1 = CommonUtility.toInteger(CommonUtility.toInteger(spiltPositions[0]) * widthScaleValue);
            int y1 = CommonUtility.toInteger(CommonUtility.toInteger(spiltPositions[1]) * widthScaleValue);
            int width = CommonUtility.toInteger(CommonUtility.toInteger(spiltPositions[2]) * widthScaleValue);
            int height = CommonUtility.toInteger(CommonUtility.toInteger(spiltPositions[3]) * widthScaleValue);
            RelativeLayout imgContainer = (RelativeLayout) dialog.findViewById(R.id.layout_img);
            RelativeLayout.LayoutParams imgContainerParams = (RelativeLayout.LayoutParams) imgContainer.getLayoutParams();
            imgContainerParams.width = width;
            imgContainerParams.height = height;
            imgContainerParams.leftMargin = x1;
            imgContainerParams.topMargin = y1;
            imgContainer.setLayoutParams(imgContainerParams);
            // One listener is shared by every image in the dialog. The first failed load while
            // isCouldPlayVideo is false closes the dialog and resumes video, and it sets the flag,
            // so later failures do nothing.
            ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (!CommonUtility.isCouldPlayVideo) {
                        dialog.dismiss();
                        CommonUtility.isCouldPlayVideo = true;
                        startVideo();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            };

            final ImageView imgView = (ImageView) dialog.findViewById(R.id.img_view);
            ImageLoader.getInstance().displayImage(enterRecItem.getImage(), imgView, AppContext.simpleOption, imageLoadingListener);
            final RelativeLayout layoutButton1 = (RelativeLayout) dialog.findViewById(R.id.layout_button1);
            // Button 1 is removed when its type is -1 or the hide flag is set; button 2 is always
            // laid out.
            if (enterRecItem.getButton1Type() == -1 || enterRecItem.isHideButton1()) {
                layoutButton1.setVisibility(View.GONE);
            } else {
                String showPosition1 = enterRecItem.getButton1Position();
                String[] spiltPositions1 = showPosition1.split("#");
                final ImageView button1Img = (ImageView) dialog.findViewById(R.id.button1_img);
                ImageLoader.getInstance().displayImage(enterRecItem.getButton1Image(), button1Img, AppContext.simpleOption,
                        imageLoadingListener);
                final ImageView button1FocusImg = (ImageView) dialog.findViewById(R.id.button1_img_focus);
                ImageLoader.getInstance().displayImage(enterRecItem.getButton1FocusImage(), button1FocusImg, AppContext.simpleOption,
                        imageLoadingListener);
                int x11 = CommonUtility.toInteger(CommonUtility.toInteger(spiltPositions1[0]) * widthScaleValue);
                int y11 = CommonUtility.toInteger(CommonUtility.toInteger(spiltPositions1[1]) * widthScaleValue);
                int width11 = CommonUtility.toInteger(CommonUtility.toInteger(spiltPositions1[2]) * widthScaleValue);
                int height11 = CommonUtility.toInteger(CommonUtility.toInteger(spiltPositions1[3]) * widthScaleValue);
                RelativeLayout.LayoutParams layoutButton1Params = (RelativeLayout.LayoutParams) layoutButton1.getLayoutParams();
                layoutButton1Params.width = width11;
                layoutButton1Params.height = height11;
                layoutButton1Params.leftMargin = x11;
                layoutButton1Params.topMargin = y11;
                layoutButton1.setLayoutParams(layoutButton1Params);
                // Swaps between the plain and the focused image as focus moves, so only one of the
                // two is visible at a time.
                layoutButton1.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            button1FocusImg.setVisibility(View.VISIBLE);
                            button1Img.setVisibility(View.INVISIBLE);
                        } else {
                            button1FocusImg.setVisibility(View.INVISIBLE);
                            button1Img.setVisibility(View.VISIBLE);
                        }
                    }
                });
                layoutButton1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtility.isCouldPlayVideo = true;
                        String item_ext = enterRecItem.getExt1();
                        // A type 9 item without an ext value falls back to "360".
                        if (item_ext == null && button1Type == 9) {
                            item_ext = "360";
                        }
                        onRecItemClick(MainActivity.this, enterRecItem.getButton1Type(),
                                "" + enterRecItem.getButton1ItemId(), "", enterRecItem.getButton1Link(), item_ext,
                                1004);
                        HttpUtility.sendReportRecordData(116, 1, enterRecItem.getName());
                        dialog.dismiss();
                    }
                });
                CommonUtility.setGenericMotionListener(layoutButton1);
                setHoverListenerForEnterDataImage(button1Img, button1FocusImg);
                // Sets the initial image pair to match defaultFocus, so the correct look is
                // visible before any focus change.
                if (defaultFocus == 0) {
                    button1Img.setVisibility(View.VISIBLE);
                    button1FocusImg.setVisibility(View.INVISIBLE);
                } else {
                    button1Img.setVisibility(View.INVISIBLE);
                    button1FocusImg.setVisibility(View.VISIBLE);
                }
            }

            String showPosition2 = enterRecItem.getButton2Position();
            String[] spiltPositions2 = showPosition2.split("#");
            int x12 = CommonUtility.toInteger(CommonUtility.toInteger(spiltPositions2[0]) * widthScaleValue);
            int y12 = CommonUtility.toInteger(CommonUtility.toInteger(spiltPositions2[1]) * widthScaleValue);
            int width12 = CommonUtility.toInteger(CommonUtility.toInteger(spiltPositions2[2]) * widthScaleValue);
            int height12 = CommonUtility.toInteger(CommonUtility.toInteger(spiltPositions2[3]) * widthScaleValue);
            final RelativeLayout layoutButton2 = (RelativeLayout) dialog.findViewById(R.id.layout_button2);
            RelativeLayout.LayoutParams layoutButton2Params = (RelativeLayout.LayoutParams) layoutButton2.getLayoutParams();
            layoutButton2Params.width = width12;
            layoutButton2Params.height = height12;
            layoutButton2Params.leftMargin = x12;
            layoutButton2Params.topMargin = y12;
            layoutButton2.setLayoutParams(layoutButton2Params);
            final ImageView button2Img = (ImageView) dialog.findViewById(R.id.button2_img);
            ImageLoader.getInstance().displayImage(enterRecItem.getButton2Image(), button2Img, AppContext.simpleOption,
                    imageLoadingListener);
            final ImageView button2FocusImg = (ImageView) dialog.findViewById(R.id.button2_img_focus);
            ImageLoader.getInstance().displayImage(enterRecItem.getButton2FocusImage(), button2FocusImg, AppContext.simpleOption,
                    imageLoadingListener);
            layoutButton2.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        button2FocusImg.setVisibility(View.VISIBLE);
                        button2Img.setVisibility(View.INVISIBLE);
                    } else {
                        button2FocusImg.setVisibility(View.INVISIBLE);
                        button2Img.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Button 2 closes the dialog and resumes the video paused when the dialog opened.
            layoutButton2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    CommonUtility.isCouldPlayVideo = true;
                    startVideo();
                    HttpUtility.sendReportRecordData(116, 2, enterRecItem.getName());
                }
            });
            if (defaultFocus == 0) {
                button2FocusImg.setVisibility(View.VISIBLE);
                button2Img.setVisibility(View.INVISIBLE);
            } else {
                button2FocusImg.setVisibility(View.INVISIBLE);
                button2Img.setVisibility(View.VISIBLE);
            }
            // Back behaves like button 2 and consumes the key.
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        CommonUtility.isCouldPlayVideo = true;
                        startVideo();
                        return true;
                    }
                    return false;
                }

            });
            CommonUtility.setGenericMotionListener(layoutButton2);
            setHoverListenerForEnterDataImage(button2Img, button2FocusImg);
            if (defaultFocus == 0) {
                layoutButton2.requestFocus();
            } else {
                layoutButton1.requestFocus();
            }

            dialog.show();
            // Pauses the page's video while the dialog is up; button 2, back and an image failure
            // resume it, and button 1 navigates away.
            pauseVideo();
        }
    }

    /**
     * Adds hover effects for pointer input. Returns at once if either view is missing.
     */
    private void setHoverListenerForEnterDataImage(final View buttonImage, final View buttonFocusImg) {
        if (buttonImage == null || buttonFocusImg == null) {
            return;
        }

        // Pointer entry on the plain image reveals the focused image. Both listeners return false,
        // so the hover event is not consumed.
        buttonImage.setOnHoverListener(new OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    buttonFocusImg.setVisibility(View.VISIBLE);
                    buttonImage.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
        // Pointer exit from the focused image restores the plain image, undoing the swap made
        // above.
        buttonFocusImg.setOnHoverListener(new OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    buttonImage.setVisibility(View.VISIBLE);
                    buttonFocusImg.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
    }

    /**
     * Shows a non-cancelable download dialog whose text comes from the version comment, then
     * starts the download at once.
     */
    protected void showAppForceUpgradeDialog(String url, String comment) {
        upgradeDialog = new Dialog(this, R.style.MyDialog);
        upgradeDialog.setContentView(R.layout.dialog_force_upgrade_layout);

        Window window = upgradeDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        upgradeDialog.getWindow().setAttributes(params);

        TextView desc1 = (TextView) upgradeDialog.findViewById(R.id.upgrade_desc_1);
        TextView desc2 = (TextView) upgradeDialog.findViewById(R.id.upgrade_desc_2);
        TextView desc3 = (TextView) upgradeDialog.findViewById(R.id.upgrade_desc_3);

        upgradeProgressBar = (ProgressBar) upgradeDialog.findViewById(R.id.download_progress_bar);
        upgradeProgressBar.setProgress(0);
        upgradeProgress = (TextView) upgradeDialog.findViewById(R.id.installer_download_progress);
        upgradeProgress.setText("0%");
        String[] _s = null;
        // A null comment hides all three lines. The comment "\n" splits into an empty array and
        // also hides all three. A single line fills only the first text view, and two or more
        // lines fill the first two; the third view never receives text.
        if (comment != null) {
            _s = comment.split("\n");
        }

        if (_s != null) {
            if ((_s.length) >= 2) {
                desc1.setText(_s[0]);
                desc2.setText(_s[1]);
            } else if (_s.length == 1) {
                desc1.setText(_s[0]);
                desc2.setVisibility(View.INVISIBLE);
            } else if (_s.length <= 0) {
                desc1.setVisibility(View.INVISIBLE);
                desc2.setVisibility(View.INVISIBLE);
                desc3.setVisibility(View.INVISIBLE);
            }
        } else {
            desc1.setVisibility(View.INVISIBLE);
            desc2.setVisibility(View.INVISIBLE);
            desc3.setVisibility(View.INVISIBLE);
        }

        // Back is consumed for every key action, so the user cannot leave while the package
        // downloads.
        upgradeDialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event != null) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                }

                return false;
            }

        });
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.show();
        doApplicationUpgrade(url);
    }

    /**
     * Below API 11 it uses plain execute; from API 11 on it runs on the shared thread pool so the
     * download is not queued behind other tasks.
     */
    private void doApplicationUpgrade(String url) {
        DownloadTask downloadAppTask = new DownloadTask();
        if (Build.VERSION.SDK_INT < 11) {
            downloadAppTask.execute(url);
        } else {
            downloadAppTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        }

    }

    /**
     * Stores the topic to focus and then changes page; onPageSelected applies the topic if the
     * destination is the topic plaza.
     */
    public void fragmentSwitch(int position, String topicID) {
        topicIDToFocus = topicID;
        fragmentViewPager.setCurrentItem(position);
    }

    public CommonFragment getCurrentFragment() {
        return fragmentsList.get(mCurrentPagerPosition);
    }

    public int getmCurrentPagerPosition() {
        return mCurrentPagerPosition;
    }

    /**
     * Besides the base refresh, only a current discovery page is refreshed.
     */
    @Override
    public void pageRefresh() {
        super.pageRefresh();
        if (fragmentsList.get(mCurrentPagerPosition) instanceof DiscoveryFragment) {
            ((DiscoveryFragment) fragmentsList.get(mCurrentPagerPosition)).pageRefresh();
        }
    }

    /**
     * Passes the login result only to a current discovery page; other pages ignore it.
     */
    @Override
    public void setLoginOrRegisterResult(boolean isSuccess) {
        if (fragmentsList.get(mCurrentPagerPosition) instanceof DiscoveryFragment) {
            ((DiscoveryFragment) fragmentsList.get(mCurrentPagerPosition)).setLoginOrRegisterResult(isSuccess);
        }
    }

    /**
     * The super call is left out, so no instance state is written for the activity or its
     * fragments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Downloads the package into app-private storage. A null result means success and leads to
     * installation, while "error" closes the dialog.
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... sUrl) {
            // If the bar already shows 100 the download is skipped and null is returned, so
            // onPostExecute installs the file already on disk.
            if (upgradeProgressBar.getProgress() == 100) {
                return null;
            }

            try {
                URL url = new URL(sUrl[0]);
                // The length comes from this connection, and the bytes from a second stream opened
                // on the same URL.
                URLConnection conection = url.openConnection();
                conection.connect();
                int lengthOfFile = conection.getContentLength();
                InputStream input = url.openStream();
                // A 10 KB buffered stream is read in 1 KB chunks.
                BufferedInputStream bf = new BufferedInputStream(input, 1024 * 10);
                OutputStream output = null;

                // The package goes to the app's private files, which no other app can read or replace.
                File apkfile = new File(getFilesDir() + "/AndroidTV.apk");
                // Any earlier package is deleted before it is rewritten.
                if (apkfile.exists()) {
                    apkfile.delete();
                }
                output = openFileOutput("AndroidTV.apk", MODE_PRIVATE);
                byte data[] = new byte[1024];
                long total = 0;
                int count = 0;
                while ((count = bf.read(data)) != -1) {
                    total += count;
                    // Progress is total bytes times 100 divided by the length; for a 4096-byte
                    // file, the first 1024 bytes publish 25 and the last chunk publishes 100.
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                bf.close();
                // A download shorter than the declared length counts as an error; when the length
                // is unknown (0 or less) this check is skipped.
                if (lengthOfFile > 0 && total < lengthOfFile) {
                    return "error";
                }
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()), e);
                // On any failure the dialog is closed here and the error result is returned to
                // onPostExecute.
                upgradeDialog.dismiss();
                return "error";
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Updates the bar and the percentage text; reaching 100 closes the dialog before
            // installation begins.
            upgradeProgressBar.setProgress(Integer.parseInt(progress[0]));
            upgradeProgress.setText(Integer.parseInt(progress[0]) + "%");
            if (Integer.parseInt(progress[0]) == 100) {
                upgradeDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(String unused) {
            // Any non-null result is a failure: the dialog closes and nothing is installed.
            if (unused != null) {
                upgradeDialog.dismiss();
                return;
            }
            // The installer reads the private file through the app's file provider.
            com.blankj.utilcode.util.AppUtils.installApp(new File(getFilesDir() + "/AndroidTV.apk"));
        }
    }


    /**
     * Keeps the strip, the urgent notice, video playback, focus and tab reporting in step with the
     * pager.
     */
    public class BestinPageListner implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Once scrolling settles, a discovery page refreshes its video view.
            if(state == ViewPager.SCROLL_STATE_IDLE) {
                CommonFragment fragment = fragmentsList.get(mCurrentPagerPosition);
                if (fragment instanceof DiscoveryFragment) {
                    ((DiscoveryFragment) fragment).refreshVideoView();
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The strip highlight moves first; then the current position is updated before
            // anything reads it.
            strip.resetFocusBgPosition(position);
            mCurrentPagerPosition = position;
            // The urgent notice shows only on pages 0 and 1, and only when entry data has urgent
            // messages.
            if (mCurrentPagerPosition <= 1) {
                if (AppContext.appEnterData != null && AppContext.appEnterData.getUrgentMessages().size() > 0) {
                    urgentContainer.setVisibility(View.VISIBLE);
                }
            } else {
                urgentContainer.setVisibility(View.GONE);
            }

            CommonFragment fragment = fragmentsList.get(mCurrentPagerPosition);
            if (fragment instanceof TopicPlazaFragment && topicIDToFocus != null) {
                ((TopicPlazaFragment) fragment).focusTheItem(topicIDToFocus);
            }

            // A theme topic page being left has its player called with false, false.
            if (fragmentsList.get(mPrePagerPosition) instanceof ThemeTopicFragment) {
                ((ThemeTopicFragment) fragmentsList.get(mPrePagerPosition)).startVideoPlayer(false,false);
            }

            topicIDToFocus = null;
            // If the strip had focus it keeps it. Otherwise paging left focuses the new fragment's
            // right edge (except on theme topic pages), and paging right focuses its left edge.
            if (strip.getFocused()) {
                strip.requestFocus();
            } else {
                if (mCurrentPagerPosition < mPrePagerPosition) {
                    if (!(fragment instanceof ThemeTopicFragment)) {
                        fragment.focusTheRight();
                    }
                } else if (mCurrentPagerPosition > mPrePagerPosition) {
                    fragment.focusTheLeft();
                }
            }
            // Returning from page 1 to a theme topic page restarts that page's player.
            if (mCurrentPagerPosition < mPrePagerPosition && mPrePagerPosition == 1 && fragment instanceof ThemeTopicFragment) {
                ((ThemeTopicFragment) fragment).startVideoPlayer(true,false);
            }
            fragment.setNextDownFocus();
            // Updated only after all the comparisons above that use it.
            mPrePagerPosition = mCurrentPagerPosition;
            // Reports the tab as position + 1 with its name. Page 0 uses name index 0 unless the
            // category is "30". A change the strip did not drive adds 100 and a suffix, so
            // position 2 becomes tab 103.
            int tabID = position + 1;
            String tabName = Constant.TAB_NAME[tabID];
            if (position == 0 && ! AppContext.getCategoryID().equals("30")) {
                tabName = Constant.TAB_NAME[0];
            }
            if (!strip.getFocused()) {
                tabID += 100;
                tabName += "-内容滑动";
            }

            HttpUtility.sendReportRecordData(123, tabID, tabName);
        }

    }
}
