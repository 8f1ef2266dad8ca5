/*
 * Runs the purchase flow for content packages on a TV app, from fetching the product list through
 * choosing a price, paying, and confirming the order with the server. getProductPackageBase loads
 * packages and opens one of several product dialogs, and a price button leads to
 * clickCommonOrderSelectProduct. That method either starts a channel SDK order through createOrder
 * or shows a dialog with two QR codes, which orderResultRunnable checks by polling recent orders.
 * Every path that succeeds ends in qrcPaySuccess. All state is held in static fields that the
 * latest call overwrites, so only one order flow can run at a time. SDKs that return through an
 * activity result depend on the host activity forwarding its results to onActivityResultForOrder.
 */
package com.selrito.androidtv.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coocaa.ccapi.CcApi;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.cynovia.alipay.AlipayUtility;
import com.cynovia.coocaa.CoocaaConfig;
import com.cynovia.tcl.TCLConfig;
import com.cynovia.wechatpay.WechatUtility;
import com.cynovia.xiaomi.XiaomiConfig;
import com.selnolix.tvpay.KKPayClient;
import com.selnolix.tvpay.data.builder.SelnolixPayOrderBuilder;
import com.lenovo.stv.payment.lepay.LenovoPayment;
import com.letv.tvos.intermodal.LeIntermodalSdk;
import com.letv.tvos.intermodal.pay.http.parameter.CpCreateOrderParameter;
import com.letv.tvos.intermodal.pay.listener.OnLePayListener;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.OrderHistoryActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.CreateMultipleOrderInfo;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.entity.PointOrderResultData;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.entity.SignInfo;
import com.selrito.androidtv.util.CommonUtility.OnDialogMenuAction;
import com.selrito.androidtv.widget.ProductBtnLayout;
import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.yunos.tv.apppaysdk.business.AppPaySDK;
import com.yunos.tv.apppaysdk.business.bean.BusinessError;
import com.yunos.tv.apppaysdk.business.bean.OrderPayStatus;
import com.yunos.tv.apppaysdk.business.listener.CreateOrderCallBack;
import com.yunos.tv.apppaysdk.business.parameters.CreateOrderParams;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static-only utility. The context, the callback and the selected product stored by the entry
 * points are read later by asynchronous handlers, SDK callbacks and the polling runnable.
 */
public class OrderUtility {
    private static final String TAG = "OrderUtility";
    /**
     * Pay type of the last channel order the server accepted, set in createOrder and cleared to -1
     * whenever a new price is clicked. It decides which activity-result parser runs.
     */
    private static int g_payType = -1;

	/**
	 * Entry point for activity results; the host must call it from its onActivityResult. It only
	 * handles SDKs that report through an activity result (pay types 5, 13, 8 and 12). Any other
	 * g_payType, including -1 after a fresh selection, ignores the result.
	 */
	public static void onActivityResultForOrder(int requestCode, int resultCode, Intent data) {
    	switch (g_payType) {
		case 5:
			onActivityResultForSelnolix(requestCode, resultCode, data);
			break;
		case 13:
			onActivityResultForDangbei(requestCode, resultCode, data);
			break;
		case 8:
			onActivityResultForHisense(requestCode, resultCode, data);
			break;
		case 12:
			onActivityResultForDomy(requestCode, resultCode, data);
			break;	
		default:
			break;
		}
    } 

	//Selnolix
	private static KKPayClient mmKKPayClient;
    /**
     * Only acts on channel 1002 and while a KKPayClient from startSelnolixOrder is pending. The
     * client is cleared before the result is wrapped, so a repeated activity result is ignored.
     */
    private static void onActivityResultForSelnolix(int requestCode, int resultCode, Intent data) {
	   if (AppContext.getChannelID() == 1002) {
    		if (mmKKPayClient != null) {
    			mmKKPayClient = null;
			// The anonymous KKPayResult is built from the raw result triple. Its callbacks go
			// straight to qrcPaySuccess or a failure dialog, without going through onOrderFinish.
			new KKPayClient.KKPayResult(requestCode, resultCode, data) {
				
				@Override
				public void onPaySucceed(String cp_order_id, String msg) {
					// 支付成功
					Log.d(TAG, "orderPaySucced");
					qrcPaySuccess();
				}
				@Override
				public void onPayFailure(String cp_order_id, String msg) {
					// 支付失败
					Log.d(TAG, "onPayFailure");
					// A failed payment only shows the SDK's message. The order stays unconfirmed
					// on the server side.
					CommonUtility.showAnyKeyDismissFailedDialog(mContext, msg);
				}
				@Override
				public void onPayCancel(String cp_order_id, String msg) {
					// 支付取消
					Log.d(TAG, "onPayCancel");
				}
				};
			}
    		}
	}

    /**
     * Stops the QR-order polling loop, for example when the host screen goes away. Calling it
     * while nothing is scheduled does nothing.
     */
    public static void removeRunnabel()
    {
    	if (orderHanlder != null && orderResultRunnable != null)
    		orderHanlder.removeCallbacks(orderResultRunnable);
    }
    
    /**
     * Context of the latest entry call. Success dialogs, toasts and SDK launches all use it, and
     * several SDK starts cast it to Activity or CommonActivity.
     */
    private static Context mContext;
    /**
     * Product whose price was clicked last. The polling check matches recent orders against its
     * ID, and qrcPaySuccess reads its sale description.
     */
    private static ProductItemData mSelectedProduct;
    /**
     * Sign data from the last multi-order response, kept so that mHandler can request the QR code
     * again without a new order.
     */
    private static SignInfo mAliSignInfo;
    private static SignInfo mWexinSignInfo;
	private static Handler mHandler;
	private static ImageView mAliQrcImg;
	private static ImageView mWeiXinQrcImg;
	private static Animation scaleBigAnimation;
	private static Dialog commonProductDialog;
	private static Dialog commonPayDialog;
	private static Dialog orderCancelDialog;
	/**
	 * Created when the class loads, so it is bound to the looper of the thread that first touches
	 * OrderUtility.
	 */
	private static Handler orderHanlder = new Handler();
	// 每3秒查询一次最近订单，超过5分钟停止并提示
	private static Runnable orderResultRunnable = new Runnable() {
		@Override
		public void run() {
			findOrderList(false);

			if ((new Date()).getTime() - orderPollingStart <= 5 * 60 * 1000) {
				orderHanlder.postDelayed(this, 3000);
			} else {
				orderHanlder.removeCallbacks(orderResultRunnable);
				CommonUtility.isCouldPlayVideo = true;
				commonPayDialog.dismiss();
				findOrderList(true);
			}
		}
	};
	/**
	 * Wall-clock start of the current QR polling session, set in createMultipleOrderMethod.
	 */
	private static long orderPollingStart;
	/**
	 * Platform order number returned by AppPaySDK.createOrder, reported back once that order
	 * reaches PAID.
	 */
	private static String yunpayOrderNo;
	/**
	 * Number of QR-code requests already sent for the current order. mHandler retries only while
	 * it is below 2, so at most two attempts are made.
	 */
	private static int aliRequestQrcNum;
	private static int weiXinRequestQrcNum;
    private static OnDialogMenuAction mOnMenuAction;
	/**
	 * Price period that showOrderForSale asked for. showInterruptPackageDialog matches it against
	 * each price's item period.
	 */
	private static String forSaleProductTime;
    /**
     * Price index that qrcPaySuccess uses for its toast. Button clicks set it to 0 or 1, and the
     * recommended-sale dialog sets it to the matched position.
     */
    private static int mSelectedPriceIndex;
    /**
     * Dialog kinds passed to getProductPackageBase: 0 is the normal package chooser, 1 the single
     * recommended offer, 2 point exchange.
     */
    private static int productDilogType_common = 0;
    private static int productDilogType_rec = 1;
    private static int productDilogType_point = 2;
    /**
     * Source page and scene of the current order. They are only passed on to the TCL SDK in
     * startTCLOrder.
     */
    private static String orderFromPage;
    private static int orderScene;
    //直播推荐弹出订购层
    public static void showOrderForSale(Context context, OnDialogMenuAction onMenuAction, String productId, String productTime, String from, int scene) {

    	orderFromPage = from;
    	orderScene = scene;
    	forSaleProductTime = productTime;
    	getProductPackageBase(context, onMenuAction, null, null, productId, false, productDilogType_rec, true);
    }

	/**
	 * Normal purchase entry. It records where the order came from and loads the packages for the
	 * category, period and product given.
	 */
	public static void orderProduct(Context context, OnDialogMenuAction onMenuAction, String categoryId, String productTime, String productId, boolean needShow, boolean isProcess, String from, int scene) {

		orderFromPage = from;
		orderScene = scene;
		getProductPackageBase(context, onMenuAction, categoryId, productTime, productId, needShow, productDilogType_common, isProcess);
	}

	/**
	 * Point-exchange entry. Anonymous users get the account dialog instead, and clickable is set
	 * back to true because getProductPackageBase, which would reset it, never runs.
	 */
	public static void orderProductByPointExchange(Context context, OnDialogMenuAction onMenuAction, String productId, String from, int scene) {

		orderFromPage = from;
		orderScene = scene;
		if (AppContext.isAnon())
		{
			LoginOrRegisterUtility.showAccountOptDialog(context, onMenuAction, 1, context.getResources().getString(R.string.person_user_point_anonymous));
			AppContext.clickable = true;
			return;
		}
		getProductPackageBase(context, onMenuAction, "", "", productId, false, productDilogType_point, true);
	}

