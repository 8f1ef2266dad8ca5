/*
 * Abstract base fragment for the information screens: it builds the shared left-hand menu, the
 * version and device line, and the order and home buttons, and it handles the network replies of
 * the ordering and payment flow. Taps on the order button request theme products under code 9003,
 * and the reply fills mProductList and opens the order confirmation. Payment replies (9005, 9008,
 * 9009, 9010) fill price labels and QR images, while 9005 chains into a user-info request (9001)
 * that either creates an order (7791) or opens the pay dialog. A 9012 reply can log in the device
 * account (7790) before confirming, and 9014 checks recent orders for a purchase made today.
 * HttpUtility's shared clickable flag is closed before each request or screen switch and reopened
 * by the handlers, so taps cannot overlap.
 */
package com.selrito.androidtv.info;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selrito.androidtv.CommonFragment;
import com.selrito.androidtv.HotFragment;
import com.selrito.androidtv.MainActivity;
import com.selrito.androidtv.TabManager;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.data.OrderItem;
import com.selrito.androidtv.data.ProductItem;
import com.selrito.androidtv.data.ProductItemList;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.utility.ConfigUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.ImageUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My info main fragment.
 */
public abstract class InfoCommonFragment extends CommonFragment implements View.OnFocusChangeListener {
    /**
     * Menu entries found in onCreateView; each opens its own fragment unless the current subclass
     * already is that fragment.
     */
    protected TextView mMenuSchool = null;
    protected TextView mMenuCategory = null;
    protected TextView mMenuNew = null;
    protected TextView mMenuExperience = null;
    protected TextView mMenuMember = null;
    protected TextView mMenuAbout = null;
    /**
     * Protected so subclasses can set it; nothing in this class reads it.
     */
    protected String mPackagePrice = null;
    protected TextView version = null;
    protected TextView devid = null;
    /**
     * Products from the latest 9003 or 9012 reply. It is cleared before each refill, and its first
     * item is the product that the order, pay dialog and order-check steps use.
     */
    private ProductItemList mProductList = new ProductItemList();
    protected Button mOrderBtn = null;
    protected Button mHomeBtn = null;
    /**
     * Taken from last_order_type in the 9003 and 9012 replies, and passed to showPayDialog in the
     * 9001 branch.
     */
    protected int orderType = 0;
    /**
     * Static, so the raw config is read once per process and every instance shares the result;
     * isTheme is only meaningful after loadconfig has set isload.
     */
    private static boolean isload = false;
    private static boolean isTheme = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState, int layoutId) {
        // The layout comes from the superclass, and all later lookups expect these menu and button
        // ids to exist in it.
        View view = super.onCreateView(inflater, container, savedInstanceState, layoutId);

        version = (TextView) view.findViewById(R.id.version);
        devid = (TextView) view.findViewById(R.id.devid_id);
        // Reads versionName from the installed package. If the lookup fails, versionName stays
        // null and the label shows "null".
        PackageManager pm = getActivity().getPackageManager();
        String versionName = null;
        try {
            PackageInfo pin = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pin.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        version.setText("");
        String decid = HttpUtility.getDeviceID();
        // The eight characters before the last one of the device ID are shown. For a 16-character
        // ID, substring(7, 15) covers indices 7 to 14.
        devid.setText("版本  :" + versionName + "  设备id :" + decid.substring(decid.length() - 9, decid.length() - 1));
        TabManager.updateTabSelected(getActivity(), "information");
        if (mTabHot != null) {

            mTabHot.setNextFocusDownId(R.id.info_menu_textView_new);
        }
        if (mTabCat != null) {

            mTabCat.setNextFocusDownId(R.id.info_menu_textView_new);
        }
        if (mTabPer != null) {

            mTabPer.setNextFocusDownId(R.id.info_menu_textView_new);
        }
        if (mTabInf != null) {

            mTabInf.setNextFocusDownId(R.id.info_menu_textView_new);
        }
        mMenuNew = (TextView) mView.findViewById(R.id.info_menu_textView_new);
        mMenuNew.setOnFocusChangeListener(this);
        mMenuNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the entry for the screen already shown does nothing. Otherwise the
                // global clickable flag is closed before switching, so a second tap cannot start
                // another switch until some handler reopens it.
                if (!(InfoCommonFragment.this instanceof NewFragment)) {
                    if (HttpUtility.isClickable()) {
                        HttpUtility.setClickable(false);
                        switchFragment(new NewFragment(), false);
                    }
                }

            }
        });
        mMenuNew.setNextFocusUpId(R.id.tab_information);

        mMenuExperience = (TextView) mView.findViewById(R.id.info_menu_textView_experience);
        mMenuExperience.setOnFocusChangeListener(this);
        mMenuExperience.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!(InfoCommonFragment.this instanceof ExperienceFragment)) {
                    if (HttpUtility.isClickable()) {
                        HttpUtility.setClickable(false);
                        switchFragment(new ExperienceFragment(), false);
                    }
                }
            }
        });

        mMenuMember = (TextView) mView.findViewById(R.id.info_menu_member_benefit);
        mMenuMember.setOnFocusChangeListener(this);
        mMenuMember.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Unlike the other entries, Member and About switch without checking or closing
                // the clickable flag.
                if (!(InfoCommonFragment.this instanceof MemberRightFragment)) {
                    switchFragment(new MemberRightFragment(), false);
                }

            }
        });

        mMenuSchool = (TextView) mView.findViewById(R.id.info_menu_textView_school);
        mMenuSchool.setOnFocusChangeListener(this);
        mMenuSchool.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!(InfoCommonFragment.this instanceof SchoolFragment)) {
                    if (HttpUtility.isClickable()) {
                        HttpUtility.setClickable(false);
                        switchFragment(new SchoolFragment(), false);
                    }
                }

            }
        });

        mMenuCategory = (TextView) mView.findViewById(R.id.info_menu_textView_category);
        mMenuCategory.setOnFocusChangeListener(this);
        mMenuCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!(InfoCommonFragment.this instanceof CategoryFragment)) {
                    if (HttpUtility.isClickable()) {
                        HttpUtility.setClickable(false);
                        Log.e("sdfxx", MainActivity.piuy + "");
                        switchFragment(new CategoryFragment(), false);
                    }
                }
            }
        });

        mMenuAbout = (TextView) mView.findViewById(R.id.info_menu_textView_about);
        mMenuAbout.setOnFocusChangeListener(this);
        mMenuAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!(InfoCommonFragment.this instanceof AboutFragment)) {
                    switchFragment(new AboutFragment(), false);
                }
            }
        });

        mOrderBtn = (Button) mView.findViewById(R.id.info_menu_order_button);
        mOrderBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a token, the user is sent to the register reminder. Otherwise a theme
                // product request is sent, and its reply arrives in handleMessage under 9003.
                setAccountDataNull();
                if (HttpUtility.getToken() == null) {
                    showRegisterRemindDialogFromInfo(theme_id);
                } else {
                    if (HttpUtility.isClickable()) {
                        showProgess();
                        HttpUtility.setClickable(false);
                        // The program id is reset to "0" and isOrderInRecent is cleared, so the
                        // order does not reuse a program or a recent-order state left by an
                        // earlier flow.
                        orderProgramID = "0";
                        isOrderInRecent = false;
                        new HttpUtility().getThemeProducts(mHandler,
                                9003, theme_id);
                    }
                }
            }
        });

        mHomeBtn = (Button) mView.findViewById(R.id.info_menu_home_button);
        mHomeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clickable gate is closed before the tab change. The config decides the
                // target: the hot tab when isTheme is true, and the top-level category tab
                // otherwise.
                if (HttpUtility.isClickable()) {
                    HttpUtility.setClickable(false);
                    setAccountDataNull();
                    try {
                        // If reading the config throws, the stack trace is printed and no tab
                        // change happens.
                        loadconfig();
                        if (isTheme) {
                            TabManager.changeTab(getActivity(),
                                    "hot", new HotFragment());
                        } else {
                            TabManager.changeTab(getActivity(),
                                    "category",
                                    new com.selrito.androidtv.CategoryFragment());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).StopMT();
        }

        return view;
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof TextView) {
            if (hasFocus) {
                ((TextView) v).setTextSize(getResources().getDimension(R.dimen.text_size_person_info_left_focus));
                ((TextView) v).setBackgroundColor(getActivity().getResources().getColor(R.color.gray20));
            } else {
                ((TextView) v).setTextAppearance(getActivity(), R.style.menu_style);
                ((TextView) v).setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
            }

        }

    }

    // The fourth line of the raw config tells whether the home button opens the hot tab
    private void loadconfig() throws IOException {
        // The first three readLine calls skip lines, and only the fourth is kept. Boolean.valueOf
        // is true only for "true" in any letter case, so a missing line (null) or any other text
        // gives false.
        if (!isload) {
            InputStream ins = getActivity().getResources().openRawResource(R.raw.config);
            BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
            String line = reader.readLine();
            line = reader.readLine();
            line = reader.readLine();
            line = reader.readLine();
            ins.close();
            // isload is set even when the value is false, so the file is never read again in this
            // process.
            reader.close();
            isload = true;
            isTheme = Boolean.valueOf(line);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Replies arrive here keyed by msg.what, the code each request was sent with. Most
        // branches parse the "response" string with JsonResponseHandler and treat error code 0 as
        // success.
        switch (msg.what) {
            case 7791: {
                // Reply to createOrder (sent from the 9001 branch). On success, the Alipay dialog
                // opens for the first product with the new order id; if order_id is missing,
                // orderId stays null.
                JsonResponseHandler createdHandler = new JsonResponseHandler(
                        getActivity(), msg.getData().getString("response"));
                if (createdHandler.getErrorCode() == 0) {
                    dismissProgess();
                    JSONObject createObj = createdHandler.getJsonObject();
                    String orderId = null;
                    try {
                        orderId = createObj.getString("order_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showAliPayDialog(selectProductName, 0, mProductList.getList()
                            .get(0), mProductList.getDeviceId(), orderId);
                } else {
                    dismissProgess();
                    showErrorDialog(createdHandler.getMessage());
                    HttpUtility.setClickable(true);
                }
            }
            break;

            case 9003: {
                JsonResponseHandler packagePriceHandler = new JsonResponseHandler(
                        getActivity(), msg.getData().getString("response"));
                // On success, the product list is rebuilt from the reply, and the order
                // confirmation opens only if at least one product was parsed. Error 41054 goes to
                // the already-ordered dialog and other errors go to the generic error dialog. In
                // every case the clickable flag is reopened.
                if (packagePriceHandler.getErrorCode() == 0) {
                    JSONObject packagePrice = packagePriceHandler.getJsonObject();
                    try {
                        orderType = packagePrice.getInt("last_order_type");
                        msg.getData().getString("user_id");
                    } catch (JSONException e) {
                        dismissProgess();
                        e.printStackTrace();
                    }
                    if (mProductList.getList() != null) {
                        mProductList.getList().clear();
                    }
                    mProductList.addListByJsonObject(packagePrice, 5);

                    if (mProductList.getList() != null
                            && mProductList.getList().size() > 0) {
                        showOrderSure(mProductList.getList());
                    }

                    dismissProgess();
                } else {
                    dismissProgess();
                    if (packagePriceHandler.getErrorCode() == 41054) {
                        showOrderedDialog();
                    } else {
                        showErrorDialog(packagePriceHandler.getMessage());
                    }
                }
                HttpUtility.setClickable(true);
            }
            break;
            // Ali QR images are loaded into mQrcImageList, and then user info is requested under
            // 9001. On failure nothing is shown, and the flag stays as it was.
            case 9005: {
                JsonResponseHandler responseHandler = new JsonResponseHandler(
                        getActivity(), msg.getData().getString("response"));
                if (responseHandler.getErrorCode() == 0) {
                    mQrcImageList.getList().clear();
                    JSONObject codeQrJdon = responseHandler.getJsonObject();
                    mQrcImageList.addListByJsonObject(codeQrJdon,
                            "ali_image_list");
                    new HttpUtility().getUserInfoServlet(mHandler,
                            9001);
                }
            }
            break;
            case 9010: {
                JsonResponseHandler priceByScoreResponseHandler = new JsonResponseHandler(
                        getActivity(), msg.getData().getString("response"));
                if (priceByScoreResponseHandler.getErrorCode() == 0) {
                    mQrcImageList.getList().clear();
                    JSONObject codeQrJdon = priceByScoreResponseHandler.getJsonObject();
                    mQrcImageList.addListByJsonObject(codeQrJdon, "jf_image_list");
                    qrcCodeImageItemList = mQrcImageList.getList();
                    // With exactly two point options, entries 0 and 1 fill the two labels. With
                    // any other size, entries 0 and 2 are used, so for a three-item list the
                    // middle one is skipped. Either way the third point option and its divider are
                    // hidden.
                    if (qrcCodeImageItemList.size() == 2) {
                        seconScoreContainerDivider.setVisibility(View.GONE);
                        thirdScorePaymentMenu.setVisibility(View.GONE);
                        // Each label shows price, then the credit unit, then the days from the
                        // same entry, for example 300 and 30 become "300学分/30天".
                        firstScorePaymentContext.setText(qrcCodeImageItemList.get(0).getmPrice() + "学分/" + qrcCodeImageItemList.get(0).getmTime() + "天");
                        secondScorePaymentContext.setText(qrcCodeImageItemList.get(1).getmPrice() + "学分/" + qrcCodeImageItemList.get(1).getmTime() + "天");
                    } else {
                        seconScoreContainerDivider.setVisibility(View.GONE);
                        thirdScorePaymentMenu.setVisibility(View.GONE);
                        firstScorePaymentContext.setText(qrcCodeImageItemList.get(0).getmPrice() + "学分/" + qrcCodeImageItemList.get(0).getmTime() + "天");
                        secondScorePaymentContext.setText(qrcCodeImageItemList.get(2).getmPrice() + "学分/" + qrcCodeImageItemList.get(2).getmTime() + "天");
                    }
                    dismissProgess();
                } else {
                    dismissProgess();
                    showPayImageFailedDialog(priceByScoreResponseHandler.getMessage());
                }
                HttpUtility.setClickable(true);
            }
            break;
            case 9001: {
                JsonResponseHandler userScoreHandler = new JsonResponseHandler(getActivity(),
                        msg.getData().getString("response"));
                // The available points are read from user_info.available_points and default to 0
                // if they are missing. When isAli is set, an order is created for the first
                // product and answered under 7791; otherwise the pay dialog opens with the points
                // and orderType.
                if (userScoreHandler.getErrorCode() == 0) {
                    JSONObject userInfo = userScoreHandler.getJsonObject();
                    int userScore = 0;
                    try {
                        userScore = userInfo.getJSONObject("user_info").getInt("available_points");
                    } catch (JSONException e) {
                        dismissProgess();
                        e.printStackTrace();
                    }
                    dismissProgess();
                    if (isAli) {
                        new HttpUtility().createOrder(mHandler, 7791, mProductList.getList()
                                .get(0).getmId(), mProductList.getList().get(0).getmTime());
                    } else {
                        showPayDialog(selectProductName, userScore, orderType, mProductList.getList()
                                .get(0), mProductList.getDeviceId());
                    }
                } else {
                    dismissProgess();
                    showErrorDialog(userScoreHandler.getMessage());
                }
            }
            break;
            // Only failure is shown here, as a failed pay-by-points dialog; success just closes
            // the progress and reopens the flag.
            case 9007: {
                JsonResponseHandler payByScoreHandler = new JsonResponseHandler(getActivity(),
                        msg.getData().getString("response"));
                dismissProgess();
                if (payByScoreHandler.getErrorCode() != 0) {
                    showPayByScoreDialog(false);
                }
                HttpUtility.setClickable(true);
            }
            break;
            // WeChat QR reply. Unlike the other branches, it reads the upper-case RESPONSE and
            // PRICE keys together with error_code and idx from the message data, and it checks
            // return_code in the response for SUCCESS.
            case 9009: {
                String mess = msg.getData().getString("RESPONSE");
                int errorCode = msg.getData().getInt("error_code");
                if (errorCode != 0) {
                    showErrorDialog(mess);
                    dismissProgess();
                    HttpUtility.setClickable(true);
                } else {
                    if (getMess(msg.getData().getString("RESPONSE"), "return_code").equals("SUCCESS")) {
                        dismissProgess();
                        // PRICE is in hundredths, so 2990 becomes "￥29.9元/...".
                        int price = Integer.valueOf(msg.getData().getString("PRICE"));
                        int idx = msg.getData().getInt("idx");
                        // The parity of idx picks the slot. An even idx fills the second (360-day)
                        // image and hides the third container, while an odd idx fills the first
                        // (30-day) image and hides the second dividers. The image loads
                        // asynchronously, and a null bitmap leaves the old image in place.
                        switch (idx % 2) {
                            case 0:
                                thirdImageContainer.setVisibility(View.GONE);
                                thirdScorePaymentMenu.setVisibility(View.GONE);
                                secondPrice.setText("￥" + ((float) price / 100) + "元/360天");
                                String path = getMess(msg.getData().getString("RESPONSE"), "code_url");
                                try {
                                    ImageUtility.onLoadImage(path, 1, new ImageUtility.OnLoadImageListener() {
                                        @Override
                                        public void OnLoadImage(Bitmap aBitmap, String aBitmapPath) {
                                            if (aBitmap != null) {
                                                wechatSecondImage.setImageBitmap(aBitmap);
                                            }
                                        }
                                    });
                                } catch (MalformedURLException e1) {
                                    e1.printStackTrace();
                                }
                                break;
                            case 1:
                                seconImageContainerDivider.setVisibility(View.GONE);
                                seconScoreContainerDivider.setVisibility(View.GONE);
                                firstPrice.setText("￥" + ((float) price / 100) + "元/30天");
                                String path1 = getMess(msg.getData().getString("RESPONSE"), "code_url");
                                try {
                                    ImageUtility.onLoadImage(path1, 1, new ImageUtility.OnLoadImageListener() {
                                        @Override
                                        public void OnLoadImage(Bitmap aBitmap, String aBitmapPath) {
                                            if (aBitmap != null) {
                                                wechatFirstImage.setImageBitmap(aBitmap);
                                            }
                                        }
                                    });
                                } catch (MalformedURLException e1) {
                                    e1.printStackTrace();
                                }
                                break;
                        }
                    }
                    // When return_code is not SUCCESS, no dialog is shown and the progress is not
                    // dismissed here; only the flag is reopened.
                    HttpUtility.setClickable(true);
                }
            }
            break;
            // Alipay QR reply with the same layout as 9009. Success is is_success equal to "T".
            // PRICE is already in whole currency units, so it is shown without dividing, and the
            // image comes from qrcode_img_url.
            case 9008: {
                String alimess = msg.getData().getString("RESPONSE");
                int errorCode = msg.getData().getInt("error_code");
                if (errorCode != 0) {
                    showErrorDialog(alimess);
                    dismissProgess();
                    HttpUtility.setClickable(true);
                } else {
                    String is_sucess = getAliMess(alimess, "is_success");
                    if (is_sucess.equals("T")) {
                        dismissProgess();
                        double price = Double.valueOf(msg.getData().getString("PRICE"));
                        int pt = (int) price;
                        int idx = msg.getData().getInt("idx");
                        switch (idx % 2) {
                            case 0:
                                thirdImageContainer.setVisibility(View.GONE);
                                thirdScorePaymentMenu.setVisibility(View.GONE);
                                secondPrice.setText("￥" + ((float) price) + "元/360天");
                                try {
                                    // A malformed qrcode_img_url throws before any image load
                                    // starts; the trace is printed, and the price label has
                                    // already been set.
                                    ImageUtility.onLoadImage(new URL(getAliMess(alimess, "qrcode_img_url")), new ImageUtility.OnLoadImageListener() {
                                        @Override
                                        public void OnLoadImage(Bitmap aBitmap, String aBitmapPath) {
                                            if (aBitmap != null) {
                                                aliSecondImage.setImageBitmap(aBitmap);
                                            }
                                        }
                                    });
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                seconImageContainerDivider.setVisibility(View.GONE);
                                seconScoreContainerDivider.setVisibility(View.GONE);
                                firstPrice.setText("￥" + ((float) price) + "元/30天");
                                try {
                                    ImageUtility.onLoadImage(new URL(getAliMess(alimess, "qrcode_img_url")), new ImageUtility.OnLoadImageListener() {
                                        @Override
                                        public void OnLoadImage(Bitmap aBitmap, String aBitmapPath) {
                                            if (aBitmap != null) {
                                                aliFirstImage.setImageBitmap(aBitmap);
                                            }
                                        }
                                    });
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }


                    } else {
                        // When is_success is not "T", a fixed connection-failed message is shown.
                        dismissProgess();
                        showPayImageFailedDialog("链接失败，未知错误");
                    }
                    HttpUtility.setClickable(true);
                }
            }
            break;
            // Login reply. On success, the token, user id and auth flag are stored in HttpUtility.
            // The order confirmation is shown only when this login was started by the 9012 branch
            // (aliLoginFlag), the login succeeded and products are loaded. The flag is cleared
            // whether or not the login succeeded.
            case 7790: {
                JsonResponseHandler loginResponseHandler = new JsonResponseHandler(
                        getActivity(), msg.getData().getString("response"));
                if (loginResponseHandler.getErrorCode() == 0) {
                    String token = JsonData.getString(
                            loginResponseHandler.getJsonObject(), "token", null);
                    String userId = JsonData.getString(
                            loginResponseHandler.getJsonObject(), "user_id", null);
                    HttpUtility.setToken(token);
                    HttpUtility.setUserId(userId);
                    HttpUtility.setAuon(true);
                }
                if (aliLoginFlag) {
                    aliLoginFlag = false;
                    if (loginResponseHandler.getErrorCode() == 0 && mProductList.getList() != null && mProductList.getList().size() > 0) {
                        showOrderSure(mProductList.getList());
                    }
                }
                HttpUtility.setClickable(true);
            }
            break;
            case 9012: {
                JsonResponseHandler packagePriceHandler1 = new JsonResponseHandler(getActivity(),
                        msg.getData().getString("response"));
                dismissProgess();
                // On error, the dialog is shown and the flag is reopened, and the break leaves the
                // switch early, before any list change.
                if (packagePriceHandler1.getErrorCode() != 0) {
                    showErrorDialog(packagePriceHandler1.getMessage());
                    HttpUtility.setClickable(true);
                    break;
                }
                isOrderInRecent = false;
                JSONObject packagePrice = packagePriceHandler1.getJsonObject();
                String uid = null;
                try {
                    // If last_order_type or user_id is missing, the JSONException skips the rest
                    // of the try, so uid stays null and the confirmation is shown directly instead
                    // of logging in.
                    orderType = packagePrice.getInt("last_order_type");
                    uid = packagePrice.getString("user_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mProductList.getList() != null) {
                    mProductList.getList().clear();
                }
                mProductList.addListByJsonObject(packagePrice, 5);
                if (uid != null) {
                    // The device account logs in first, the order dialog follows on 7790
                    aliLoginFlag = true;
                    // The login uses the device ID as user name, the MD5 of a fixed password and
                    // the stored session id. Its reply comes back as 7790.
                    new HttpUtility().userLogin(mHandler,
                            7790,
                            HttpUtility.getDeviceID(),
                            CommonUtility.generateMd5("1111"),
                            ConfigUtility.getCurrentUserSessionId(getActivity()));
                } else if (mProductList.getList() != null && mProductList.getList().size() > 0) {
                    showOrderSure(mProductList.getList());
                }
                HttpUtility.setClickable(true);
            }
            break;
            // Recent-order check. On error, the dialog is shown and the flag is reopened. When
            // order_list is absent, nothing else happens and OrderResult is not called.
            case 9014: {
                JsonResponseHandler responseHandler1 = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
                if (responseHandler1.getErrorCode() != 0) {
                    showErrorDialog(responseHandler1.getMessage());
                    HttpUtility.setClickable(true);
                    break;
                }
                ArrayList<OrderItem> ordList = new ArrayList<>();
                JSONArray arrayObject = JsonData.getJSONArray(responseHandler1.getJsonObject(), "order_list");
                if (arrayObject != null) {
                    // At most the first ten orders are parsed. An entry that fails to parse is
                    // logged with its index and skipped, without stopping the loop.
                    for (int i = 0; i < arrayObject.length() && i < 10; i++) {
                        try {
                            JSONObject itemObject = arrayObject.getJSONObject(i);
                            ordList.add(new OrderItem(itemObject));
                        } catch (JSONException e) {
                            Log.e("error", e.toString() + ", index = " + i);
                        }
                    }
                    // An order for the current product placed today counts as success
                    String mess = "failed";
                    // mProductList must already hold at least one product, because its first id is
                    // the one matched against the orders.
                    String cpid = mProductList.getList().get(0).getmId();
                    for (OrderItem order : ordList) {
                        if (!order.getId().equals(cpid)) {
                            continue;
                        }
                        // Today's date is formatted as yyyy/MM/dd, so a match needs getTimeAdd to
                        // return exactly that form; for example "2024/05/01" matches only that
                        // string.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                        String date = sdf.format(new Date());
                        if (!date.equals(order.getTimeAdd())) {
                            continue;
                        }
                        mess = "success";
                        // On the first match, the current account is set to auto-login with the
                        // device ID as user name and the fixed password, then saved and added to
                        // the login history. The loop then stops.
                        AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
                        mAccountData.setAutoLogin(true);
                        mAccountData.setPassword("1111");
                        mAccountData.setUserName(HttpUtility.getDeviceID());
                        ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
                        ConfigUtility.saveLoginHistory(getActivity(), mAccountData.getUserName());
                        break;
                    }
                    OrderResult(mess);
                }
            }
            break;
        }
    }

    /**
     * Set in the 9012 branch just before the device login and consumed in the 7790 branch, so only
     * a login started there opens the order confirmation.
     */
    private boolean aliLoginFlag = false;
}