    /**
     * Loads the package list and opens the dialog that matches dilogType. Calls are ignored while
     * a previous request is running (AppContext.clickable is false) or while a product dialog is
     * visible, and clickable is restored when the response arrives.
     */
    private static void getProductPackageBase(final Context context, final OnDialogMenuAction onMenuAction, String categoryId, String productTime, final String productID, boolean needShow, final int dilogType, boolean isProcess) {

        if (!AppContext.clickable || (commonProductDialog != null && commonProductDialog.isShowing())) {
            return;
        }
        mContext = context;
        mOnMenuAction = onMenuAction;
        AppContext.clickable = false;

        // Progress is shown before the request and dismissed first thing in the response handler,
        // whatever the result.
        onMenuAction.showProgess();
        HttpUtility.getProductPackageData(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onMenuAction.dismissProgess();

                ProductListData data = (ProductListData)msg.obj;
                // Success needs both status 0 and at least one product; an empty list falls
                // through to the generic failure dialog with the server message.
                if (msg.what == 0 && data.getProductList().size() > 0) {
                    if (AppContext.isNeedOTTLogin()) {
                        // With OTT login on, a non-empty token in the response replaces the stored
                        // one before any dialog opens.
                        if (CommonUtility.strNotNull(data.getToken())) {
                            AppContext.setsToken(data.getToken());
                        }
                    }

                    ArrayList<ProductItemData> productList = data.getProductList();
                    if (dilogType == productDilogType_rec) {
                        showInterruptPackageDialog(context, onMenuAction, productList, data.getUserBalance());
                    } else if (dilogType == productDilogType_point) {
                        showPointExchangeDialog(context, onMenuAction, productList);
                    } else {
                        // The two-package dialog needs at least two products; with exactly one
                        // product, the single-package layout is used.
                        if (productList.size() > 1)
                            showCommonProductsDialog(context, onMenuAction, productList, data.getUserBalance());
                        else
                            showSinglePackageDialog(context, onMenuAction, productList, data.getUserBalance());
                    }

                } else if (msg.what == 41054) {
                    if (context instanceof OrderActivity)
                    {
                        if ("2".equals(productID)) {
                            Intent intent = new Intent();
                            ((CommonActivity) context).setResult(10002, intent);
                            ((CommonActivity) context).finish();
                        }
                        else {
                            for (int i = 0; i < AppContext.productPackageIDs.length; i++) {
                                if (AppContext.productPackageIDs[i].equals(productID)) {
                                    ProgramListActivity.actionStart((OrderActivity) context, i+1);
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        mOnMenuAction.orderSuccess(true);
                    }
                } else if (msg.what == 41055) {
                    mOnMenuAction.orderSuccess(true);
                } else {
                    CommonUtility.showAnyKeyDismissFailedDialog(context, data.getReturnMsg());
                }
                // Reset only after the response is handled, so a second tap cannot start a second
                // request while this one is in flight.
                AppContext.clickable = true;
            }
        }, categoryId, productTime, productID, isProcess, AppContext.isHideShowThem() ? false : needShow);
    }

	/**
	 * Buys the package with points. On success or failure it shows a result dialog, then always
	 * asks the caller to refresh the page so the new balance is shown.
	 */
	public static void orderPayByScore(final Context context, final OnDialogMenuAction onMenuAction, String packageService, int packageDate) {

    	mContext = context;
        mOnMenuAction = onMenuAction;
        onMenuAction.showProgess();
    	sendPayByScoreRequest(new Handler() {
			@Override
			public void handleMessage(Message msg) {
	            onMenuAction.dismissProgess();
	            AppContext.clickable = true;

	            if (msg.what == 0) {
	            	CommonUtility.showAnyKeyDismissSuccessDialog(context, context.getResources().getString(R.string.point_exchange_success));
	            } else {
	            	// On failure msg.obj is read as PointOrderResultData, which is the type
	            	// sendPayByScoreRequest asks HttpUtility to fill.
	            	CommonUtility.showAnyKeyDismissFailedDialog(context, ((PointOrderResultData)msg.obj).getReturnMsg());
	            }

	            onMenuAction.pageRefresh();
			}
    		
    	}, packageService, packageDate);
    }
    
    
	//多个包显示不同
    private static Dialog showCommonProductsDialog(final Context context, final OnDialogMenuAction onMenuAction, ArrayList<ProductItemData> productList, double balance) {

    	try {
	    	mContext = context;
	        mOnMenuAction = onMenuAction;
	
			if (productList == null || productList.size() < 2) {
				CommonUtility.showAnyKeyDismissFailedDialog(context, context.getString(R.string.dialog_package_get_error));
				return null;
			}

			ProductItemData letvProduct = null, alyunProduct = null; 
			// With more than two products, earlier non-"2" items are overwritten, so only the last
			// one is shown.
			for (ProductItemData item: productList) {
				if ("2".equals(item.getProductID())) {
					alyunProduct = item;
				} else {
					letvProduct = item;
				} 
			}
	
			if (letvProduct == null || alyunProduct == null || letvProduct.getPriceList().size() < 2 || alyunProduct.getPriceList().size() < 2) {
				CommonUtility.showAnyKeyDismissFailedDialog(context, context.getString(R.string.dialog_package_get_error));
				return null;
			}
	
	        final Dialog orderQrcDialog = new Dialog(context, R.style.MyDialog);
	        orderQrcDialog.setContentView(R.layout.dialog_common_product_package_layout);
	        
	        final WindowManager.LayoutParams params = orderQrcDialog.getWindow().getAttributes();
	        params.height = WindowManager.LayoutParams.MATCH_PARENT;
	        params.width = WindowManager.LayoutParams.MATCH_PARENT;
	        orderQrcDialog.getWindow().setAttributes(params);
	
	        ImageView letvImg = (ImageView) orderQrcDialog.findViewById(R.id.product_img_column);
	        TextView letvTitle = (TextView) orderQrcDialog.findViewById(R.id.product_title_column);
	        TextView letvDesc = (TextView) orderQrcDialog.findViewById(R.id.product_desc_column);
	        ProductBtnLayout letvProductMonth = (ProductBtnLayout) orderQrcDialog.findViewById(R.id.product_btn_column_month);
	        ProductBtnLayout letvProductYear = (ProductBtnLayout) orderQrcDialog.findViewById(R.id.product_btn_column_year);
	         
	        // Icons are indexed by numeric product ID minus 2: ID "2" gives topicIocnDrawables[0]
	        // and ID "5" gives [3]. A non-numeric ID throws here and ends up in the catch below.
	        letvImg.setImageResource(ImageUtility.topicIocnDrawables[Integer.parseInt(letvProduct.getProductID())-2]);
	        letvTitle.setText(letvProduct.getProductName());
	        letvDesc.setText(letvProduct.getDescription());
	    	
	        final ProductPriceData letvPriceMonth = letvProduct.getPriceList().get(0);
	        final ProductPriceData letvPriceYear = letvProduct.getPriceList().get(1);
	        
	        letvProductMonth.bindData(letvPriceMonth);
	        letvProductYear.bindData(letvPriceYear);
	        
	        ImageView alyunImg = (ImageView) orderQrcDialog.findViewById(R.id.product_img_all);
	        TextView alyunTitle = (TextView) orderQrcDialog.findViewById(R.id.product_title_all);
	        TextView alyunDesc = (TextView) orderQrcDialog.findViewById(R.id.product_desc_all);
	        ProductBtnLayout alyunProductMonth = (ProductBtnLayout) orderQrcDialog.findViewById(R.id.product_btn_all_month);
	        ProductBtnLayout alyunProductYear = (ProductBtnLayout) orderQrcDialog.findViewById(R.id.product_btn_all_year);
	        
	        alyunImg.setImageResource(ImageUtility.topicIocnDrawables[Integer.parseInt(alyunProduct.getProductID())-2]);
	        alyunTitle.setText(alyunProduct.getProductName());
	        alyunDesc.setText(alyunProduct.getDescription());
	    	
	        final ProductPriceData alyunPriceMonth = alyunProduct.getPriceList().get(0);
	        final ProductPriceData alyunPriceYear = alyunProduct.getPriceList().get(1);
	        
	        alyunProductMonth.bindData(alyunPriceMonth);
	        alyunProductYear.bindData(alyunPriceYear);

			LinearLayout lytLogin = (LinearLayout) orderQrcDialog.findViewById(R.id.order_login_view);
			// The login row only shows for anonymous users outside OrderHistoryActivity. Otherwise
			// each price button's down-focus points to itself, so the D-pad cannot move focus
			// below the buttons.
			if (AppContext.isAnon() && !(context instanceof OrderHistoryActivity)) {
				lytLogin.setVisibility(View.VISIBLE);
			} else {
				lytLogin.setVisibility(View.GONE);
				letvProductMonth.setNextFocusDownId(letvProductMonth.getId());
				letvProductYear.setNextFocusDownId(letvProductYear.getId());
				alyunProductMonth.setNextFocusDownId(alyunProductMonth.getId());
				alyunProductYear.setNextFocusDownId(alyunProductYear.getId());
			}
			final TextView loginTextView = (TextView) orderQrcDialog.findViewById(R.id.order_login);
			// Raises the focused login text above its siblings and relays out the root, so a focus
			// effect is not hidden behind other views.
			loginTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						loginTextView.bringToFront();
						loginTextView.getRootView().requestLayout();
						loginTextView.getRootView().invalidate();
					}
				}
			});
			loginTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					orderQrcDialog.dismiss();
					LoginOrRegisterUtility.showAccountOptDialog(context, onMenuAction, 1, null);
				}
			});
			CommonUtility.setGenericMotionListener(loginTextView);
			
	        final ProductItemData letvProductTV = letvProduct;
	        // Both product columns send the month button as price index 0 and the year button as
	        // index 1, matching the bindData calls above.
	        letvProductMonth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					clickCommonOrderSelectProduct(context, orderQrcDialog, onMenuAction, letvProductTV, 0);
				}    				
			});
	        
	        letvProductYear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					clickCommonOrderSelectProduct(context, orderQrcDialog, onMenuAction, letvProductTV, 1);
				}    				
			});
	        
			final ProductItemData alyunProductTV = alyunProduct;
			alyunProductMonth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					clickCommonOrderSelectProduct(context, orderQrcDialog, onMenuAction, alyunProductTV, 0);
				}
			});

			alyunProductYear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					clickCommonOrderSelectProduct(context, orderQrcDialog, onMenuAction, alyunProductTV, 1);
				}
			});
	
			// Back closes the chooser and opens the cancel confirmation as type 0, passing this
			// dialog so "back" there can show it again. The key listener returns false, so the
			// event is not consumed.
			orderQrcDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                
	            	if (event != null && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
	                    orderQrcDialog.dismiss();
	                    showOrderCancelDialog(context, onMenuAction, 0, orderQrcDialog);
	                } 
	                
	                return false;
	            }
	        });
			letvProductMonth.requestFocus();
			orderQrcDialog.setCanceledOnTouchOutside(false);
			orderQrcDialog.show();
			// Kept so getProductPackageBase can refuse a new load while it is showing, and so
			// qrcPaySuccess can dismiss it.
			commonProductDialog = orderQrcDialog;
			
			
			return orderQrcDialog;
    	} catch(Exception e) {
    		Log.e(TAG, "showCommonProductsDialog error:" + e);
    	}
    	
		return null;
    }
    
    
    /**
     * Single-package version of the chooser, using only the first product. A price list shorter
     * than two throws on get(1) and is logged, so no dialog is shown and null is returned.
     */
    private static Dialog showSinglePackageDialog(final Context context, final OnDialogMenuAction onMenuAction, ArrayList<ProductItemData> productList, double balance) {
    	
    	try {
			
			if (productList == null || productList.size() == 0) {
				CommonUtility.showAnyKeyDismissFailedDialog(context, context.getString(R.string.dialog_package_get_error));
				return null;
			}
			final ProductItemData alyunProduct = productList.get(0);

	        final Dialog productDialog = new Dialog(context, R.style.MyDialog);
	        productDialog.setContentView(R.layout.dialog_common_product_package_signle_layout);
	        
	        final WindowManager.LayoutParams params = productDialog.getWindow().getAttributes();
	        params.height = WindowManager.LayoutParams.MATCH_PARENT;
	        params.width = WindowManager.LayoutParams.MATCH_PARENT;
	        productDialog.getWindow().setAttributes(params);
	
	        ImageView alyunImg = (ImageView) productDialog.findViewById(R.id.product_img);
	        TextView alyunTitle = (TextView) productDialog.findViewById(R.id.product_title);
	        TextView alyunDesc = (TextView) productDialog.findViewById(R.id.product_desc);
	        ProductBtnLayout alyunProductMonth = (ProductBtnLayout) productDialog.findViewById(R.id.product_btn_month);
	        ProductBtnLayout alyunProductYear = (ProductBtnLayout) productDialog.findViewById(R.id.product_btn_year);
	        
	        alyunImg.setImageResource(ImageUtility.topicIocnDrawables[Integer.parseInt(alyunProduct.getProductID())-2]);
	        alyunTitle.setText(alyunProduct.getProductName());
	        alyunDesc.setText(alyunProduct.getDescription());
	    	
	        final ProductPriceData alyunPriceMonth = alyunProduct.getPriceList().get(0);
	        final ProductPriceData alyunPriceYear = alyunProduct.getPriceList().get(1);
	        
	        alyunProductMonth.bindData(alyunPriceMonth);
	        alyunProductYear.bindData(alyunPriceYear);

			LinearLayout lytLogin = (LinearLayout) productDialog.findViewById(R.id.order_login_view);
			// Same login and focus rules as the two-package dialog, and the login row here also
			// gets the shared motion listener.
			if (AppContext.isAnon() && !(context instanceof OrderHistoryActivity)) {
				lytLogin.setVisibility(View.VISIBLE);
				CommonUtility.setGenericMotionListener(lytLogin);
			} else {
				lytLogin.setVisibility(View.GONE);
				alyunProductMonth.setNextFocusDownId(alyunProductMonth.getId());
				alyunProductYear.setNextFocusDownId(alyunProductYear.getId());
			}
			final TextView loginTextView = (TextView) productDialog.findViewById(R.id.order_login);
			loginTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						loginTextView.bringToFront();
						loginTextView.getRootView().requestLayout();
						loginTextView.getRootView().invalidate();
					}
				}
			});
			loginTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					productDialog.dismiss();
					LoginOrRegisterUtility.showAccountOptDialog(context, onMenuAction, 1, null);
				}
			});
			CommonUtility.setGenericMotionListener(loginTextView);
			
	        alyunProductMonth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					clickCommonOrderSelectProduct(context, productDialog, onMenuAction, alyunProduct, 0);
				}    				
			});
	        
			alyunProductYear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					clickCommonOrderSelectProduct(context, productDialog, onMenuAction, alyunProduct, 1);
				}    				
			});
	
			productDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                
	            	if (event != null && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
	                    productDialog.dismiss();
	                    showOrderCancelDialog(context, onMenuAction, 0, productDialog);
	                } 
	                
	                return false;
	            }
	        });
			alyunProductMonth.requestFocus();
			productDialog.setCanceledOnTouchOutside(false);
			productDialog.show();
			commonProductDialog = productDialog;
        
			return productDialog;
    	} catch(Exception e) {
    		Log.e(TAG, "showSinglePackageDialog error:" + e);
    	}
    	
		return null;
    }


    /**
     * One-offer dialog for a recommended sale. It picks the price whose item period equals
     * forSaleProductTime, and returns null with no message when none matches. The discount layout
     * appears only when the new price is below the old one.
     */
    private static Dialog showInterruptPackageDialog(final Context context, final OnDialogMenuAction onMenuAction, ArrayList<ProductItemData> productList, double balance) {

    	try {

			if (productList == null || productList.size() == 0) {
				CommonUtility.showAnyKeyDismissFailedDialog(context, context.getString(R.string.dialog_package_get_error));
				return null;
			}
			final ProductItemData alyunProduct = productList.get(0);

			boolean findProduct = false;
			ProductPriceData productPriceData = null;
			ArrayList<ProductPriceData> priceList = alyunProduct.getPriceList();
			// Months shown in the price unit. Periods of 360 or under 30 days display as a year,
			// and other periods are divided by 30 using integer division. Examples: "90" gives 3
			// months, "180" gives 6, and "365" gives 12, so it shows per year.
			int packageDuration = 12;
			for (int i = 0; i < priceList.size(); i++) {
				productPriceData = priceList.get(i);

				if (productPriceData.getItemPeriod().equals(forSaleProductTime)) {
					mSelectedPriceIndex = i;
					int tempDuration = CommonUtility.toInteger(forSaleProductTime);
					if (tempDuration == 360 || tempDuration < 30)
						packageDuration = 12;
					else
						packageDuration = tempDuration / 30;
					findProduct = true;
					break;
				}
			}

			// No matching period means the server offered nothing for this sale, and the caller
			// receives null without a dialog.
			if (!findProduct)
				return null;

	        final Dialog dialog = new Dialog(context, R.style.MyDialog);
	        dialog.setContentView(R.layout.dialog_common_product_package_sale_layout);
	        
	        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	        params.height = WindowManager.LayoutParams.MATCH_PARENT;
	        params.width = WindowManager.LayoutParams.MATCH_PARENT;
	        dialog.getWindow().setAttributes(params);

			final ImageView imgItemBg = (ImageView) dialog.findViewById(R.id.item_bg_focus);
			final ImageView imgItemSelected = (ImageView) dialog.findViewById(R.id.item_selected_view);
	        final ImageView alyunImg = (ImageView) dialog.findViewById(R.id.product_img);
	        TextView alyunTitle = (TextView) dialog.findViewById(R.id.product_title);
	        TextView alyunDesc = (TextView) dialog.findViewById(R.id.product_desc);

			TextView monthLabel = (TextView) dialog.findViewById(R.id.item_label_sale_time);
			TextView priceLabel = (TextView) dialog.findViewById(R.id.item_label_sale_price);
			TextView oldPriceLabel = (TextView) dialog.findViewById(R.id.item_label_sale_price_old);
			TextView hdjLabel = (TextView) dialog.findViewById(R.id.item_label_sale_hdj);
			final RelativeLayout alyunProductBtn = (RelativeLayout) dialog.findViewById(R.id.product_btn);
	        
	        alyunImg.setImageResource(ImageUtility.topicIocnDrawables[Integer.parseInt(alyunProduct.getProductID()) - 2]);
	        alyunTitle.setText(alyunProduct.getProductName());
	        alyunDesc.setText(alyunProduct.getDescription());
	    	
	        // Drops a trailing ".0" from whole prices: 30.0 becomes "30", while 29.9 stays as it
	        // is.
	        String oldPriceStr = "" + productPriceData.getOldPrice();
			if (oldPriceStr.endsWith(".0"))
				oldPriceStr = oldPriceStr.substring(0, oldPriceStr.indexOf(".0"));
	        String newPriceStr = "" +productPriceData.getNewPrice();
			if (newPriceStr.endsWith(".0"))
				newPriceStr = newPriceStr.substring(0, newPriceStr.indexOf(".0"));

			// Discounted: the old price gets a prefix and strike-through, and the new price label
			// stays. Not discounted: only the old price is shown, larger and moved down, and the
			// new price, month and other labels are hidden.
			if (productPriceData.getNewPrice() < productPriceData.getOldPrice()) {
				oldPriceStr = "原价 ￥" + oldPriceStr;
				oldPriceLabel.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				oldPriceStr = "￥" + oldPriceStr;
				hdjLabel.setVisibility(View.GONE);
				priceLabel.setVisibility(View.GONE);
				monthLabel.setVisibility(View.GONE);
				oldPriceLabel.setTextSize(32);
				RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) oldPriceLabel.getLayoutParams();
				params1.topMargin = 38;
				oldPriceLabel.setLayoutParams(params1);
			}

			priceLabel.setText("￥" + newPriceStr);

			// The same unit text is added to the old-price string, so it reads correctly even when
			// it is the only visible price.
			if (packageDuration == 12) {
				monthLabel.setText("元 / 年");
				oldPriceStr += "元 / 年";
			}
			else {
				monthLabel.setText("元 / " + packageDuration + "月");
				oldPriceStr += "元 / " + packageDuration + "月";
			}

			oldPriceLabel.setText(oldPriceStr);

			LinearLayout lytLogin = (LinearLayout) dialog.findViewById(R.id.order_login_view);
			if (AppContext.isAnon() && !(context instanceof OrderHistoryActivity)) {
				lytLogin.setVisibility(View.VISIBLE);
			} else {
				lytLogin.setVisibility(View.GONE);
				alyunProductBtn.setNextFocusDownId(alyunProductBtn.getId());
			}
			final TextView loginTextView = (TextView) dialog.findViewById(R.id.order_login);
			loginTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						loginTextView.bringToFront();
						loginTextView.getRootView().requestLayout();
						loginTextView.getRootView().invalidate();
					}
				}
			});
			loginTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					LoginOrRegisterUtility.showAccountOptDialog(context, onMenuAction, 1, null);
				}
			});
			CommonUtility.setGenericMotionListener(loginTextView);
			
	        alyunProductBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Uses the price index found in the period search, not a fixed month or year
					// index.
					clickCommonOrderSelectProduct(context, dialog, onMenuAction, alyunProduct, mSelectedPriceIndex);
				}
			});

			CommonUtility.setGenericMotionListener(alyunProductBtn);
			alyunProductBtn.setFocusable(true);
			alyunProductBtn.setClipChildren(false);
			alyunProductBtn.setClipToPadding(false);
			alyunProductBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						v.bringToFront();
						v.getRootView().requestLayout();
						v.getRootView().invalidate();
						// The scale animation is a shared static instance, created on the first
						// focus. It grows the button to 1.1x around its centre in 100 ms and keeps
						// that size until focus leaves.
						if (scaleBigAnimation == null) {//避免多次创建动画实例
							scaleBigAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
									Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							scaleBigAnimation.setDuration(100);
							scaleBigAnimation.setFillAfter(true);
							scaleBigAnimation.setRepeatCount(0);
						}
						imgItemBg.setVisibility(View.VISIBLE);
						imgItemSelected.setVisibility(View.VISIBLE);
						v.startAnimation(scaleBigAnimation);//开始动画

					} else {
						imgItemSelected.setVisibility(View.INVISIBLE);
						imgItemBg.setVisibility(View.INVISIBLE);
						imgItemBg.clearAnimation();
						v.clearAnimation();
					}
				}
			});

			// Unlike the chooser dialogs, back here just closes the offer without asking for
			// confirmation.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
	                
	            	if (event != null && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
	                } 
	                
	                return false;
	            }
	        });

			alyunProductBtn.requestFocus();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			commonProductDialog = dialog;
        
			return dialog;
    	} catch(Exception e) {
    		Log.e(TAG, "showInterruptPackageDialog error:" + e);
    	}
    	
		return null;
    }

    /**
     * 积分兑换
     * @param context
     * @param productList
     */
	private static void showPointExchangeDialog(final Context context, final OnDialogMenuAction onMenuAction, ArrayList<ProductItemData> productList) {
		// Point-exchange dialog for the first product. It uses the 30-day price if there is one,
		// otherwise the first price. The cost in points is the new price times 100: 12.5 gives
		// 1250 points.
		try {

			if (productList == null || productList.size() == 0) {
				CommonUtility.showAnyKeyDismissFailedDialog(context, context.getString(R.string.dialog_package_get_error));
				return;
			}
			final ProductItemData alyunProduct = productList.get(0);
			// Points are read once when the dialog opens, so the comparison in the click handler
			// uses that snapshot.
			final int userPoint = AppContext.getAvailablePoints();

			ArrayList<ProductPriceData> priceList = alyunProduct.getPriceList();
			ProductPriceData priceData = null;
			for (int index = 0; index < priceList.size(); index++) {
				if ("30".equals(priceList.get(index).getItemPeriod())) {
					priceData = priceList.get(index);
					break;
				}
			}
			if (priceData == null)
				priceData = alyunProduct.getPriceList().get(0);
			final int useDuration = CommonUtility.toInteger(priceData.getItemPeriod());
			final int needPoint = CommonUtility.toInteger(Double.valueOf(CommonUtility.toDouble(Double.valueOf(priceData.getNewPrice()), 0) * 100));

			final Dialog pointDialog = new Dialog(context, R.style.MyDialog);
			pointDialog.setContentView(R.layout.dialog_common_product_package_point_layout);
			WindowManager.LayoutParams params = pointDialog.getWindow().getAttributes();
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			pointDialog.getWindow().setAttributes(params);

			ImageView alyunImg = (ImageView) pointDialog.findViewById(R.id.product_img);
			TextView alyunTitle = (TextView) pointDialog.findViewById(R.id.product_title);
			TextView alyunDesc = (TextView) pointDialog.findViewById(R.id.product_desc);
			TextView pointLabel = (TextView) pointDialog.findViewById(R.id.item_label_sale_point);
			RelativeLayout alyunProductBtn = (RelativeLayout) pointDialog.findViewById(R.id.product_btn);

			alyunImg.setImageResource(ImageUtility.topicIocnDrawables[Integer.parseInt(alyunProduct.getProductID()) - 2]);
			alyunTitle.setText(alyunProduct.getProductName());
			alyunDesc.setText(alyunProduct.getDescription());

			pointLabel.setText(needPoint + " 积分/30天");

			alyunProductBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Too few points shows a failure dialog and keeps this dialog open. Otherwise
					// the exchange request runs and the dialog closes.
					if (userPoint < needPoint)
						CommonUtility.showAnyKeyDismissFailedDialog(context, context.getResources().getString(R.string.dialog_exchange_score));
					else {
						orderPayByScore(context, onMenuAction, alyunProduct.getProductID(), useDuration);
						pointDialog.dismiss();
					}
				}
			});

			CommonUtility.setGenericMotionListener(alyunProductBtn);

			pointDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					if (event != null && event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
						pointDialog.dismiss();
					}

					return false;
				}
			});
			pointDialog.setCanceledOnTouchOutside(false);
			pointDialog.show();
			alyunProductBtn.requestFocus();
			commonProductDialog = pointDialog;

		} catch(Exception e) {
			Log.e(TAG, "showPointExchangeDialog error:" + e);
		}
	}
	
	/**
	 * Runs when a price button is chosen. It clears g_payType so a stale activity result is
	 * ignored, stores the selection for later success handling, and picks the payment route from
	 * the channel ID.
	 */
	private static void clickCommonOrderSelectProduct(Context context, Dialog dialog, OnDialogMenuAction onMenuAction, ProductItemData letvProductTV, int priceIndex) {

		g_payType = -1;
		dialog.dismiss();
		mSelectedProduct = letvProductTV;
		mSelectedPriceIndex = priceIndex;
		
		//根据渠道获取订购方式
		if (AppContext.isSupportThirdPay) {
			int payType = -1;
			if (AppContext.getChannelID() == 1001) {
				if (AppContext.isAliyunSdkInited) {
					payType = 3;
				}
				else {
					payType = -1;
				}
			} else if (AppContext.getChannelID() == 1019 || AppContext.getChannelID() == 1013 || AppContext.getChannelID() == 1026) {
				payType = 13;
			} else if (AppContext.getChannelID() == 1007){
				payType = 4;
			} else if (AppContext.getChannelID() == 1005) {
				payType = 6;
			} else if (AppContext.getChannelID() == 1002) {
				payType = 5;
			} else if (AppContext.getChannelID() == 1018) {
				payType = 12;
			} else if (AppContext.getChannelID() == 1012) {
				payType = 8;
			} else if (AppContext.getChannelID() == 1024) {
				payType = 14;
			} else if (AppContext.isSupportMiPay) {
				payType = 7;
			} else if (AppContext.getChannelID() == 1011 && TCLConfig.isInitSuccess()) {
				payType = 11;
			} else { 
				payType = -1;
			}
			
			if (payType != -1)
				showThirdChannelOrder(letvProductTV, payType, priceIndex);
			else
				showCommonOrderDialog(context, onMenuAction, letvProductTV, priceIndex);
		} else {
			showCommonOrderDialog(context, onMenuAction, letvProductTV, priceIndex);
		}
	}
	
	/**
	 * QR payment dialog. It creates one order that carries both an Alipay and a WeChat sign, and
	 * shows the two codes in the images stored for mHandler. Polling of recent orders starts at
	 * the same time.
	 */
	private static void showCommonOrderDialog(final Context context, final OnDialogMenuAction onMenuAction, final ProductItemData letvProductTV, int priceIndex) {
		try {
		String categoryId = letvProductTV.getProductID();
        // The item period text becomes the integer order time sent to create_multi.
        final int itemTime = CommonUtility.toInteger(letvProductTV.getPriceList().get(priceIndex).getItemPeriod());
        
        final Dialog orderQrcDialog = new Dialog(context, R.style.MyDialog);
        orderQrcDialog.setContentView(R.layout.dialog_common_product_order_layout);
        
        final WindowManager.LayoutParams params = orderQrcDialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        orderQrcDialog.getWindow().setAttributes(params);

        final ImageView imgQrcAly = (ImageView) orderQrcDialog.findViewById(R.id.order_img_ali);
        ImageView imgQrcWeixin = (ImageView) orderQrcDialog.findViewById(R.id.order_img_weixin);
        mAliQrcImg = imgQrcAly;
        mWeiXinQrcImg = imgQrcWeixin;
        // The handler is created only once, and later dialogs reuse it through the static image
        // fields set just above.
        createMHandler(context);
        
        // 同时创建支付宝(0)和微信(1)订单
        createMultipleOrderMethod(context, onMenuAction, categoryId, "0;1", itemTime, imgQrcAly, imgQrcWeixin);
        orderQrcDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            	// Back clears inPayDialog so mHandler stops retrying QR codes, then asks for exit
            	// confirmation as type 1. Polling keeps running until that confirmation is
            	// accepted or the payment is found.
            	if (event != null && event.getAction() == KeyEvent.ACTION_UP){
	                if(keyCode == KeyEvent.KEYCODE_BACK) {
	                    ImageUtility.inPayDialog = false;
	                    orderQrcDialog.dismiss();
	                    showOrderCancelDialog(context, onMenuAction, 1, orderQrcDialog);
	                }
            	}
                
                return false;
            }
        });

        orderQrcDialog.setCanceledOnTouchOutside(false);
        // Stored so the polling timeout and qrcPaySuccess can dismiss it.
        commonPayDialog = orderQrcDialog;
        orderQrcDialog.show();
        
		} catch(Exception e) {
    		Log.e(TAG, "showCommonOrderDialog error:" + e);
    	}

	}

    /**
     * Resets the per-order retry counters and schedules the first poll 3 s ahead, before the
     * create request is sent. Each sign entry in the response starts a QR-code request to
     * mHandler: type 0 uses message 9008 and type 1 uses 9009.
     */
    private static void createMultipleOrderMethod(final Context context, final OnDialogMenuAction onMenuAction, String categoryId, String diffPayThouh, final int itemTime, final ImageView imgQrcAly, final ImageView imgQrc) {
    	
    	weiXinRequestQrcNum = 0;
    	aliRequestQrcNum = 0;
    	ImageUtility.inPayDialog = true;
        onMenuAction.showProgess();
        
        orderPollingStart = (new Date()).getTime();
        orderHanlder.postDelayed(orderResultRunnable, 3000);
        
        sendCreateMultipleOrderInfoRequest(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onMenuAction.dismissProgess();
    	        
                CreateMultipleOrderInfo aoQrcData = (CreateMultipleOrderInfo)msg.obj;
                if (msg.what == 0) {
                    
                	for (SignInfo signInfo_ls: aoQrcData.getmList()) {
                		int type = signInfo_ls.getType();
                		
                		// The count goes to 1 for the first request. mHandler allows one retry
                		// (count below 2) before it shows an error.
                		if (type == 0) {
                			mAliSignInfo = signInfo_ls;
                			aliRequestQrcNum++;
                			AlipayUtility aliyunPayUtility = new AlipayUtility();
                			aliyunPayUtility.getAliQRCImage(mHandler, 9008, signInfo_ls,1);
                		} else if (type == 1) {
                			mWexinSignInfo = signInfo_ls;
                			weiXinRequestQrcNum++;
                			WechatUtility wechatUtility = new WechatUtility();
                			wechatUtility.getWeChatQrc(mHandler, 9009, signInfo_ls.getContent(), 0);
                		}
                	}
                } else {
                    // On failure no QR code is requested, but the poll scheduled above still runs.
                    CommonUtility.showAnyKeyDismissFailedDialog(context, aoQrcData.getReturnMsg());
                }
            }
        }, diffPayThouh, categoryId, itemTime);
    }
    
    /**
     * Builds the QR result handler once. The context captured here belongs to the first caller and
     * is used for error dialogs in every later order.
     */
    private static void createMHandler(final Context context) {
		
    	if (mHandler != null)
    		return;
		mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				// 9008 carries the Alipay response under "RESPONSE". 9009 carries the WeChat
				// response. The images themselves are loaded asynchronously at 280x280.
				switch (msg.what) {
				case 9008:
					//判断二维码是否真的加载下来了
					Bundle data = msg.getData();
					
					String strData = data.getString("RESPONSE");
					// The value between the is_success tags must be exactly "T". Anything else,
					// including a missing tag that returns "", is handled as a failure.
					String isSuccess = getAliData(strData, "<is_success>");
					if (isSuccess.equals("T")) {
						String qrcCodeStr = getAliData(strData, "<qrcode>");
		                try {
		                	
		                	ImageUtility.onLoadImage(qrcCodeStr, 1, 280, 280, new ImageUtility.OnLoadImageListener() {
								
								@Override
								public void OnLoadImage(Bitmap resultBitmap, String strUrl) {
									if (resultBitmap != null) {
		    							mAliQrcImg.setImageBitmap(resultBitmap);
		    							mAliQrcImg.setVisibility(View.VISIBLE);
		    						}
								}
							});
		                } catch(Exception e){
		                	Log.e(TAG, e.toString());
		                }
					} else {
						
						// Retries with the stored sign only while the pay dialog is open and fewer
						// than two requests were made. Example: first attempt count 1, failure,
						// retry sets 2, a second failure shows the error dialog.
						if (ImageUtility.inPayDialog && aliRequestQrcNum < 2 && mAliSignInfo != null) {
							aliRequestQrcNum++;
							AlipayUtility aliyunPayUtility = new AlipayUtility();
							aliyunPayUtility.getAliQRCImage(mHandler, 9008, mAliSignInfo,1);
						}
						else
							CommonUtility.showAnyKeyDismissFailedDialog(context, "支付宝二维码加载失败，请稍后再试！");
					}
					break;
				case 9009:
					// Ignores WeChat responses when no pay dialog has supplied an image view yet.
					if (mWeiXinQrcImg == null)
						break;
					data = msg.getData();
					strData = data.getString("RESPONSE");
					String returnCode = getWechatData(strData, "return_code");
					if (returnCode.equals("SUCCESS")) {
						String codeUrl = getWechatData(strData, "code_url");
		                try {
							ImageUtility.onLoadImage(codeUrl, 1, 280, 280, new ImageUtility.OnLoadImageListener() {
								
								@Override
								public void OnLoadImage(Bitmap resultBitmap, String strUrl) {
									if (resultBitmap != null) {
		    							mWeiXinQrcImg.setImageBitmap(resultBitmap);
		    							mWeiXinQrcImg.setVisibility(View.VISIBLE);
		    						}
								}
							});
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
					} else {
						// Same single-retry rule as Alipay, using the separate WeChat counter.
						if (ImageUtility.inPayDialog && weiXinRequestQrcNum < 2 && mWexinSignInfo != null) {
							weiXinRequestQrcNum++;
							WechatUtility wechatUtility = new WechatUtility();
							wechatUtility.getWeChatQrc(mHandler, 9009, mWexinSignInfo.getContent(),0);
						} else
							CommonUtility.showAnyKeyDismissFailedDialog(context, "微信二维码加载失败，请稍后再试！");
					}
					break;

				default :
					break;
				}

				
			}
		};
	}
    
    /**
     * Exit confirmation over a closed order dialog. Type 0 uses the cancel-order text and every
     * other type the exit text. Confirm stops polling and reports orderSuccess(false), and back
     * reopens preDialog. The back key is consumed, so the user must choose a button.
     */
    private static void showOrderCancelDialog(final Context context, final OnDialogMenuAction onMenuAction, final int orderCancelType, final Dialog preDialog) {
    	
    	try {
	    	final Dialog dialog = new Dialog(context, R.style.MyDialog);
	    	dialog.setContentView(R.layout.dialog_order_cancel_layout);
	        
	    	final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	        params.height = WindowManager.LayoutParams.MATCH_PARENT;
	        params.width = WindowManager.LayoutParams.MATCH_PARENT;
	        dialog.getWindow().setAttributes(params);
	        
	        TextView btnConfirm = (TextView)dialog.findViewById(R.id.dialog_confirm_cancel_btn);
	        TextView btnBack = (TextView)dialog.findViewById(R.id.dialog_back_btn);
	        TextView cancelHeadTip =(TextView)dialog.findViewById(R.id.cancel_head_tip);
	        
	        if(orderCancelType == 0) {
	        	cancelHeadTip.setText(context.getString(R.string.dialog_order_cancel));
	        } else {
	        	cancelHeadTip.setText(context.getString(R.string.dialog_order_exit));
	        }
	        
	        btnConfirm.setFocusable(true);
	        btnConfirm.requestFocus();
	
	        // The tag only labels the confirm button by type; types 3 and 5 and any type above 6
	        // get no tag.
	        if(orderCancelType == 0) {
	            btnConfirm.setTag("order_cancel_in_package");
	        } else if(orderCancelType == 1) {
	            btnConfirm.setTag("order_cancel_in_common_pay");
	        } else if(orderCancelType == 2) {
	            btnConfirm.setTag("order_cancel_in_ali_pay");
	        } else if (orderCancelType == 4) {
				btnConfirm.setTag("order_cancel_in_kukai_pay");
			} else if (orderCancelType == 6) {
				btnConfirm.setTag("order_cancel_in_huawei_pay");
			}

	        
	        btnConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonUtility.isCouldPlayVideo = true;
					orderHanlder.removeCallbacks(orderResultRunnable);
	                dialog.dismiss();
	                
	                // Reports through the stored mOnMenuAction, not the onMenuAction parameter, so
	                // the most recent caller's callback receives it.
	                mOnMenuAction.orderSuccess(false);
				}
			});
	        CommonUtility.setGenericMotionListener(btnConfirm);
	
	        btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
	                preDialog.show();
				}
			});	

	        CommonUtility.setGenericMotionListener(btnBack);
	        
	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	            @Override
	            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	                
	            	if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else
                        return false;
	            }
	        });
	        
	        dialog.setCanceledOnTouchOutside(false);
	        dialog.show();
	        
	        orderCancelDialog = dialog;
    	} catch(Exception e) {
    		Log.e(TAG, "showOrderCancelDialog error:" + e);
    	}
    }
    
    /**
     * Common success path for polling, SDK callbacks and onOrderFinish. It stops polling,
     * dismisses every order dialog still showing and notifies the caller. Anonymous users are then
     * asked to log in or register. Logged-in users get a success dialog, with navigation inside
     * OrderActivity, plus a toast with the selected price's sale text.
     */
    private static void qrcPaySuccess() {
    	CommonUtility.isCouldPlayVideo = true;

		orderHanlder.removeCallbacks(orderResultRunnable);
		if (commonProductDialog != null && commonProductDialog.isShowing())
			commonProductDialog.dismiss();
		if (orderCancelDialog != null && orderCancelDialog.isShowing())
			orderCancelDialog.dismiss();
		if (commonPayDialog != null && commonPayDialog.isShowing())
			commonPayDialog.dismiss();

		mOnMenuAction.orderSuccess(true);

		if (AppContext.isAnon()) {
			LoginOrRegisterUtility.showAccountOptDialog(mContext, mOnMenuAction, 2, mContext.getResources().getString(R.string.dialog_login_register_after_order));
		} else {
			//订购界面订购成功后返回到子产品列表
			if (mContext instanceof OrderActivity) {
				// Only reached when mContext is an OrderActivity, which showOrderSuccessDialog
				// relies on for its casts.
				showOrderSuccessDialog(mContext, mSelectedProduct.getProductID());
			} else {
				CommonUtility.showAnyKeyDismissSuccessDialog(mContext, mContext.getResources().getString(R.string.dialog_order_success));
			}

			Toast.makeText(mContext, mSelectedProduct.getPriceList().get(mSelectedPriceIndex).getSaleDesc(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Queries recent orders and looks for one whose item ID equals the selected product's ID. A
	 * match completes the order and asks the server to clear the recent list. With showAlert set,
	 * a missing match shows a timeout tip and a failed query shows a failure tip. Without it, both
	 * pass silently, which is how the periodic polls run.
	 */
	private static void findOrderList(final boolean showAlert) {

		sendGetRecentOrdersRequest(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					OrderRecordData orderlistData = (OrderRecordData) msg.obj;

					boolean find = false;
					final String categoryID = mSelectedProduct.getProductID();
					OrderItemData orderItem = null;

					//check the package is paid
					if (orderlistData.getOrderList().size() > 0) {
						Iterator<OrderItemData> itor = orderlistData.getOrderList().iterator();
						while (itor.hasNext()) {
							orderItem = itor.next();
							if (orderItem.getItemID().equals(categoryID)) {
								find = true;
								// The order's sale text is toasted here only for logged-in users.
								if (CommonUtility.strNotNull(orderItem.getSalesDesc()) && !AppContext.isAnon()) {
									Toast.makeText(mContext, orderItem.getSalesDesc(), Toast.LENGTH_LONG).show();
								}
								break;
							}
						}
					}

					if (find) {
						qrcPaySuccess();
						clearRecentOrder();
					} else if (showAlert) {
						CommonUtility.showAnyKeyDismissFailedDialog(mContext, mContext.getResources().getString(R.string.order_overtime_tip));
					}

				} else if (showAlert) {
					CommonUtility.showAnyKeyDismissFailedDialog(mContext, mContext.getResources().getString(R.string.order_faild_tip));
				}
			}
		});
	}

	/**
	 * Fire-and-forget request: there is no handler and no result type, so the response is ignored.
	 */
	private static void clearRecentOrder() {

		Map<String, String> params = new HashMap<>();
		params.put("method", "clear");
		HttpUtility.sendRequest(null, HttpURL.ORDER_LIST_URL, params, null);
	}
	
	/**
	 * Success prompt inside OrderActivity. Confirm leads to the product the same way as status
	 * 41054 in getProductPackageBase: product "2" finishes with 10002, and other IDs open
	 * ProgramListActivity at their index plus one. Cancel just closes the prompt.
	 */
	private static void showOrderSuccessDialog(final Context ctx, final String productId) {
		
		// The dialog is built on mContext, while navigation uses ctx, which qrcPaySuccess passes
		// as the same object.
		final Dialog successDialog = new Dialog(mContext, R.style.MyDialog);
		successDialog.setContentView(R.layout.dialog_prompt_common_layout);
		
		WindowManager.LayoutParams params2 = successDialog.getWindow().getAttributes();
		params2.height = WindowManager.LayoutParams.MATCH_PARENT;
		params2.width = WindowManager.LayoutParams.MATCH_PARENT;
		successDialog.getWindow().setAttributes(params2);
		
		TextView cancelTextView = (TextView)successDialog.findViewById(R.id.dialog_cancel_btn);
		TextView confirmTextView = (TextView)successDialog.findViewById(R.id.dialog_confirm_btn);
		
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				successDialog.dismiss();
			}
		});
		CommonUtility.setGenericMotionListener(cancelTextView);

		confirmTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				successDialog.dismiss();

				if ("2".equals(productId)) {
					Intent intent = new Intent();
					((OrderActivity) ctx).setResult(10002, intent);
					((OrderActivity) ctx).finish();
				}
				else {
					for (int i = 0; i < AppContext.productPackageIDs.length; i++) {
						if (AppContext.productPackageIDs[i].equals(productId)) {
							ProgramListActivity.actionStart((OrderActivity) ctx, i+1);
							break;
						}
					}
				}
			}
		});
		CommonUtility.setGenericMotionListener(confirmTextView);
		confirmTextView.requestFocus();
		successDialog.show();
	}
	
	//接入渠道订购
	private static void showThirdChannelOrder(ProductItemData letvProductTV, int orderType, int priceIndex) {
		
		if (!AppContext.clickable) 
			return;
		double price = letvProductTV.getPriceList().get(priceIndex).getNewPrice();

		AppContext.clickable = false;
		createOrder(letvProductTV.getProductID(), letvProductTV.getPriceList().get(priceIndex).getItemPeriod(),
				letvProductTV.getProductName(), price, 0, orderType, letvProductTV.getDescription());
	}
	
	//接入渠道订购
	private static void createOrder(final String packageService, final String itemPeriod, final String packageName, final double price, final double pay_balance, final int orderType, final String productDesc) {

		mOnMenuAction.showProgess();
		sendCreateOrderRequest(new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	if (AppContext.clickable)
	        		return;
		        mOnMenuAction.dismissProgess();
		        AppContext.clickable = true;
		        
		        if (msg.what == 0) {
		        	g_payType = orderType;
		        	AliOrderData aoOrderAndQrcData = (AliOrderData) msg.obj;
		        	String orderId = aoOrderAndQrcData.getOrderID();
		        	
		        	// Prices are converted per SDK. AppPaySDK takes an int times 100 (30.0 gives
		        	// 3000). The CcApi path subtracts AppContext.orderBalance in yuan. The Xiaomi
		        	// path subtracts pay_balance in cents, and pay_balance is always 0 from
		        	// showThirdChannelOrder. TCL gets price times 100 as a double.
		        	if (orderType == 3) {
						startYunOSOrder(packageName + "(" + itemPeriod + "天)", (int)(price*100), orderId, packageService, aoOrderAndQrcData.getNotifyURL());
			        }else if (orderType == 4) {
						startCooCaaOrder(CoocaaConfig.getAppCode(), itemPeriod, orderId, packageName, productDesc,CoocaaConfig.PRODUCT_TYPE, price - AppContext.orderBalance);
			        } else if(orderType == 7) {
                		startMiOrder(XiaomiConfig.getAppId(mContext), orderId, packageName + "(" + itemPeriod + "天)", productDesc, (long)(price*100) - (long)(pay_balance*100));
					} else if(orderType == 5) {
						startSelnolixOrder(aoOrderAndQrcData);
					} else if(orderType == 6) {
						startLetvOrder(aoOrderAndQrcData.getSignContent());
					}
					else if (orderType == 13) {
						startDangBeiOrder(packageName + "(" + itemPeriod + "天)", price, orderId, productDesc);
					} else if (orderType == 12) {
						startDomyOrder(aoOrderAndQrcData.getSignContent(), orderId);
					} else if (orderType == 8) {
						startHisenseOrder(aoOrderAndQrcData.getSignContent());
					} else if (orderType == 14) {
						startSTVOrder(packageName + "(" + itemPeriod + "天)", price, orderId, productDesc);
					} else if(orderType == 11) {
                        startTCLOrder(packageName + "(" + itemPeriod + "天)", price * 100, orderId, productDesc, aoOrderAndQrcData.getSystemTime());
                    }
		        } else {
		            // On failure the response is read as a CommonEntity for its message.
		            CommonUtility.showAnyKeyDismissFailedDialog(mContext, ((CommonEntity)msg.obj).getReturnMsg());
		        }
	        }
	    }, packageService, itemPeriod, pay_balance, orderType);
	}

	/**
	 * Creates the order through AppPaySDK. The buyer is the account name only for a logged-in user
	 * whose name has exactly 11 characters; otherwise the device ID is used. The platform number
	 * from createOrderSuccess is kept and reported when the status becomes "PAID".
	 */
	private static void startYunOSOrder(String productName, int price, final String orderId, String categoryId, String callbackUrl) {
		try {
			Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();

			CreateOrderParams req = new CreateOrderParams();
			String account = AppContext.getInstance().getAccountData().getUserName();
			if (AppContext.isAnon() || TextUtils.isEmpty(account) || account.length() != 11)
				account = AppContext.getDeviceID();
			req.setBuyer(account);
			req.setOrderNo(orderId);
			req.setProductId(categoryId);
			req.setProductName(productName);
			req.setPrice(price + "");
			req.setCallbackUrl(callbackUrl);

			mOnMenuAction.showProgess();
			AppPaySDK.getInstance().createOrder(req, new CreateOrderCallBack() {
				@Override
				public void requestFailure(String errorMsg, Exception e) {
					mOnMenuAction.dismissProgess();
					Log.i("ALI_YUN_PAY", "create order " + orderId + " request failed!   " + errorMsg);
					CommonUtility.showAnyKeyDismissFailedDialog(mContext, errorMsg);
				}

				@Override
				public void createOrderSuccess(String yunNo) {
					mOnMenuAction.dismissProgess();
					Log.i("ALI_YUN_PAY", "create order " + orderId + " success!");
					yunpayOrderNo = yunNo;
				}

				@Override
				public void createOrderFailed(BusinessError businessError) {
					mOnMenuAction.dismissProgess();
					Log.i("ALI_YUN_PAY", "create order " + orderId + " failed!  " + businessError.errorMsg);
					CommonUtility.showAnyKeyDismissFailedDialog(mContext, businessError.errorMsg);
				}

				@Override
				public void orderPayStatus(OrderPayStatus orderPayStatus) {
					Log.i("ALI_YUN_PAY", "pay status " + orderId + " " + orderPayStatus.orderStatus);
					// Every other status is only logged, so only "PAID" completes the order.
					if ("PAID".equals(orderPayStatus.orderStatus)) {
						onOrderFinish(0, orderId, yunpayOrderNo, 3);
					}
				}
			});
		} catch (Exception e) {
			showStartThirdPayFaild();
		}
	}

	/**
	 * Sends the order through CoocaaConfig with a notify URL wrapped in a one-key JSON string. The
	 * callback's first argument is passed on as the result code, and only 0 completes the order.
	 */
	private static void startCooCaaOrder(String appId,String timeLabel,final String orderId, String productName, String productDesc, String productType, double price) {
		try {
			String notifyUrl ="{\"notify_url\":\""+ CoocaaConfig.COOCAA_SERVER_URL+"\"}";
			CoocaaConfig.getInstance().setPatamasDate(appId,orderId,productName,productDesc,productType,notifyUrl, price, new CcApi.PurchaseCallBack() {
				@Override
				public void pBack(int i, String platformOrderId, String s1, String s2, double v, String s4, String s5) {
					onOrderFinish(i, orderId, platformOrderId, 4);
				}
			});
		} catch (Exception e) {
			showStartThirdPayFaild();
		}
    }
	
	 /**
	  * Creates and pays through the Xiaomi proxy with the price in cents. Errors pass their
	  * non-zero code to onOrderFinish, which then does nothing.
	  */
	 private static void startMiOrder(Long appId,final String orderId, String productName, String productDesc, long price) {

		 try {
			 XiaomiConfig.getMiPayProxy(AppContext.getInstance()).createOrderAndPay(appId, orderId, productName, price, productName, null, new PayCallback() {
				 @Override
				 public void onError(int code, String errorMsg) {
					 Log.d("MI pay error", code + "*****" + errorMsg);
					 onOrderFinish(code, orderId, null, 7);
				 }

				 @Override
				 public void onSuccess(PayOrder payOrder) {
					 Log.d("MI pay success", payOrder.getCustomerOrderId() + "*****" + payOrder.getMiOrderId());
					 onOrderFinish(0, orderId, payOrder.getMiOrderId(), 7);
				 }
			 });
		 } catch (Exception e) {
			 showStartThirdPayFaild();
		 }
    }

	/**
	 * Parses signContent as a JSON object and copies its fields into the order builder. A missing
	 * key or a non-object value throws, and a generic failure dialog is shown. The client is
	 * stored first so onActivityResultForSelnolix knows a payment is pending, and mContext must be
	 * a CommonActivity.
	 */
	private static void startSelnolixOrder(AliOrderData aoOrderAndQrcData) {
		 try {
			 mmKKPayClient = new KKPayClient(mContext);
			 String signContent = aoOrderAndQrcData.getSignContent();
			 JSONObject jsonObj = (JSONObject) new JSONTokener(signContent).nextValue();
			 SelnolixPayOrderBuilder builder = new SelnolixPayOrderBuilder();
			 builder.setCpId(jsonObj.getString("cp_id"))
					 .setAppId(jsonObj.getString("app_id"))
					 .setGoodsId(jsonObj.getString("goods_id"))
					 .setGoodsName(jsonObj.getString("goods_name"))
					 .setCpOrderId(jsonObj.getString("cp_order_id"))
					 .setPrice(jsonObj.getString("price"))
					 .setPayAmount(jsonObj.getInt("pay_amount"))
					 .setAppUserId(jsonObj.getString("app_user_id"))
					 .setDistributionChannels(jsonObj.getString("distribution_channels"))
					 .setCpPrivateInfo(jsonObj.getString("cp_private_info"))
					 .setNotifyUrl(jsonObj.getString("notify_url"))
					 .setUseSelnolixUserSys(jsonObj.getString("use_selnolix_user_sys"))
					 .setSign(jsonObj.getString("sign"));
			 mmKKPayClient.pay((CommonActivity)mContext, builder);
		 }catch(Exception e) {
			 showStartThirdPayFaild();
		 }
	}
    
	/**
	 * Builds the pay parameters from signContent; a missing price defaults to "0". The external
	 * order ID from the signed data, not the server's order field, is used to confirm the order
	 * later.
	 */
	private static void startLetvOrder(String signContent) {

		try {
			JSONObject jsonData = JsonData.toJSONObject(signContent);

			String cashAmt = JsonData.getString(jsonData, "price", "0");
			String productId = JsonData.getString(jsonData, "externalProductId", null);
			String productName = JsonData.getString(jsonData, "productName", null);

			final String orderId = JsonData.getString(jsonData, "externalOrderId", null);
			String sign = JsonData.getString(jsonData, "sign", null);

			CpCreateOrderParameter parameter = new CpCreateOrderParameter(productId, productName, cashAmt, orderId, sign);
			parameter.setNumber(1);
			LeIntermodalSdk.getInstance().payCp(mContext, parameter, new OnLePayListener() {
				@Override
				public void onLePaySuccess() {
					onOrderFinish(0, orderId, null, 6);
				}

				@Override
				public void onLePayFailure(int code, String info) {
					CommonUtility.showAnyKeyDismissFailedDialog(mContext, info);
				}
			});

		} catch(Exception ex) {
			Log.e(TAG, "====startLetvOrder===="+ex);
			showStartThirdPayFaild();
		}
	}

	/**
	 * Launches DangBeiPayActivity with request code 0, which onActivityResultForDangbei checks.
	 * The price is sent in yuan as text, and the product ID sent is the app's category ID.
	 */
	private static void startDangBeiOrder(String title, Double price, final String orderId, String productDesc) {
    	try {
			Intent intent3 = new Intent();
			intent3.setClass(mContext, DangBeiPayActivity.class);
			intent3.putExtra("PID", AppContext.getCategoryID() + "");
			intent3.putExtra("Pname", title);//title
			intent3.putExtra("Pprice", price + "");//金额：单位元
			intent3.putExtra("Pdesc", productDesc);
			intent3.putExtra("Pchannel", AppContext.getChannelID() + "");
			intent3.putExtra("order", orderId);
			intent3.putExtra("extra", AppContext.getsAppVersion());
			((Activity)mContext).startActivityForResult(intent3, 0);
		} catch(Exception e) {
    		showStartThirdPayFaild();
    	}
	}

	/**
	 * Succeeds only for request code 0 with RESULT_OK and a "back" extra of 1. The order ID comes
	 * from the returned Out_trade_no.
	 */
	private static void onActivityResultForDangbei(int requestCode, int resultCode, Intent data) {
	    if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String orderId = bundle.getString("Out_trade_no");
			int result = bundle.getInt("back");            //1代表支付成功
			if (result == 1) {
				onOrderFinish(0, orderId, null, 13);
			}
		}
    }

	/**
	 * Launches the cash-pay action with request code 6 and fields from signContent.
	 * chargingDuration defaults to -1 and cashAmt to "0" when missing.
	 */
	private static void startDomyOrder(String signContent, String orderId) {
		try {
			Intent intent = new Intent();
			JSONObject jsonData = JsonData.toJSONObject(signContent);
			intent.putExtra("cashAmt",JsonData.getString(jsonData, "cashAmt", "0"));
			intent.putExtra("productName",JsonData.getString(jsonData, "productName", null));
			intent.putExtra("chargingDuration",JsonData.getInt(jsonData, "chargingDuration", -1));
			intent.putExtra("appendAttr",JsonData.getString(jsonData, "appendAttr", null));
			intent.putExtra("partnerId",JsonData.getString(jsonData, "partnerId", null));
			intent.putExtra("packageName", CommonUtility.getPackageName(mContext));
			intent.putExtra("tradeNo",orderId);
			intent.putExtra("notifyUrl",JsonData.getString(jsonData, "notifyUrl", null));
			intent.putExtra("token",JsonData.getString(jsonData, "token", null));

			intent.setAction("com.hiveview.pay.cashpay");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			((Activity)mContext).startActivityForResult(intent, 6);
		} catch(Exception e) {
			showStartThirdPayFaild();
		}
    }
	
	/**
	 * Acts only on channel 1018 and request code 6. The result JSON must have code "N000000". The
	 * platform ID is its orderId, and our order ID is out_trade_no inside the nested appendAttr
	 * JSON, which is null if that JSON can't be read.
	 */
	private static void onActivityResultForDomy(int requestCode, int resultCode, Intent data) {
	    if (AppContext.getChannelID() == 1018) {
	    	if (requestCode==6 && data != null) {
	    		JSONObject jsonData = JsonData.toJSONObject(data.getStringExtra("payCashResult"));
	    		if (jsonData != null) {
		    		if ("N000000".equals(JsonData.getString(jsonData, "code", null))){
		    			final String platformId = JsonData.getString(jsonData, "orderId", null);
		    			JSONObject jsonData2 = JsonData.toJSONObject(JsonData.getString(jsonData, "appendAttr", null));
		    			final String orderId = jsonData2 != null ? JsonData.getString(jsonData2, "out_trade_no", null) : null;
		    			onOrderFinish(0, orderId, platformId, 12);
		    		}
	    		}
	    		
			}
		}
    }

	/**
	 * Starts payment when the payment package is installed, with the intent action taken from
	 * signContent or a default. If no activity handles that action, or the package is missing, the
	 * store page for the payment app opens instead. Only the first case asks for automatic
	 * download.
	 */
	private static void startHisenseOrder(String signContent) {

		JSONObject jsonData = JsonData.toJSONObject(signContent);
		boolean pkgExist = CommonUtility.checkPackageInfo(mContext, "com.hisense.hitv.payment");
		if (pkgExist) {
			Intent intent = new Intent();
			intent.setAction(JsonData.getString(jsonData, "action", "com.hisense.hitv.payment.QC"));
			intent.putExtra("platformId", "");
			intent.putExtra("appName", JsonData.getString(jsonData, "appName", null)); 			//版权方名称
			intent.putExtra("packageName", JsonData.getString(jsonData, "packageName", null));	//应用包名
			intent.putExtra("paymentMD5Key", JsonData.getString(jsonData, "paymentMD5Key", null)); //版权方计费标识
			intent.putExtra("tradeNum", JsonData.getString(jsonData, "tradeNum", null));		//版权方订单号
			intent.putExtra("goodsPrice", JsonData.getString(jsonData, "goodsPrice", null)); 			//商品价格
			intent.putExtra("goodsName", JsonData.getString(jsonData, "goodsName", null));		//商品名称
			intent.putExtra("alipayUserAmount", JsonData.getString(jsonData, "alipayUserAmount", "hsyzf@hisense.com")); //支付宝账号
			intent.putExtra("notifyUrl", JsonData.getString(jsonData, "notifyUrl", null));	//支付成功通知地址
			try {
				((Activity)mContext).startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "出现异常版本过低，进入市场升级");
				e.printStackTrace();
				Intent intent1 = new Intent(Intent.ACTION_VIEW);
				intent1.setData(Uri.parse("himarket://details?id=com.hisense.hitv.payment&isAutoDownload=1"));//isAutoDownload升级时自动下载
				((Activity)mContext).startActivity(intent1);
			}
		} else {
			Log.d("TAG", "未找到支付程序");
			Intent intent1 = new Intent(Intent.ACTION_VIEW);
			intent1.setData(Uri.parse("himarket://details?id=com.hisense.hitv.payment"));
			((Activity)mContext).startActivity(intent1);
		}
	}

    /**
     * resultCode -1 equals Activity.RESULT_OK. The request code is not checked. Only a payResult
     * of "TRADE_SUCCESS" completes the order, using the returned trade_no as the order ID.
     */
    private static void onActivityResultForHisense(int requestCode, int resultCode, Intent data){
		if(resultCode == -1){
			//"TRADE_SUCCESS"—支付成功
			String payResult = "" + data.getStringExtra("payResult");
			Log.e(TAG, "onActivityResultForHisense payResult is " + payResult);
			String hitvTradeNum = data.getStringExtra("trade_no");
			Log.e(TAG, "onActivityResultForHisense trade_no is " + hitvTradeNum);
			String tradeNum = hitvTradeNum;

			if(payResult.equals("TRADE_SUCCESS")) {
				//处理成功结果
				onOrderFinish(0, tradeNum, null, 8);
			}
		}
	}

	/**
	 * Initialises LenovoPayment, registers a callback and then pays. The callback removes itself
	 * after either outcome, so a later order registers a fresh one. Only success reaches
	 * onOrderFinish.
	 */
	private static void startSTVOrder(String productName, Double price, final String orderId, String productDesc) {

		String packageName = AppContext.getInstance().getPackageName();
		String notifyUrl = mContext.getResources().getString(R.string.stv_notifyUrl);

		try {
			final LenovoPayment stvPayUtility = LenovoPayment.getInstance();
			stvPayUtility.init(mContext);
			stvPayUtility.registerPayCallBack(new LenovoPayment.PayCallBack() {
				@Override
				public void onPaySuccess(String s) {
					stvPayUtility.unRegisterPayCallBack();
					onOrderFinish(0, orderId, null, 14);
				}

				@Override
				public void onPayFail(int i, String s) {
					stvPayUtility.unRegisterPayCallBack();
				}
			});

			stvPayUtility.pay(orderId, productName, price+"", productDesc, notifyUrl, packageName);
		} catch (Exception e) {
			showStartThirdPayFaild();
		}
	}
    
    /**
     * Hands the order to TCLConfig together with the selected product ID and the source page and
     * scene recorded by the entry points. A failed payment does nothing further here.
     */
    private static void startTCLOrder(String title, double price, final String orderId, String productId, String systemTime) {
    	try {
			TCLConfig.getInstance().startTCLOrder(title, price, orderId, productId, mSelectedProduct.getProductID(), systemTime, orderFromPage, orderScene, new TCLConfig.TCLPayListener() {
				@Override
				public void OnPayFinished(boolean success, String tradeNo) {
					if (success) {
						onOrderFinish(0, orderId, tradeNo, 11);
					}
				}
			});
		}catch (Exception e) {
			showStartThirdPayFaild();
		}
    }

	/**
	 * Only result 0 counts. It runs the success UI and then reports both our order ID and the
	 * platform's to the notify URL. Any other code, such as a Xiaomi error, is dropped.
	 */
	private static void onOrderFinish(int payResult, final String orderId, final String platformOrderId, int orderType) {
		if (payResult == 0) {
			qrcPaySuccess();
			updateOrderStatus(orderId, platformOrderId);
		}
	}

    //字符串处理函数	
	private static String getAliData(String strData, String flag) {
		// Returns the text between the first opening tag and the last matching closing tag.
		// Example: flag "<is_success>" in "...<is_success>T</is_success>..." gives "T". A missing
		// opening tag, or null or blank input, gives "".
		if (strData != null && strData.trim().length() > 0) {
			if (strData.indexOf(flag) < 0)
        		return "";
        	return strData.substring(strData.indexOf(flag) + flag.length(), strData.lastIndexOf(flag.replace("<", "</")));
		} else {
			return "";
		}
	}
	
	//字符串处理函数	
	private static String getWechatData(String strData, String flag) {
		if (strData != null && strData.trim().length() > 0) {
			if (strData.indexOf(flag) < 0)
				return "";
			// Cuts a fixed span: the start skips the flag's length plus 10 characters after its
			// first match, and the end stops 5 characters before its last match. It works only
			// when the response has that exact layout around the value.
			return strData.substring(strData.indexOf(flag) + flag.length() + 10, strData.lastIndexOf(flag) - 5);
		}
		else {
			return "";
		}
	}
	
	/**
	 * Point exchange request: method pay_point, with the product ID, the period in days and item
	 * type "4". The reply is parsed as PointOrderResultData.
	 */
	private static void sendPayByScoreRequest(Handler handler, String packageService, int packageDate) {
		Map<String, String> params = new HashMap<>();
		params.put("method", "pay_point");
		params.put("item_id", packageService);
		params.put("item_time", "" + packageDate);
		params.put("item_type", "4");

		HttpUtility.sendRequest(handler, HttpURL.ORDER_URL, params, new PointOrderResultData());
	}

	private static void payByWallet(Handler handler, String packageService, int packageDate){
        Map<String, String> params = new HashMap<>();
        params.put("method", "pay_balance");
        params.put("item_id", packageService);
        params.put("item_time", "" + packageDate);
        params.put("item_type", "4");

        HttpUtility.sendRequest(handler, HttpURL.ORDER_URL, params, new CommonResultData());
    }

	/**
	 * Confirms a completed channel payment. There is no handler, so the response is never read.
	 */
	private static void updateOrderStatus(String orderNo, String platformOrder) {

		Map<String, String> params = new HashMap<>();
		params.put("order_id", orderNo);
		params.put("platform_order_id", platformOrder);

		HttpUtility.sendRequest(null, HttpURL.ORDER_NOTIFY_URL, params, null);
	}

	/**
	 * Recent-order query used by findOrderList; the reply is parsed as OrderRecordData.
	 */
	private static void sendGetRecentOrdersRequest(Handler handler) {

		Map<String, String> params = new HashMap<>();
		params.put("method", "recent");

		HttpUtility.sendRequest(handler, HttpURL.ORDER_LIST_URL, params, new OrderRecordData());
	}

	/**
	 * Server order creation for channel SDKs. order_type carries the pay type chosen in
	 * clickCommonOrderSelectProduct, and pay_balance is sent as the double's text, for example
	 * "0.0".
	 */
	private static void sendCreateOrderRequest(Handler handler, String categoryId, String itemTime, double payCoupon, int payChannel) {

		Map<String, String> params = new HashMap<>();
		params.put("method", "create");
		params.put("item_id", categoryId);
		params.put("item_time", itemTime);
		params.put("item_type", "4");
		
		params.put("order_type", payChannel + "");
		params.put("pay_balance", payCoupon+"");

		HttpUtility.sendRequest(handler, HttpURL.ORDER_URL, params, new AliOrderData());
	}

	/**
	 * Creates one order with several payment methods: channels is a semicolon-separated list of
	 * types, here "0;1". The reply lists one SignInfo per type.
	 */
	private static void sendCreateMultipleOrderInfoRequest(Handler handler, String channels, String categoryId, int itemTime) {

		Map<String, String> params = new HashMap<>();
		params.put("method", "create_multi");
		params.put("product_id", categoryId);
		params.put("order_type",channels);
		params.put("order_time", itemTime + "");

		HttpUtility.sendRequest(handler, HttpURL.CREATE_ORDER, params, new CreateMultipleOrderInfo());
	}

	/**
	 * Maps a category number to a product ID. Category 30 and any unlisted number both give 2.
	 */
	public static int getProductIdByCategoryId(String categoryId) {

		switch (CommonUtility.toInteger(categoryId)) {
		case 1:		//运动
			return 4;
		case 2:		//电影
			return 10;
		case 3:		//电视剧
			return 14;
		case 4:		//教育
			return 16;
		case 5:		//综艺娱乐
			return 17;
		case 6:		//新闻资讯
			return 5;
		case 7:		//生活生态
			return 15;
		case 8:		//金融理财
			return 13;
		case 9:		//军事
			return 7;
		case 10:	//汽车
			return 8;
		case 11:	//动漫
			return 18;
		case 12:	//音乐
			return 12;
		case 13:	//其他类型
			return 6;
		case 14:	//购物
			return 9;
		case 15:	//宗教
			return 11;
		case 16:	//纪实·伦理
			return 3;
		case 30:	//OTT
			return 2;
		default:
			return 2;
		}
	}
	
	/**
	 * Generic failure shown when a channel SDK can't be started, using the context from the latest
	 * entry call.
	 */
	private static void showStartThirdPayFaild()
	{
		CommonUtility.showAnyKeyDismissFailedDialog(mContext, mContext.getResources().getString(R.string.error_third_pay));
	}
	
}
