/*
 * Serves as the shared base for the app's tab fragments, supplying dialog builders, a loading
 * spinner, fragment switching and the payment dialogs. onCreateView must run first: it creates
 * mHandler, inflates the subclass layout, loads the theme id once per process and registers the
 * fragment with TabManager and, when hosted by MainActivity, as its MinaListener. The payment flow
 * runs from showOrderSure, which sets selectProductID, through the code that handles the reply,
 * into showPayDialog or showAliPayDialog. Those store the open pay dialog in the shared dialog
 * field, request QR images or score prices, and poll for the order until OrderResult or
 * doServerCallBack closes it.
 */
package com.selrito.androidtv;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.data.FavoriteItem;
import com.selrito.androidtv.data.ProductItem;
import com.selrito.androidtv.data.ProgramItem;
import com.selrito.androidtv.data.QrcCodeImageItem;
import com.selrito.androidtv.data.QrcCodeImageItemList;
import com.selrito.androidtv.person.LoginFragment;
import com.selrito.androidtv.person.RegisterFragment;
import com.selrito.androidtv.utility.AliTestUtility;
import com.selrito.androidtv.utility.AliYunUtility;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.utility.ConfigUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.TestUtility;
import com.syvivel.leisureTime.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public abstract class CommonFragment extends Fragment implements MinaListener {
	/**
	 * Tab header views looked up in the hosting activity, not in mView; onDestroyView dereferences
	 * all four, so they must have been found there.
	 */
	protected TextView mTabHot = null;
	protected TextView mTabCat = null;
	protected TextView mTabPer = null;
	protected TextView mTabInf = null;

	/**
	 * Created in onCreateView with this fragment; every auto-closing dialog posts its dismiss
	 * runnable here and every network request gets it as the reply target, so it must exist before
	 * any dialog or request is started.
	 */
	protected CommonFragmentHandler mHandler = null;
	/**
	 * Product whose price and time lists drive the QR requests and price labels; set by the
	 * five-argument showPayDialog and by showAliPayDialog before any of their handlers read it.
	 */
	protected ProductItem mItem = null;

	/**
	 * Root view inflated from the subclass layout id; the menu height setters search for their
	 * text views inside it.
	 */
	protected View mView = null;
	/**
	 * The single spinner shared by showProgess and dismissProgess; it is null whenever none has
	 * been created or after a successful dismiss.
	 */
	private ProgressDialog mProgressDialog = null;
	/**
	 * Snapshot of the stored account taken when a pay dialog opens; the payment menu handlers
	 * change its payment type and write it back.
	 */
	private AccountData mAccountData = null;
	protected QrcCodeImageItemList mQrcImageList = new QrcCodeImageItemList();
	/**
	 * Points shown on the pay dialog and compared with the first score price before any score
	 * payment is sent; chang replaces it.
	 */
	private int mUserScore = 0;

	/**
	 * Chosen product name and id, set by showOrderSure; selectProductID is sent with score
	 * payments and score price requests.
	 */
	protected String selectProductName = null;
	protected String selectProductID = null;

	/**
	 * Price and score-option labels belonging to whichever pay dialog was opened last; they are
	 * reassigned on each open.
	 */
	protected TextView firstPrice = null;
	protected TextView secondPrice = null;
	protected TextView thirdPrice = null;
	protected TextView firstScorePaymentContext = null;
	protected TextView secondScorePaymentContext = null;
	protected TextView thirdScorePaymentContext = null;

	/**
	 * QR image views of showPayDialog; the pay type branches show the Ali set or the WeChat set
	 * and hide the other.
	 */
	protected ImageView aliFirstImage = null;
	protected ImageView aliSecondImage = null;
	protected ImageView aliThirdImage = null;
	protected ImageView wechatFirstImage = null;
	protected ImageView wechatSecondImage = null;
	protected ImageView wechatThirdImage = null;
	protected LinearLayout seconImageContainerDivider = null;
	protected LinearLayout thirdImageContainer = null;
	protected LinearLayout seconScoreContainerDivider = null;
	protected LinearLayout thirdScorePaymentMenu = null;
	protected String orderProgramID = null;
	/**
	 * Device number forwarded with every QR and pay request; stored by the pay dialog entry
	 * points.
	 */
	private int deviceId;
	/**
	 * The pay dialog currently or most recently open; findOrderList, chang, OrderResult and
	 * doServerCallBack all act on it, so they rely on a pay dialog having been opened first.
	 */
	private Dialog dialog;
	private LayoutInflater inflate;
	/**
	 * Score price entries read by index 0 to 2 in the score menu handlers; this class never
	 * creates it and only clears it when it is non-null.
	 */
	protected ArrayList<QrcCodeImageItem> qrcCodeImageItemList;

	/**
	 * What-codes handed with mHandler to the network helpers so that the subclass's handleMessage
	 * can tell which request a reply answers.
	 */
	protected static final int REQUEST_QRCODE_IMAGE_PROGRAME = 9002;
	protected static final int REQUEST_QRCODE_IMAGE_CATEGORY = 9004;
	protected static final int REQUEST_QRCODE_IMAGE_PACKAGE = 9005;
	protected static final int REQUEST_ALIPAY_QRCODE_IMAGE_PACKAGE = 9008;
	protected static final int REQUEST_ALIPAY_QRCODE_IMAGE_PACKAGE_YUN = 9013;
	protected static final int REQUEST_WECHAT_QRCODE_IMAGE_PACKAGE = 9009;
	protected static final int ACTION_GET_IMAGE = 9000;
	protected static final int ACTION_GET_ACCOUNT_SCORE = 9001;
	protected static final int REQUEST_PRICE_BY_SCORE_PACKAGE = 9010;
	protected static final int ACTION_GET_PACKAGE_PRICE = 9003;
	protected static final int ACTION_GET_PACKAGE_PRICE_PERSON_lll = 9006;
	protected static final int ACTION_GET_PACKAGE_PRICE_RECENT = 9011;
	protected static final int ACTION_GET_PACKAGE_PRICE_NO_LOGIN = 9012;
	protected static final int PAY_BY_SCORE = 9007;
	protected static final int CREATE_ORDER = 7791;
	/**
	 * Flags for showCommonReminderDialog; values 1, 2 and 4 plus the literal 5 are the only ones
	 * it branches on.
	 */
	protected static final int DLG_FLAG_COMMON = 1;
	protected static final int DLG_FLAG_LOGIN_REG = 2;
	protected static final int DLG_FLAG_LOGIN_REG_BACK = 3;
	protected static final int DLG_FLAG_FAVORITE = 4;
	/**
	 * Action string broadcast by OrderResult after a successful payment.
	 */
	public static final String updateACTION = "cn.program.broadcastreceiverregister.SENDBROADCAST";
	public static final String updateLogin = "cn.login.broadcastreceiverregister.SENDBROADCAST";
	protected static final int USER_DEVICE_LOGIN = 7790;
	protected static final int FIND_ORDER_LIST = 9014;
	/**
	 * Reset to false each time onCreateView runs.
	 */
	protected boolean isOrderInRecent = false;
	/**
	 * Static, so every fragment instance sees the value loadconfig set; it stays null when the
	 * config index is 0 or unmatched.
	 */
	protected static String theme_id = null;
	/**
	 * Static guard making loadconfig read the raw resource at most once per process; it is set
	 * only after a successful parse.
	 */
	private static boolean isload = false;
	public static boolean isAli=false;

	/**
	 * Not the framework override: the extra layoutId parameter means subclasses call this from
	 * their own onCreateView and return its result.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutId) {
		// The base call's return value is discarded; the view returned is the one inflated below.
		super.onCreateView(inflater, container, savedInstanceState);
		this.inflate = inflater;
		isOrderInRecent = false;
		// The handler is created before loadconfig and before anything else can post to it; a new
		// one replaces any earlier one on each view creation.
		mHandler = new CommonFragmentHandler(this);
		mView = inflater.inflate(layoutId, container, false);
		// Only IOException and FileNotFoundException are caught; a non-numeric or missing second
		// config line raises NumberFormatException, which propagates out of this method.
		try {
			loadconfig();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Tabs belong to the activity layout, so they are looked up through getActivity() rather
		// than mView.
		mTabHot = (TextView) getActivity().findViewById(R.id.tab_hot);
		mTabCat = (TextView) getActivity().findViewById(R.id.tab_category);
		mTabPer = (TextView) getActivity().findViewById(R.id.tab_person);
		mTabInf = (TextView) getActivity().findViewById(R.id.tab_information);

		// Records this fragment as the most recent tab fragment in TabManager each time its view
		// is built.
		TabManager.setLastTabFragment(this);

		// Registers this fragment with MainActivity so that doServerCallBack is invoked on it;
		// other hosts skip the registration.
		FragmentActivity temp = getActivity();
		if (temp instanceof MainActivity) {
			((MainActivity) temp).setMinaLicenser(this);
		}

		return mView;
	}

	/**
	 * Reads line two of the raw config resource as an integer and maps it to the static theme_id.
	 * The first line is read and discarded. Index 0 clears theme_id, indices 1 to 16 each set a
	 * fixed string, and any other value leaves the previous value unchanged. For example, a second
	 * line of 6 sets theme_id to "5".
	 */
	private void loadconfig() throws IOException {
		// Skipped once isload is true, so later instances reuse the static theme_id.
		if (!isload) {
			InputStream inputStream = getActivity().getResources()
					.openRawResource(R.raw.config);
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream));
			// Discards the first line; only the second line is used.
			br.readLine();
			// Integer.valueOf throws NumberFormatException when readLine returns null or text that
			// is not an integer.
			int index = Integer.valueOf(br.readLine());
			// The mapping for indices 1 to 16 is the same table catToTheme uses; keep the two in
			// step when one changes.
			switch (index) {
			case 0:
				theme_id = null;
				break;
			case 1:
				theme_id = "4";
				break;
			case 2:
				theme_id = "10";
				break;
			case 3:
				theme_id = "14";
				break;
			case 4:
				theme_id = "16";
				break;
			case 5:
				theme_id = "17";
				break;
			case 6:
				theme_id = "5";
				break;
			case 7:
				theme_id = "15";
				break;
			case 8:
				theme_id = "13";
				break;
			case 9:
				theme_id = "7";
				break;
			case 10:
				theme_id = "8";
				break;
			case 11:
				theme_id = "18";
				break;
			case 12:
				theme_id = "12";
				break;
			case 13:
				theme_id = "6";
				break;
			case 14:
				theme_id = "9";
				break;
			case 15:
				theme_id = "11";
				break;
			case 16:
				theme_id = "3";
				break;
			default:// 当找不到对应栏目时，theme_id为空
				break;
			}
			// The reader is closed before the stream; isload is set only when parsing reaches this
			// point.
			br.close();
			inputStream.close();
			isload = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the analytics session
		// spans the time the fragment is resumed.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroyView() {
		// Clears any key listeners subclasses placed on the tabs before the references are
		// dropped, so the activity's tab views keep no callback into this destroyed view.
		mTabHot.setOnKeyListener(null);
		mTabCat.setOnKeyListener(null);
		mTabPer.setOnKeyListener(null);
		mTabInf.setOnKeyListener(null);

		mTabHot = null;
		mTabCat = null;
		mTabPer = null;
		mTabInf = null;
		super.onDestroyView();
		// Removing every pending callback cancels the queued auto-dismiss runnables. After this,
		// mHandler is null, so the auto-closing dialogs and the network requests can only be
		// started between onCreateView and onDestroyView.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	/**
	 * Every concrete fragment must implement this; the what-codes above are the ones this class
	 * passes alongside mHandler to the network helpers.
	 */
	public abstract void handleMessage(Message msg);

	/**
	 * Common-flag error dialog that hides the login and register row and closes itself after 3000
	 * ms.
	 */
	protected void showErrorDialog(String message) {
		showCommonReminderDialog(getString(R.string.dlg_response_title),
				message, null, DLG_FLAG_COMMON, true, false, false, 3000);
	}

	/**
	 * Same as the one-argument form but with a caller-chosen auto-close delay in milliseconds.
	 */
	protected void showErrorDialog(String message, int time) {
		showCommonReminderDialog(getString(R.string.dlg_response_title),
				message, null, DLG_FLAG_COMMON, true, false, false, time);
	}

	/**
	 * flag==1:屏蔽注册，登录按键. flag==0:正常显示注册，登录.flag==2:注册，登录按键响应.flag==5:屏蔽登陆按键.
	 * */
	protected void showErrorDialog(String message, int time, int flag) {
		// Forwards the flag unchanged; values other than 1, 2, 4 and 5 leave both buttons visible,
		// as flag 2 does.
		showCommonReminderDialog(getString(R.string.dlg_response_title),
				message, null, flag, true, false, false, time);
	}

	/**
	 * Message-only dialog with the title and end text hidden, sized to the screen and closed after
	 * 3000 ms.
	 */
	protected void showNotFoundDialog(String message) {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_pay_result_notify_layout);

		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		// Every dialog builder in this class sets 0.9 window alpha the same way, making the dialog
		// slightly see-through.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		TextView titleView = (TextView) dialog
				.findViewById(R.id.dlg_title_textview);
		TextView contentView = (TextView) dialog
				.findViewById(R.id.dlg_pay_result_content_textview);
		TextView endView = (TextView) dialog.findViewById(R.id.dlg_common_end);
		endView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
		contentView.setText(message);
		// 按屏幕宽高的比例设置dialog大小
		DisplayMetrics metrics = new DisplayMetrics();
		// Size is derived from the display: on a 1920 by 1080 screen, width = 1920 * 2 / 3 = 1280
		// and height = 1080 / 2 = 540, applied to the content container.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mContenContainer.setLayoutParams(params);

		// The dismiss runnable is posted before show(); it checks isShowing and swallows any
		// exception, so a dialog already closed by the user or a window already gone is ignored.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {

				}
			}
		}, 3000);
		dialog.show();
	}

	/**
	 * Shows the error text in the no-input layout and closes it after 3000 ms; unlike the others,
	 * no screen-based size is applied.
	 */
	protected void showNoInputErrorDialog(String message) {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_no_input_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		TextView errorMessage = (TextView) dialog
				.findViewById(R.id.error_message_display_view);
		errorMessage.setText(message);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {

				}
			}
		}, 3000);
		dialog.show();
	}

	/**
	 * Fixed-content confirmation that the password reset succeeded, closed after 3000 ms.
	 */
	protected void showPwdResetSuccessDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_pwd_reset_success_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {

				}
			}
		}, 3000);
		dialog.show();
	}

	/**
	 * Fixed-content wrong-password notice, closed after 3000 ms.
	 */
	protected void showPasswordErrorDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_password_error_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {

				}
			}
		}, 3000);
		dialog.show();
	}

	/**
	 * Creates a spinner only when none is on screen, so repeated calls do not stack spinners.
	 */
	protected void showProgess() {
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = ProgressDialog.show(getActivity(), null, null);
			mProgressDialog.setCancelable(false);
			// The content is replaced after show() with the loading layout; setCancelable(false)
			// stops the back key from closing it, so only dismissProgess removes it.
			mProgressDialog.setContentView(R.layout.loading);
		}
	}

	/**
	 * No-op when no spinner is showing; on success the reference is cleared so the next
	 * showProgess builds a fresh one.
	 */
	protected void dismissProgess() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Replaces the main content area with newFragment, optionally on the back stack with no name.
	 */
	protected void switchFragment(Fragment newFragment, boolean isBackStack) {
		switchFragment(newFragment, isBackStack, null);
	}

	/**
	 * Blackens the video view background, then replaces R.id.main_content. A LoginFragment is
	 * tagged "loginfragment" so it can later be found by that tag; other fragments get no tag.
	 */
	protected void switchFragment(Fragment newFragment, boolean isBackStack,
			String stackName) {
		TabManager.setVideoViewBackgroudBlack();
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		if (newFragment instanceof LoginFragment) {
			ft.replace(R.id.main_content, newFragment, "loginfragment");
		} else {

			ft.replace(R.id.main_content, newFragment);

		}
		Log.e("fragment", "dd");

		// Apply the transaction
		if (isBackStack) {
			// With a back-stack entry the back key restores the previous fragment; without one the
			// replaced fragment is simply gone.
			ft.addToBackStack(stackName);
		}
		// commit() schedules the transaction rather than running it at once.
		ft.commit();
	}

	/**
	 * Builds the general reminder dialog: title, content and optional end text, a login button
	 * that moves to the person tab's LoginFragment, and a second button that only closes. flag
	 * picks which buttons show. isAutoClose dismisses after time ms. isBackToCat switches to the
	 * category tab on any dismissal. isDulpLogin is not read.
	 */
	public void showCommonReminderDialog(String titleString,
			String contentString, String endString, int flag,
			boolean isAutoClose, boolean isBackToCat, boolean isDulpLogin,
			int time) {

		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_common_reminder_layout);

		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		TextView title = (TextView) dialog
				.findViewById(R.id.dlg_common_title_textview);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);

		title.setText(titleString);
		// 按屏幕宽高的比例设置dialog大小
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mContenContainer.setLayoutParams(params);

		TextView context = (TextView) dialog
				.findViewById(R.id.dlg_common_content_textview);
		context.setText(contentString);

		TextView end = (TextView) dialog.findViewById(R.id.dlg_common_end);
		// A null end text is shown as an empty string rather than passed to setText.
		if (endString == null) {
			end.setText("");
		} else {
			end.setText(endString);
		}
		LinearLayout mLoginRegContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_common_login_reg_container);
		final TextView login = (TextView) dialog
				.findViewById(R.id.dlg_common_login);

		// Switches to the person tab showing a new LoginFragment, then closes this dialog.
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TabManager.changeTab(getActivity(), "person",
						new LoginFragment());
				dialog.dismiss();
			}
		});

		final TextView okview = (TextView) dialog
				.findViewById(R.id.dlg_common_register);
		// Despite the register id, this button only closes the dialog; flag 5 relabels it as the
		// confirm button.
		okview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// DLG_FLAG_COMMON and DLG_FLAG_FAVORITE hide the whole button row, DLG_FLAG_LOGIN_REG
		// keeps both buttons, and 5 hides only the login button.
		if (flag == DLG_FLAG_COMMON) {
			mLoginRegContainer.setVisibility(View.GONE);
		} else if (flag == DLG_FLAG_LOGIN_REG) {
		} else if (flag == DLG_FLAG_FAVORITE) {
			mLoginRegContainer.setVisibility(View.GONE);
		} else if (flag == 5) {
			login.setVisibility(View.GONE);
			okview.setText("确 定");
		}

		// The auto-close runnable goes through mHandler, so onDestroyView cancels it along with
		// the other pending messages.
		if (isAutoClose) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} catch (Exception e) {

					}
				}
			}, time);
		}

		// The listener fires on every kind of dismissal, including the auto-close above and the
		// two buttons, so each path returns to the category tab.
		if (isBackToCat) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					TabManager.changeTab(getActivity(), "category",
							new CategoryFragment());
				}
			});
		}
		dialog.show();
	}

	/**
	 * Clears the stored routing fields, then removes this fragment and forces the transaction to
	 * run at once. The account is cleared first, while getActivity() still returns the host.
	 */
	public void onBackPressed() {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		setAccountDataNull();

		ft.remove(this);
		ft.commit();
		// executePendingTransactions applies the removal synchronously instead of waiting for the
		// next main-loop pass.
		fragmentManager.executePendingTransactions();
	}

	/**
	 * Login-or-register prompt bound to a product id. The register button asks for that product's
	 * prices without login, and the login button opens LoginFragment on the back stack.
	 */
	public void showRegisterRemindDialog(final String pid) {

		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_login_reg_layout);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		// 按屏幕宽高的比例设置dialog大小
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mContenContainer.setLayoutParams(params);
		TextView register = (TextView) dialog
				.findViewById(R.id.dlg_login_reg_register);
		// Shows the spinner and disables the shared click gate before requesting prices; both must
		// be undone by whatever handles ACTION_GET_PACKAGE_PRICE_NO_LOGIN.
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgess();
				HttpUtility.setClickable(false);
				new HttpUtility().getProducts(mHandler,
						ACTION_GET_PACKAGE_PRICE_NO_LOGIN, pid);
				dialog.dismiss();
			}

		});

		TextView login = (TextView) dialog
				.findViewById(R.id.dlg_login_reg_login);

		// Marks the person tab as selected and pushes LoginFragment with "one" set to "login5" and
		// "from_tab_name" set to "category", so the login screen can be left with the back key.
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("one", "login5");
				LoginFragment fragment = new LoginFragment();
				bundle.putString("from_tab_name", "category");
				TabManager.updateTabSelected(getActivity(), "person");
				fragment.setArguments(bundle);
				switchFragment(fragment, true);
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Variant without a product. Register pushes a RegisterFragment and login pushes a
	 * LoginFragment, both on the back stack with "from_tab_name" set to "category".
	 */
	public void showRegisterRemindDialog() {

		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_login_reg_layout);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		// 按屏幕宽高的比例设置dialog大小
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mContenContainer.setLayoutParams(params);

		TextView register = (TextView) dialog
				.findViewById(R.id.dlg_login_reg_register);
		// The shared layout's register label is replaced with the register string resource in this
		// variant.
		register.setText(getString(R.string.person_menu_register));

		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				RegisterFragment fragment = new RegisterFragment();
				bundle.putString("from_tab_name", "category");
				TabManager.updateTabSelected(getActivity(), "person");
				fragment.setArguments(bundle);
				switchFragment(fragment, true);
				dialog.dismiss();
			}
		});

		TextView login = (TextView) dialog
				.findViewById(R.id.dlg_login_reg_login);

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("one", "login5");
				LoginFragment fragment = new LoginFragment();

				bundle.putString("from_tab_name", "category");

				TabManager.updateTabSelected(getActivity(), "person");
				fragment.setArguments(bundle);
				switchFragment(fragment, true);
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Prompt used from the information screens. Register requests the theme's products for
	 * productId without login and without a spinner. Login changes to the person tab through
	 * TabManager instead of pushing onto the back stack.
	 */
	public void showRegisterRemindDialogFromInfo(final String productId) {

		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_login_reg_layout);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		// 按屏幕宽高的比例设置dialog大小
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mContenContainer.setLayoutParams(params);
		TextView register = (TextView) dialog
				.findViewById(R.id.dlg_login_reg_register);
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No showProgess or click-gate change here, unlike the product-id variant of
				// showRegisterRemindDialog.
				new HttpUtility().getThemeProducts(mHandler,
						ACTION_GET_PACKAGE_PRICE_NO_LOGIN, productId);
				dialog.dismiss();
			}
		});

		TextView login = (TextView) dialog
				.findViewById(R.id.dlg_login_reg_login);
		login.setText(getString(R.string.person_menu_login));

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only "one" is set on the arguments; no "from_tab_name" is passed in this
				// variant.
				Bundle bundle = new Bundle();
				bundle.putString("one", "login5");
				LoginFragment login = new LoginFragment();
				login.setArguments(bundle);
				TabManager.changeTab(getActivity(), "person", login);

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Product-less information prompt; both buttons change tabs through TabManager, register under
	 * the "person_reg" name.
	 */
	public void showRegisterRemindDialogFromInfo() {

		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_login_reg_layout);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		// 按屏幕宽高的比例设置dialog大小
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mContenContainer.setLayoutParams(params);

		TextView register = (TextView) dialog
				.findViewById(R.id.dlg_login_reg_register);
		register.setText(getString(R.string.person_menu_register));

		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TabManager.changeTab(getActivity(), "person_reg",
						new RegisterFragment());

				dialog.dismiss();
			}
		});

		TextView login = (TextView) dialog
				.findViewById(R.id.dlg_login_reg_login);
		login.setText(getString(R.string.person_menu_login));

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("one", "login5");
				LoginFragment login = new LoginFragment();
				login.setArguments(bundle);
				TabManager.changeTab(getActivity(), "person", login);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Callback from MainActivity through MinaListener: closes the pay dialog and, on a program
	 * detail screen, grants the program permission. dialog is null until a pay dialog has been
	 * opened, hence the check.
	 */
	@Override
	public void doServerCallBack() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// getmPrgItem returns null in this class, so this branch needs ProgramDetailPlayFragment
		// to override both accessors.
		if (this instanceof ProgramDetailPlayFragment) {
			ProgramItem prgItem = getmPrgItem();
			prgItem.setHasPermission(true);
			setmPrgItem(prgItem);
		}
	}

	/**
	 * Empty default; only subclasses that hold a program item do anything here.
	 */
	public void setmPrgItem(ProgramItem mPrgItem) {

	}

	public ProgramItem getmPrgItem() {
		return null;
	}

	/**
	 * One poll step. It asks the server for the order list only while the pay dialog is showing,
	 * with the reply coming back as FIND_ORDER_LIST. dialog must already have been set by a pay
	 * dialog.
	 */
	public void findOrderList() {
		if (dialog.isShowing()) {
			HttpUtility http = new HttpUtility();
			http.getOrderList(mHandler,FIND_ORDER_LIST);
		}
	}

	/**
	 * Handles the order poll result. Any message other than "success" is ignored, and a null mess
	 * throws on equals.
	 */
	public void OrderResult(String mess) {
		if (mess.equals("success")) {
			// When HttpUtility.getAuon() is false, the pay dialog is closed and a 10-second flag-5
			// success notice is shown. The click gate is reopened and updateACTION is broadcast so
			// listeners can refresh.
			if (!HttpUtility.getAuon()) {
				dialog.dismiss();
				showErrorDialog(getActivity().getString(R.string.dlg_pay_success_content),10000, 5);
				HttpUtility.setClickable(true);
				getActivity().sendBroadcast(
						new Intent(CommonFragment.updateACTION));
			} else {
				// When getAuon() is true, the pay dialog is closed only if the host is
				// MainActivity, which then shows its binding dialog; other hosts leave it open.
				if (getActivity() instanceof MainActivity) {
					dialog.dismiss();
					((MainActivity) getActivity()).showBindingDialog();
				}
			}
		}
	}

	/**
	 * Stores the product and device number before delegating, because the delegate's initial QR
	 * requests read mItem and deviceId.
	 */
	public void showPayDialog(String name, int userScore, final int orderType,
			ProductItem ItemList, int device_id) {
		// Overwrites any product left from an earlier dialog.
		mItem = ItemList;
		deviceId = device_id;
		showPayDialog(name, userScore, orderType);
	}

	/**
	 * 支付二维码弹出框
	 * */
	public void showPayDialog(String name, int userScore, final int orderType) {
		// Opens the QR pay dialog for orderType 0 (Ali), 1 or 2 (WeChat); any other value takes
		// the WeChat request path below with no method highlighted. The dialog is saved in the
		// shared field, QR images for both price tiers are requested, and a poll starts every 5 s
		// until the dialog closes.
		mUserScore = userScore;
		// Stale score entries from a previous dialog are dropped before new ones can arrive.
		if (qrcCodeImageItemList != null) {
			qrcCodeImageItemList.clear(); // 清空数据
		}

		// Ensures a push client id is cached in HttpUtility before any pay request needs it.
		if (HttpUtility.getClientID() == null) {
			HttpUtility.setClientID(PushManager.getInstance().getClientid(
					getActivity()));
		}
		// Fresh account snapshot; the menu handlers update and save this copy.
		mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());

		// Assigned to the shared field, replacing any earlier pay dialog, so findOrderList, chang
		// and OrderResult act on this one from now on.
		dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_pay_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);

		// The spinner is dismissed and reopened after the dialog is shown so that it sits on top
		// of the pay dialog; it stays up until the subclass handles the QR reply.
		dialog.show();
		dismissProgess();
		showProgess();
		// Back-key hook that logs out an incomplete user. When there is neither a stored user name
		// nor a once-user, or the stored name's length is not exactly 11, the token is cleared and
		// the name, password and auto-login are wiped from storage.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				AccountData mAccountData = ConfigUtility
						.readCurrentUserAccount(getActivity());
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& ((mAccountData.getUserName() == null && LoginFragment
								.getOnceUser() == null) || (mAccountData
								.getUserName() != null && mAccountData
								.getUserName().length() != 11))) {
					HttpUtility.setToken(null);
					mAccountData.setUserName(null);
					mAccountData.setPassword(null);
					mAccountData.setAutoLogin(false);
					ConfigUtility.saveCurrentUserAccount(getActivity(),
							mAccountData);
				}
				// Returning false lets the dialog's normal back handling still dismiss it after
				// the cleanup.
				return false;
			}
		});

		LinearLayout payContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_container);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		payContainer.setLayoutParams(params);

		TextView titleTextView = (TextView) dialog
				.findViewById(R.id.order_type_title);
		if (name != null && name.length() > 0) {
			titleTextView.setText(name);
		}
		TextView accountTextView = (TextView) dialog
				.findViewById(R.id.pay_member_account);
		// These labels are stored in fields so that the subclass can fill in prices when the
		// replies arrive.
		firstPrice = (TextView) dialog.findViewById(R.id.order_type_title_first);
		secondPrice = (TextView) dialog
				.findViewById(R.id.order_type_title_second);
		thirdPrice = (TextView) dialog.findViewById(R.id.order_type_title_third);

		aliFirstImage = (ImageView) dialog
				.findViewById(R.id.ali_pay_first_2dimage);
		aliSecondImage = (ImageView) dialog
				.findViewById(R.id.ali_pay_second_2dimage);
		aliThirdImage = (ImageView) dialog
				.findViewById(R.id.ali_pay_third_2dimage);
		wechatFirstImage = (ImageView) dialog
				.findViewById(R.id.wechat_pay_first_2dimage);
		wechatSecondImage = (ImageView) dialog
				.findViewById(R.id.wechat_pay_second_2dimage);
		wechatThirdImage = (ImageView) dialog
				.findViewById(R.id.wechat_pay_third_2dimage);
		// 第一级
		final LinearLayout alipayContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_menu_alipay_container);
		final LinearLayout scoreContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_menu_score_container);
		final LinearLayout wechatContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_menu_wechat_container);

		final LinearLayout paymentImageContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_2dimage_container);
		final LinearLayout scorePaymentContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_content_score_container);
		final LinearLayout firstImageContainer = (LinearLayout) dialog
				.findViewById(R.id.first_payment_image);
		final LinearLayout secondImageContainer = (LinearLayout) dialog
				.findViewById(R.id.second_payment_image);
		thirdImageContainer = (LinearLayout) dialog
				.findViewById(R.id.third_payment_image);
		seconImageContainerDivider = (LinearLayout) dialog
				.findViewById(R.id.second_image_container_divider);

		TextView accountScore = (TextView) dialog
				.findViewById(R.id.pay_score_text_view);
		accountScore.setText(mUserScore + "");

		// 积分支付
		final LinearLayout firstScorePaymentMenu = (LinearLayout) dialog
				.findViewById(R.id.first_score_payment_container);
		final LinearLayout secondScorePaymentMenu = (LinearLayout) dialog
				.findViewById(R.id.second_score_payment_container);
		thirdScorePaymentMenu = (LinearLayout) dialog
				.findViewById(R.id.third_score_payment_container);
		seconScoreContainerDivider = (LinearLayout) dialog
				.findViewById(R.id.second_score_payment_divider);
		firstScorePaymentContext = (TextView) dialog
				.findViewById(R.id.order_score_title_first);
		secondScorePaymentContext = (TextView) dialog
				.findViewById(R.id.order_score_title_second);
		thirdScorePaymentContext = (TextView) dialog
				.findViewById(R.id.order_score_title_third);
		// Score tier 1. The score label's number is parsed from the text before "学分": for "120学分",
		// substring(0, 3) gives 120. If the label lacks "学分", indexOf returns -1 and substring
		// throws.
		firstScorePaymentMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The balance is compared with entry 0's price, so qrcCodeImageItemList must
				// already hold the score prices; a short list or a non-numeric price throws.
				if (mUserScore < Integer.parseInt(qrcCodeImageItemList.get(0)
						.getmPrice())) {
					showScoreInsufficientDialog();
				} else if (HttpUtility.isClickable()) {
					HttpUtility.setClickable(false);
					showProgess();
					// The click gate is closed and the spinner shown before the request, then the
					// pay dialog closes; the PAY_BY_SCORE handler must reopen the gate.
					new HttpUtility().payByScore(mHandler, PAY_BY_SCORE,
							4,
							qrcCodeImageItemList.get(0).getmTime(),
							selectProductID, Integer.parseInt(
									firstScorePaymentContext.getText()
											.toString().substring(
													0,
													firstScorePaymentContext
															.getText()
															.toString()
															.indexOf("学分"))));
					dialog.dismiss();

				}
			}
		});
		// Score tier 2: entry 1's time is sent, and the amount is parsed from the second score
		// label.
		secondScorePaymentMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mUserScore < Integer.parseInt(qrcCodeImageItemList.get(0)
						.getmPrice())) {
					showScoreInsufficientDialog();
				} else if (HttpUtility.isClickable()) {
					HttpUtility.setClickable(false);
					showProgess();
					new HttpUtility().payByScore(mHandler, PAY_BY_SCORE,
							4,
							qrcCodeImageItemList.get(1).getmTime(),
							selectProductID, Integer.parseInt(
									secondScorePaymentContext
											.getText()
											.toString()
											.substring(
													0,
													secondScorePaymentContext
															.getText()
															.toString()
															.indexOf("学分"))));
					dialog.dismiss();
				}
			}
		});
		// Score tier 3: entry 2's time is sent, so the list needs at least three entries when this
		// menu is clicked.
		thirdScorePaymentMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mUserScore < Integer.parseInt(qrcCodeImageItemList.get(0)
						.getmPrice())) {
					showScoreInsufficientDialog();
				} else if (HttpUtility.isClickable()) {
					HttpUtility.setClickable(false);
					showProgess();
					new HttpUtility()
							.payByScore(
									mHandler,
									PAY_BY_SCORE,
									4,
									qrcCodeImageItemList.get(2).getmTime(),
									selectProductID,
									Integer.parseInt(thirdScorePaymentContext
											.getText()
											.toString()
											.substring(
													0,
													thirdScorePaymentContext
															.getText()
															.toString()
															.indexOf("学分"))));
					dialog.dismiss();
				}
			}
		});

		// A null or empty stored user name is displayed as "匿名用户".
		if ((mAccountData.getUserName() != null && !mAccountData.getUserName()
				.equals(""))) {
			accountTextView.setText(mAccountData.getUserName());
		} else {
			accountTextView.setText("匿名用户");
		}
		// 第一级
		if (orderType == 0) {
			// Initial highlight and D-pad wiring. Down from any method menu leads to the first QR
			// image, and up from either image returns to the highlighted method; branch 2 repeats
			// branch 1 exactly.
			alipayContainer.setSelected(true);
			alipayContainer.requestFocus();
			wechatContainer.setSelected(false);
			scoreContainer.setSelected(false);
			aliFirstImage.setVisibility(View.VISIBLE);
			aliSecondImage.setVisibility(View.VISIBLE);
			aliThirdImage.setVisibility(View.VISIBLE);
			wechatFirstImage.setVisibility(View.GONE);
			wechatSecondImage.setVisibility(View.GONE);
			wechatThirdImage.setVisibility(View.GONE);
			alipayContainer.setNextFocusDownId(R.id.first_payment_image);
			scoreContainer.setNextFocusDownId(R.id.first_payment_image);
			wechatContainer.setNextFocusDownId(R.id.first_payment_image);
			firstImageContainer.setNextFocusUpId(R.id.pay_menu_alipay_container);
			secondImageContainer
					.setNextFocusUpId(R.id.pay_menu_alipay_container);
			firstImageContainer
					.setNextFocusRightId(R.id.second_payment_image);
			firstImageContainer.setNextFocusLeftId(R.id.first_payment_image);
			secondImageContainer.setNextFocusLeftId(R.id.first_payment_image);

			paymentImageContainer.setVisibility(View.VISIBLE);
			scorePaymentContainer.setVisibility(View.GONE);
		} else if (orderType == 1) {

			alipayContainer.setSelected(false);
			wechatContainer.setSelected(true);
			wechatContainer.requestFocus();
			scoreContainer.setSelected(false);
			aliFirstImage.setVisibility(View.GONE);
			aliSecondImage.setVisibility(View.GONE);
			aliThirdImage.setVisibility(View.GONE);
			wechatFirstImage.setVisibility(View.VISIBLE);
			wechatSecondImage.setVisibility(View.VISIBLE);
			wechatThirdImage.setVisibility(View.VISIBLE);
			alipayContainer.setNextFocusDownId(R.id.first_payment_image);
			scoreContainer.setNextFocusDownId(R.id.first_payment_image);
			wechatContainer.setNextFocusDownId(R.id.first_payment_image);
			firstImageContainer
					.setNextFocusUpId(R.id.pay_menu_wechat_container);
			secondImageContainer
					.setNextFocusUpId(R.id.pay_menu_wechat_container);
			firstImageContainer
					.setNextFocusRightId(R.id.second_payment_image);
			firstImageContainer.setNextFocusLeftId(R.id.first_payment_image);
			secondImageContainer.setNextFocusLeftId(R.id.first_payment_image);

			paymentImageContainer.setVisibility(View.VISIBLE);
			scorePaymentContainer.setVisibility(View.GONE);
		} else if (orderType == 2) {
			// Identical to orderType 1, so callers may use either value for WeChat.
			alipayContainer.setSelected(false);
			wechatContainer.setSelected(true);
			wechatContainer.requestFocus();
			scoreContainer.setSelected(false);
			aliFirstImage.setVisibility(View.GONE);
			aliSecondImage.setVisibility(View.GONE);
			aliThirdImage.setVisibility(View.GONE);
			wechatFirstImage.setVisibility(View.VISIBLE);
			wechatSecondImage.setVisibility(View.VISIBLE);
			wechatThirdImage.setVisibility(View.VISIBLE);
			alipayContainer.setNextFocusDownId(R.id.first_payment_image);
			scoreContainer.setNextFocusDownId(R.id.first_payment_image);
			wechatContainer.setNextFocusDownId(R.id.first_payment_image);
			firstImageContainer
					.setNextFocusUpId(R.id.pay_menu_wechat_container);
			secondImageContainer
					.setNextFocusUpId(R.id.pay_menu_wechat_container);
			firstImageContainer
					.setNextFocusRightId(R.id.second_payment_image);
			firstImageContainer.setNextFocusLeftId(R.id.first_payment_image);
			secondImageContainer.setNextFocusLeftId(R.id.first_payment_image);

			paymentImageContainer.setVisibility(View.VISIBLE);
			scorePaymentContainer.setVisibility(View.GONE);
		}

		// Switching to Ali is gated by HttpUtility.isClickable; the gate is closed here and must
		// be reopened by the handler for the QR reply.
		alipayContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (HttpUtility.isClickable()) {
					HttpUtility.setClickable(false);
					showProgess();
					paymentImageContainer.setVisibility(View.VISIBLE);
					scorePaymentContainer.setVisibility(View.GONE);
					alipayContainer.setSelected(true);
					wechatContainer.setSelected(false);
					scoreContainer.setSelected(false);
					aliFirstImage.setVisibility(View.VISIBLE);
					aliSecondImage.setVisibility(View.VISIBLE);
					aliThirdImage.setVisibility(View.VISIBLE);
					wechatFirstImage.setVisibility(View.GONE);
					wechatSecondImage.setVisibility(View.GONE);
					wechatThirdImage.setVisibility(View.GONE);
					alipayContainer.setNextFocusDownId(R.id.first_payment_image);
					scoreContainer.setNextFocusDownId(R.id.first_payment_image);
					wechatContainer.setNextFocusDownId(R.id.first_payment_image);
					firstImageContainer
							.setNextFocusUpId(R.id.pay_menu_alipay_container);
					secondImageContainer
							.setNextFocusUpId(R.id.pay_menu_alipay_container);
					// Payment type 1 is saved for Ali, 2 for WeChat and 3 for score.
					mAccountData
							.setPaymentType(1);
					ConfigUtility
							.saveCurrentUserAccount(getActivity(), mAccountData);
					MobclickAgent.onEvent(getActivity(), "get_qrc", "alipay");
					// QR images are requested only when the product has exactly two tiers, one
					// request per tier; with any other getMax() the spinner stays up and nothing
					// is requested.
					if (mItem != null && mItem.getMax() == 2) {
						double amount = 0;
						String goodname;
						String date;
						for (int i = 0; i < mItem.getMax(); i++) {
							amount = mItem.getmPrices().get(i);
							date = mItem.getmTimes().get(i);
							// The order name appends the tier's days in brackets: name "A" with
							// time "30" becomes "A(30天)".
							goodname = mItem.getmName() + "(" + date + "天)";
							AliTestUtility ali = new AliTestUtility();
							ali.getAliQRCImage(mHandler, REQUEST_ALIPAY_QRCODE_IMAGE_PACKAGE , mItem
									.getmId(), goodname, amount, goodname,
									deviceId, date);
						}
					}
				}
			}
		});
		// WeChat switch, gated the same way as the Ali one, with WeChat QR requests in place of
		// Ali ones.
		wechatContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (HttpUtility.isClickable()) {
					HttpUtility.setClickable(false);
					showProgess();
					paymentImageContainer.setVisibility(View.VISIBLE);
					scorePaymentContainer.setVisibility(View.GONE);
					wechatContainer.setSelected(true);
					alipayContainer.setSelected(false);
					scoreContainer.setSelected(false);
					aliFirstImage.setVisibility(View.GONE);
					aliSecondImage.setVisibility(View.GONE);
					aliThirdImage.setVisibility(View.GONE);
					wechatFirstImage.setVisibility(View.VISIBLE);
					wechatSecondImage.setVisibility(View.VISIBLE);
					wechatThirdImage.setVisibility(View.VISIBLE);
					alipayContainer.setNextFocusDownId(R.id.first_payment_image);
					scoreContainer.setNextFocusDownId(R.id.first_payment_image);
					wechatContainer.setNextFocusDownId(R.id.first_payment_image);
					firstImageContainer
							.setNextFocusUpId(R.id.pay_menu_wechat_container);
					secondImageContainer
							.setNextFocusUpId(R.id.pay_menu_wechat_container);
					mAccountData
							.setPaymentType(2);
					ConfigUtility
							.saveCurrentUserAccount(getActivity(), mAccountData);
					MobclickAgent.onEvent(getActivity(), "get_qrc", "wechat");
					if (mItem != null && mItem.getMax() == 2) {
						double amount = 0;
						String price;
						String date;
						for (int i = 0; i < mItem.getMax(); i++) {
							// WeChat amounts go as whole hundredths of the price, e.g. 25.5 * 100
							// = 2550.0, sent as "2550"; the int cast truncates any fractional
							// part.
							amount = mItem.getmPrices().get(i) * 100;
							price = String.valueOf((int) amount);
							date = mItem.getmTimes().get(i);
							String goodname = mItem.getmName() + "(" + date
									+ "天)";
							TestUtility tu = new TestUtility();
							tu.weChatTest(mHandler,
									REQUEST_WECHAT_QRCODE_IMAGE_PACKAGE, price,
									goodname, mItem.getmId(), date, deviceId);
						}
					}
				}
			}
		});

		// Score switch: swaps the QR panel for the score panel, retargets down-focus to the first
		// score option and asks for score prices for selectProductID.
		scoreContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (HttpUtility.isClickable()) {
					HttpUtility.setClickable(false);
					showProgess();
					paymentImageContainer.setVisibility(View.GONE);
					scorePaymentContainer.setVisibility(View.VISIBLE);
					scoreContainer.setSelected(true);
					alipayContainer.setSelected(false);
					wechatContainer.setSelected(false);
					alipayContainer
							.setNextFocusDownId(R.id.first_score_payment_container);
					scoreContainer
							.setNextFocusDownId(R.id.first_score_payment_container);
					wechatContainer
							.setNextFocusDownId(R.id.first_score_payment_container);
					firstScorePaymentMenu
							.setNextFocusUpId(R.id.pay_menu_score_container);
					secondScorePaymentMenu
							.setNextFocusUpId(R.id.pay_menu_score_container);
					mAccountData
							.setPaymentType(3);
					ConfigUtility
							.saveCurrentUserAccount(getActivity(), mAccountData);
					HttpUtility httpUtility = new HttpUtility();
					// The reply to REQUEST_PRICE_BY_SCORE_PACKAGE is what can fill the score
					// labels and the list the score menus read.
					httpUtility.getPayPriceByScore(mHandler,
							REQUEST_PRICE_BY_SCORE_PACKAGE,
							selectProductID);
				}
			}
		});
		// Initial QR fetch for the preselected method, with the same two-tier condition as the
		// click handlers.
		if (orderType == 0) {
			showProgess();
			MobclickAgent.onEvent(getActivity(), "get_qrc", "alipay");
			if (mItem != null && mItem.getMax() == 2) {
				double amount = 0;
				String date = null;
				for (int i = 0; i < mItem.getMax(); i++) {
					amount = mItem.getmPrices().get(i);
					date = mItem.getmTimes().get(i);
					String goodname = mItem.getmName() + "(" + date + "天)";
					AliTestUtility ali = new AliTestUtility();
					ali.getAliQRCImage(mHandler, REQUEST_ALIPAY_QRCODE_IMAGE_PACKAGE,
							mItem.getmId(), goodname, amount, goodname,
							deviceId, date);
				}
			}
		} else if (orderType == 1) {
			showProgess();
			MobclickAgent.onEvent(getActivity(), "get_qrc", "wechat");
			if (mItem != null && mItem.getMax() == 2) {
				double amount = 0;
				String price;
				String date;
				for (int i = 0; i < mItem.getMax(); i++) {
					amount = mItem.getmPrices().get(i) * 100;
					price = String.valueOf((int) amount);
					date = mItem.getmTimes().get(i);
					String goodname = mItem.getmName() + "(" + date + "天)";
					TestUtility tu = new TestUtility();
					tu.weChatTest(mHandler, REQUEST_WECHAT_QRCODE_IMAGE_PACKAGE,
							price, goodname, mItem.getmId(), date, deviceId);
				}
			}
		} else {
			// Covers orderType 2 and any other value, requesting WeChat QR codes.
			showProgess();
			MobclickAgent.onEvent(getActivity(), "get_qrc", "wechat");
			if (mItem != null && mItem.getMax() == 2) {
				double amount = 0;
				String price;
				String date;
				for (int i = 0; i < mItem.getMax(); i++) {
					amount = mItem.getmPrices().get(i) * 100;
					price = String.valueOf((int) amount);
					date = mItem.getmTimes().get(i);
					String goodname = mItem.getmName() + "(" + date + "天)";
					TestUtility tu = new TestUtility();
					tu.weChatTest(mHandler, REQUEST_WECHAT_QRCODE_IMAGE_PACKAGE,
							price, goodname, mItem.getmId(), date, deviceId);
				}
			}
		}
		// 自动查询订单是否完成
		final Handler handler = new Handler();
		// Polls the order status on a local Handler, not mHandler, so onDestroyView does not
		// cancel it. The first check runs after 10 ms and then every 5000 ms, and it stops
		// rescheduling once the pay dialog is no longer showing.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				findOrderList();
				if (dialog.isShowing()) {
					handler.postDelayed(this, 5000);
				}
			}
		};
		handler.postDelayed(runnable, 10);
	}

	/**
	 * 调起阿里支付
	 */
	public void showAliPayDialog(String name, int userScore,
			final ProductItem ItemList, int deviceNumber, final String orderId) {

		// Ali-only pay dialog bound to an existing orderId. It has two tier menus that request QR
		// codes through AliYunUtility, plus a score panel. It needs ItemList to have at least two
		// prices and two times, because index 1 is read unconditionally near the end.
		mItem = ItemList;
		this.deviceId = deviceNumber;
		mUserScore = userScore;
		if (qrcCodeImageItemList != null) {
			qrcCodeImageItemList.clear(); // 清空数据
		}
		if (HttpUtility.getClientID() == null) {
			HttpUtility.setClientID(PushManager.getInstance().getClientid(
					getActivity()));
		}
		mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());

		// Stored in the shared field like showPayDialog, so polling, chang and the callbacks act
		// on this dialog.
		dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_ali_pay_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		// The spinner is restarted over the dialog here and dismissed again at the end of this
		// method once the price labels are filled.
		dismissProgess();
		showProgess();
		LinearLayout payContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_container);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				AccountData mAccountData = ConfigUtility
						.readCurrentUserAccount(getActivity());
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& ((mAccountData.getUserName() == null && LoginFragment
								.getOnceUser() == null) || (mAccountData
								.getUserName() != null && mAccountData
								.getUserName().length() != 11))) {
					HttpUtility.setToken(null);
					mAccountData.setUserName(null);
					mAccountData.setPassword(null);
					mAccountData.setAutoLogin(false);
					ConfigUtility.saveCurrentUserAccount(getActivity(),
							mAccountData);
				}
				return false;
			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		payContainer.setLayoutParams(params);

		TextView titleTextView = (TextView) dialog
				.findViewById(R.id.order_type_title);
		if (name != null && name.length() > 0) {
			titleTextView.setText(name);
		}
		TextView accountTextView = (TextView) dialog
				.findViewById(R.id.pay_member_account);
		firstPrice = (TextView) dialog.findViewById(R.id.order_type_title_first);
		secondPrice = (TextView) dialog
				.findViewById(R.id.order_type_title_second);
		thirdPrice = (TextView) dialog.findViewById(R.id.order_type_title_third);

		// 第一级
		final LinearLayout alipayContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_menu_alipay_container);
		// The score menu here uses the ..._container2 id, while the score options still point up
		// to pay_menu_score_container.
		final LinearLayout scoreContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_menu_score_container2);

		final LinearLayout paymentImageContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_2dimage_container);
		final LinearLayout scorePaymentContainer = (LinearLayout) dialog
				.findViewById(R.id.pay_content_score_container);
		// Warning label shown while Ali is selected and hidden when the score panel is chosen.
		final TextView scoreW = (TextView) dialog
				.findViewById(R.id.score_warning);
		thirdImageContainer = (LinearLayout) dialog
				.findViewById(R.id.third_payment_image);
		seconImageContainerDivider = (LinearLayout) dialog
				.findViewById(R.id.second_image_container_divider);

		TextView accountScore = (TextView) dialog
				.findViewById(R.id.pay_score_text_view);
		accountScore.setText(mUserScore + "");

		// 积分支付
		final LinearLayout firstScorePaymentMenu = (LinearLayout) dialog
				.findViewById(R.id.first_score_payment_container);
		final LinearLayout secondScorePaymentMenu = (LinearLayout) dialog
				.findViewById(R.id.second_score_payment_container);
		thirdScorePaymentMenu = (LinearLayout) dialog
				.findViewById(R.id.third_score_payment_container);
		seconScoreContainerDivider = (LinearLayout) dialog
				.findViewById(R.id.second_score_payment_divider);
		firstScorePaymentContext = (TextView) dialog
				.findViewById(R.id.order_score_title_first);
		secondScorePaymentContext = (TextView) dialog
				.findViewById(R.id.order_score_title_second);
		thirdScorePaymentContext = (TextView) dialog
				.findViewById(R.id.order_score_title_third);
		// Two Ali tier menus replace the QR image views of showPayDialog; the image view fields
		// are not reassigned here.
		final LinearLayout firstAliPaymentMenu = (LinearLayout) dialog
				.findViewById(R.id.first_ali_payment_container);
		LinearLayout secondAliPaymentMenu = (LinearLayout) dialog
				.findViewById(R.id.second_ali_payment_container);

		// Tier 1 Ali request using price index 0 and time index 0, tagged with orderId and the
		// device number.
		firstAliPaymentMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				double amount = 0;
				String date;
				double price;
				String goodname;
				amount = mItem.getmPrices().get(0);
				date = mItem.getmTimes().get(0);
				goodname = mItem.getmName() + "(" + date + "天)";
				// The app-exit flag is cleared before the request.
				CommonUtility.setExitApp(false);
				// Amount in hundredths as a double string: 25.5 becomes 2550.0, so "2550.0" is
				// sent, not "2550".
				price = amount * 100;
				AliYunUtility aliYun = new AliYunUtility(getActivity());
				aliYun.getAliQRC(mHandler, REQUEST_ALIPAY_QRCODE_IMAGE_PACKAGE_YUN,
						goodname, price + "", deviceId, date, orderId);
			}
		});

		secondAliPaymentMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				double amount = 0;
				String date;
				double price;
				String goodname;
				amount = mItem.getmPrices().get(1);
				date = mItem.getmTimes().get(1);
				goodname = mItem.getmName() + "(" + date + "天)";
				CommonUtility.setExitApp(false);
				price = amount * 100;
				AliYunUtility aliYun = new AliYunUtility(getActivity());
				aliYun.getAliQRC(mHandler, REQUEST_ALIPAY_QRCODE_IMAGE_PACKAGE_YUN,
						goodname, price + "", deviceId, date, orderId);
			}
		});

		// Score handlers repeat those in showPayDialog: parse the amount before "学分", check the
		// balance against entry 0, close the gate and dismiss.
		firstScorePaymentMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mUserScore < Integer.parseInt(qrcCodeImageItemList.get(0)
						.getmPrice())) {
					showScoreInsufficientDialog();
				} else if (HttpUtility.isClickable()) {
					HttpUtility.setClickable(false);
					showProgess();
					HttpUtility httpUtility = new HttpUtility();
					httpUtility.payByScore(mHandler, PAY_BY_SCORE,
							4,
							qrcCodeImageItemList.get(0).getmTime(),
							selectProductID, Integer.parseInt(
									firstScorePaymentContext.getText()
											.toString().substring(
													0,
													firstScorePaymentContext
															.getText()
															.toString()
															.indexOf("学分"))));
					dialog.dismiss();

				}
			}
		});
		secondScorePaymentMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mUserScore < Integer.parseInt(qrcCodeImageItemList.get(0)
						.getmPrice())) {
					showScoreInsufficientDialog();
				} else if (HttpUtility.isClickable()) {
					HttpUtility.setClickable(false);
					showProgess();
					HttpUtility httpUtility = new HttpUtility();
					httpUtility.payByScore(mHandler, PAY_BY_SCORE,
							4,
							qrcCodeImageItemList.get(1).getmTime(),
							selectProductID, Integer.parseInt(
									secondScorePaymentContext
											.getText()
											.toString()
											.substring(
													0,
													secondScorePaymentContext
															.getText()
															.toString()
															.indexOf("学分"))));
					dialog.dismiss();
				}
			}
		});
		thirdScorePaymentMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mUserScore < Integer.parseInt(qrcCodeImageItemList.get(0)
						.getmPrice())) {
					showScoreInsufficientDialog();
				} else if (HttpUtility.isClickable()) {
					HttpUtility.setClickable(false);
					showProgess();
					HttpUtility httpUtility = new HttpUtility();
					httpUtility.payByScore(
							mHandler,
							PAY_BY_SCORE,
							4,
							qrcCodeImageItemList.get(2).getmTime(),
							selectProductID,
							Integer.parseInt(thirdScorePaymentContext
									.getText()
									.toString()
									.substring(
											0,
											thirdScorePaymentContext
													.getText()
													.toString()
													.indexOf("学分"))));
					dialog.dismiss();
				}
			}
		});

		if ((mAccountData.getUserName() != null && !mAccountData.getUserName()
				.equals(""))) {
			accountTextView.setText(mAccountData.getUserName());
		} else {
			accountTextView.setText("匿名用户");
		}
		// 第一级
		alipayContainer.setSelected(true);
		// Ali starts highlighted and focused; focus is then moved onto the first Ali tier menu
		// below.
		alipayContainer.requestFocus();
		scoreContainer.setSelected(false);
		alipayContainer.setNextFocusDownId(R.id.first_payment_image);
		scoreContainer.setNextFocusDownId(R.id.first_payment_image);

		paymentImageContainer.setVisibility(View.VISIBLE);
		scorePaymentContainer.setVisibility(View.GONE);

		firstAliPaymentMenu.requestFocus();
		// Returning to Ali refreshes the two price labels and shows the warning. It does not close
		// the click gate or start a request.
		alipayContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (HttpUtility.isClickable()) {
					firstAliPaymentMenu.requestFocus();
					paymentImageContainer.setVisibility(View.VISIBLE);
					scorePaymentContainer.setVisibility(View.GONE);
					alipayContainer.setSelected(true);
					scoreContainer.setSelected(false);
					// The warning is visible only in the Ali state; the score handler hides it.
					scoreW.setVisibility(View.VISIBLE);
					alipayContainer.setNextFocusDownId(R.id.first_payment_image);
					scoreContainer.setNextFocusDownId(R.id.first_payment_image);
					mAccountData
							.setPaymentType(1);
					ConfigUtility
							.saveCurrentUserAccount(getActivity(), mAccountData);
					MobclickAgent.onEvent(getActivity(), "get_qrc", "alipay");
					double amount = 0;
					String date = null;
					amount = mItem.getmPrices().get(0);
					date = mItem.getmTimes().get(0);
					firstPrice.setVisibility(View.VISIBLE);
					firstPrice
							.setText(amount + "元/" + date + "天");
					amount = mItem.getmPrices().get(1);
					date = mItem.getmTimes().get(1);
					secondPrice.setVisibility(View.VISIBLE);
					secondPrice
							.setText(amount + "元/" + date + "天");
				}
			}
		});
		// Score switch, the same as in showPayDialog, but it also hides the Ali warning.
		scoreContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (HttpUtility.isClickable()) {
					HttpUtility.setClickable(false);
					showProgess();
					paymentImageContainer.setVisibility(View.GONE);
					scorePaymentContainer.setVisibility(View.VISIBLE);
					scoreContainer.setSelected(true);
					alipayContainer.setSelected(false);
					scoreW.setVisibility(View.GONE);
					alipayContainer
							.setNextFocusDownId(R.id.first_score_payment_container);
					scoreContainer
							.setNextFocusDownId(R.id.first_score_payment_container);
					firstScorePaymentMenu
							.setNextFocusUpId(R.id.pay_menu_score_container);
					secondScorePaymentMenu
							.setNextFocusUpId(R.id.pay_menu_score_container);
					mAccountData
							.setPaymentType(3);
					ConfigUtility
							.saveCurrentUserAccount(getActivity(), mAccountData);
					HttpUtility httpUtility = new HttpUtility();
					httpUtility.getPayPriceByScore(mHandler,
							REQUEST_PRICE_BY_SCORE_PACKAGE,
							selectProductID);
				}
			}
		});
		// Final Ali state is set after the listeners: payment type 1 is saved and the price labels
		// are filled without a click.
		paymentImageContainer.setVisibility(View.VISIBLE);
		scorePaymentContainer.setVisibility(View.GONE);
		alipayContainer.setSelected(true);
		scoreContainer.setSelected(false);
		alipayContainer.setNextFocusDownId(R.id.first_payment_image);
		scoreContainer.setNextFocusDownId(R.id.first_payment_image);
		mAccountData.setPaymentType(1);
		ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
		MobclickAgent.onEvent(getActivity(), "get_qrc", "alipay");
		double amount = 0;
		String date1 = null;
		// Labels read "amount元/days天": price 25.5 with time "30" shows "25.5元/30天".
		amount = mItem.getmPrices().get(0);
		date1 = mItem.getmTimes().get(0);
		firstPrice.setVisibility(View.VISIBLE);
		firstPrice.setText(amount
				+ "元/" + date1
				+ "天");
		amount = mItem.getmPrices().get(1);
		date1 = mItem.getmTimes().get(1);
		secondPrice.setVisibility(View.VISIBLE);
		secondPrice.setText(amount
				+ "元/" + date1
				+ "天");
		// Unlike showPayDialog, the spinner is closed here because no request is waiting.
		dismissProgess();
		// 自动查询订单是否完成
		final Handler handler = new Handler();
		// Same 10 ms then 5000 ms order poll as showPayDialog, ending when this dialog stops
		// showing.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				findOrderList();
				if (dialog.isShowing()) {
					handler.postDelayed(this, 5000);
				}
			}
		};
		handler.postDelayed(runnable, 10);
	}

	/**
	 * Result notice for a score payment. On success the layout's own text is kept. On failure the
	 * title becomes the reminder string, the text becomes the failure message and the OK button is
	 * shown. Either way it closes after 3000 ms.
	 */
	public void showPayByScoreDialog(boolean payResult) {

		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_pay_result_notify_layout);

		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		if (!payResult) {
			TextView titleView = (TextView) dialog
					.findViewById(R.id.dlg_title_textview);
			TextView contentView = (TextView) dialog
					.findViewById(R.id.dlg_pay_result_content_textview);
			TextView endView = (TextView) dialog
					.findViewById(R.id.dlg_common_end);
			TextView okbutton = (TextView) dialog
					.findViewById(R.id.dlg_pay_success_ok);
			endView.setVisibility(View.GONE);
			titleView.setText(R.string.dlg_remind_title);
			contentView.setText(getString(R.string.dlg_pay_failed_content));
			okbutton.setVisibility(View.VISIBLE);
		}
		// 按屏幕宽高的比例设置dialog大小
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mContenContainer.setLayoutParams(params);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {

				}
			}
		}, 3000);
		dialog.show();
	}

	/**
	 * Updates the stored balance and the balance shown in the current pay dialog; it needs a pay
	 * dialog to have been opened.
	 */
	public void chang(int info) {
		mUserScore = info;
		TextView tv = (TextView) dialog.findViewById(R.id.pay_score_text_view);
		tv.setText(mUserScore + "");
	}

	/**
	 * Notice that the package is already ordered, sized like the other dialogs and closed after
	 * 3000 ms.
	 */
	public void showOrderedDialog() {

		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_order_whole_package_exist_layout);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		// 按屏幕宽高的比例设置dialog大小
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mContenContainer.setLayoutParams(params);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {

				}
			}
		}, 3000);
		dialog.show();
	}

	/**
	 * Not-enough-points notice at half the screen width with wrapped height, closed after 3000 ms;
	 * the score menus show it when the balance is below entry 0's price.
	 */
	public void showScoreInsufficientDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_score_shortage_layout);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_score_shortage_container);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		// 按屏幕宽度的比例设置dialog大小
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 1 / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mContenContainer.setLayoutParams(params);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {

				}
			}
		}, 3000);
		dialog.show();
	}

	/**
	 * Package offer showing "超值专享：￥price元/30天"; the confirm button closes it and requests an Ali
	 * package QR code.
	 */
	public void showOrderPackageDialog(String mPackagePrice) {

		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_order_package_confirm_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mContenContainer.setLayoutParams(params);
		TextView priceText = (TextView) dialog
				.findViewById(R.id.dlg_order_option_package_cost_textview);
		priceText.setText("超值专享：￥" + mPackagePrice + "元/30天");

		TextView order = (TextView) dialog.findViewById(R.id.dlg_order_package_ok);
		order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				HttpUtility utility = new HttpUtility();
				MobclickAgent.onEvent(getActivity(), "get_qrc", "alipay");
				// The reply comes back as REQUEST_QRCODE_IMAGE_PACKAGE; no spinner or click gate
				// is involved here.
				utility.getPayQRCodeAli(mHandler,REQUEST_QRCODE_IMAGE_PACKAGE,"2");
			}
		});
		dialog.show();
	}

	/**
	 * Confirmation for removing a favorite. Confirm shows the spinner and sends the status change
	 * for item at position; back closes and reopens the click gate.
	 */
	public void cancleFavorite(final FavoriteItem item, final int position) {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_cancle_favorite_confirm_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		TextView textView = (TextView) dialog
				.findViewById(R.id.dlg_order_package_ok);
		textView.setVisibility(View.VISIBLE);
		// The back key reopens the shared click gate, which callers close before opening this
		// dialog; the confirm path leaves the gate to the reply handler.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					HttpUtility.setClickable(true);
				}
				return false;
			}
		});

		TextView textview = (TextView) dialog
				.findViewById(R.id.dlg_order_package_content_textview);
		textview.setText(R.string.dlg_cancle_favorite_content);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		// The three-argument LayoutParams form takes a float weight as its third value, here -2,
		// not a height constant.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height, -2);
		mContenContainer.setLayoutParams(params);
		TextView order = (TextView) dialog.findViewById(R.id.dlg_order_package_ok);
		order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showProgess();
				HttpUtility http = new HttpUtility();
				// The list position is passed through so the reply can identify the row; "1" is
				// the status value sent with the favorite's id.
				http.setFavoriteStatus(mHandler, position, item.getId(), "1");
			}
		});
		dialog.show();
	}

	/**
	 * Favorite-removed notice with the confirm button hidden, closed after 3000 ms.
	 */
	public void showRemindOfCancle() {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_cancle_favorite_confirm_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		TextView textview = (TextView) dialog
				.findViewById(R.id.dlg_order_package_content_textview);
		textview.setText(R.string.dlg_cancel_favorite_success);
		TextView textViewButton = (TextView) dialog
				.findViewById(R.id.dlg_order_package_ok);
		textViewButton.setVisibility(View.GONE);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels * 1 / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height, -2);
		mContenContainer.setLayoutParams(params);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {

				}
			}
		}, 3000);
		dialog.show();
	}

	/**
	 * Confirmation for deleting a recent play entry, built like cancleFavorite: confirm sends the
	 * deletion for programId at position, back reopens the click gate.
	 */
	public void delectRecent(final int position, final String programId) {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_delete_recent_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		TextView textView = (TextView) dialog
				.findViewById(R.id.dlg_order_package_ok);
		textView.setVisibility(View.VISIBLE);
		TextView textview = (TextView) dialog
				.findViewById(R.id.dlg_order_package_content_textview);
		textview.setText(R.string.dlg_delect_recent);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels * 1 / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height, -2);
		mContenContainer.setLayoutParams(params);
		TextView order = (TextView) dialog.findViewById(R.id.dlg_order_package_ok);
		// The dialog is closed before the spinner appears and the request is sent.
		order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showProgess();
				HttpUtility http = new HttpUtility();
				http.deleteUserPlayServlet(mHandler, position, programId);
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					HttpUtility.setClickable(true);
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Recent-entry-deleted notice with the button hidden, closed after 3000 ms.
	 */
	public void showdelectOfRecent() {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_delete_recent_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		TextView textview = (TextView) dialog
				.findViewById(R.id.dlg_order_package_content_textview);
		textview.setText(R.string.dlg_delect_recent_success);

		TextView textviewButton = (TextView) dialog
				.findViewById(R.id.dlg_order_package_ok);
		textviewButton.setVisibility(View.GONE);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels * 1 / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height, -2);
		mContenContainer.setLayoutParams(params);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {

				}
			}
		}, 3000);
		dialog.show();
	}

	/**
	 * 设置info界面textview的高度
	 * */
	public void setMenuListOfInfo() {
		// Sets the six info menu rows to height * 39 / 440 of the main content area: for 1080 px,
		// 1080 * 39 / 440 = 95. It must run after layout, because getHeight() is 0 before then and
		// would give rows of height 0.
		TextView text1 = (TextView) mView.findViewById(R.id.info_menu_textView_new);
		TextView text2 = (TextView) mView
				.findViewById(R.id.info_menu_textView_experience);
		TextView text3 = (TextView) mView
				.findViewById(R.id.info_menu_member_benefit);
		TextView text4 = (TextView) mView
				.findViewById(R.id.info_menu_textView_school);
		TextView text5 = (TextView) mView
				.findViewById(R.id.info_menu_textView_category);
		TextView text6 = (TextView) mView
				.findViewById(R.id.info_menu_textView_about);
		FrameLayout fout = (FrameLayout) getActivity().findViewById(
				R.id.main_content);
		int height = fout.getHeight();
		// One LayoutParams object, taken from the first row, is shared by all six rows, so they
		// all get the first row's params with the new height.
		ViewGroup.LayoutParams laParams = text1.getLayoutParams();
		laParams.height = height * 39 / 440;
		text1.setLayoutParams(laParams);
		text2.setLayoutParams(laParams);
		text3.setLayoutParams(laParams);
		text4.setLayoutParams(laParams);
		text5.setLayoutParams(laParams);
		text6.setLayoutParams(laParams);
	}

	/**
	 * 设置个人信息的TextView的属性
	 * */
	public void setMenuListOfPerson() {

		// Same height rule as setMenuListOfInfo, applied to the six person menu rows in mView.
		TextView text1 = (TextView) mView
				.findViewById(R.id.person_menu_textView_login_and_register);
		TextView text2 = (TextView) mView.findViewById(R.id.person_menu_textView_favorite);
		TextView text3 = (TextView) mView.findViewById(R.id.person_menu_textView_recent);
		TextView text4 = (TextView) mView.findViewById(R.id.person_menu_textView_order);
		TextView text5 = (TextView) mView.findViewById(R.id.person_menu_textView_setting);
		TextView text6 = (TextView) mView
				.findViewById(R.id.person_menu_textView_person_info_update);

		FrameLayout fout = (FrameLayout) getActivity().findViewById(
				R.id.main_content);
		int height = fout.getHeight();

		ViewGroup.LayoutParams laParams = text1.getLayoutParams();
		// Example: a 720 px content area gives 720 * 39 / 440 = 63 px per row.
		laParams.height = height * 39 / 440;
		text1.setLayoutParams(laParams);
		text2.setLayoutParams(laParams);
		text3.setLayoutParams(laParams);
		text4.setLayoutParams(laParams);
		text5.setLayoutParams(laParams);
		text6.setLayoutParams(laParams);
	}

	/**
	 * Asks for confirmation before cancelling an order. The height is a third of the dialog width,
	 * e.g. 1280 wide gives 426 high. Confirm moves on to the second-step dialog.
	 */
	public void showCancleOrderDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_cancle_order_confirm_layout);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width / 3, -2);
		mContenContainer.setLayoutParams(params);
		TextView order = (TextView) dialog.findViewById(R.id.dlg_order_package_ok);
		order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showOrderCancelDialog();
			}
		});
		dialog.show();
	}

	/**
	 * Second-step cancel dialog; both of its buttons only close it, and no request is sent from
	 * here.
	 */
	private void showOrderCancelDialog() {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_order_cancel_layout);
		TextView title = (TextView) dialog
				.findViewById(R.id.dlg_order_cancel_title_textview);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Here the sizing params go on the title view rather than on a content container.
		title.setLayoutParams(params);
		TextView confirm = (TextView) dialog
				.findViewById(R.id.dlg_order_cancel_confirm_textview);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView back = (TextView) dialog
				.findViewById(R.id.dlg_order_cancel_back_textview);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows the first product in the list as the order choice. Clicking it fetches the account
	 * score so that the pay flow can continue, and it records the selected product for the later
	 * score requests. An empty list throws on get(0).
	 */
	public void showOrderSure(final ArrayList<ProductItem> productList) {

		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_order_package_sure);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels * 1 / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height, -2);
		mContenContainer.setLayoutParams(params);
		TextView productTitle = (TextView) dialog
				.findViewById(R.id.dlg_order_package_title_textview);
		TextView productContent = (TextView) dialog
				.findViewById(R.id.dlg_order_package_content_textview);
		TextView textViewOldPrice = (TextView) dialog
				.findViewById(R.id.old_package_price);
		TextView textViewNewPrice = (TextView) dialog
				.findViewById(R.id.new_package_price);
		productTitle.setText(productList.get(0).getmName());
		productContent.setText(productList.get(0).getmDescription());
		String oldPrice = productList.get(0).getmOldPrices();
		String newPrice = productList.get(0).getmNewPrices();
		// If either price fails to parse, both stay at their defaults of 0 and compare equal, so
		// only the old price is shown, without strike-through.
		float a = 0, b = 0;
		try {
			a = Float.valueOf(oldPrice);
			b = Float.valueOf(newPrice);
		} catch (Exception e) {

		}
		textViewOldPrice.setText("￥ " + oldPrice + "元/"
				+ productList.get(0).getmTime() + "天");
		// When the prices differ, the new price is shown and the old one struck through; equal
		// prices leave the new-price view untouched.
		if (a != b) {
			textViewNewPrice.setText("￥ " + newPrice + "元/"
					+ productList.get(0).getmTime() + "天");
			textViewOldPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		}

		// These fields are read later by the score payment and score price requests in the pay
		// dialogs.
		selectProductName = productList.get(0).getmName();
		selectProductID = productList.get(0).getmId();

		LinearLayout lineContent = (LinearLayout) dialog
				.findViewById(R.id.price_order_mysalf_content);
		lineContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgess();
				// The name is re-read from the title inside the clicked view, so it matches what
				// was on screen.
				selectProductName = ((TextView) v
						.findViewById(R.id.dlg_order_package_title_textview))
						.getText().toString();
				HttpUtility http = new HttpUtility();
				// The ACTION_GET_ACCOUNT_SCORE reply is where the subclass can continue the flow
				// toward showPayDialog with the user's score.
				http.getUserInfoServlet(mHandler, ACTION_GET_ACCOUNT_SCORE);
				dialog.dismiss();
			}
		});

		// Same back-key logout of incomplete users as in the pay dialogs; returning false still
		// lets back close the dialog.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				AccountData mAccountData = ConfigUtility
						.readCurrentUserAccount(getActivity());
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& ((mAccountData.getUserName() == null && LoginFragment
								.getOnceUser() == null) || (mAccountData
								.getUserName() != null && mAccountData
								.getUserName().length() != 11))) {
					HttpUtility.setToken(null);
					mAccountData.setUserName(null);
					mAccountData.setPassword(null);
					mAccountData.setAutoLogin(false);
					ConfigUtility.saveCurrentUserAccount(getActivity(),
							mAccountData);
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Notice for a failed QR or payment request, with the reminder title, the given text, no end
	 * line, and a 3000 ms auto-close.
	 */
	protected void showPayImageFailedDialog(String notificationMessage) {
		final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_pay_result_notify_layout);

		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		TextView titleView = (TextView) dialog
				.findViewById(R.id.dlg_title_textview);
		TextView contentView = (TextView) dialog
				.findViewById(R.id.dlg_pay_result_content_textview);
		TextView endView = (TextView) dialog.findViewById(R.id.dlg_common_end);
		endView.setVisibility(View.GONE);
		titleView.setText(R.string.dlg_remind_title);
		contentView.setText(notificationMessage);
		// 按屏幕宽高的比例设置dialog大小
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels * 2 / 3;
		int height = metrics.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mContenContainer.setLayoutParams(params);

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {

				}
			}
		}, 3000);
		dialog.show();

	}

	/**
	 * Reads the stored account, empties its three routing fields, and writes it back;
	 * onBackPressed calls it before removing the fragment.
	 */
	public void setAccountDataNull() {
		AccountData mAccountData = ConfigUtility
				.readCurrentUserAccount(getActivity());
		mAccountData.setCome_from_login("");
		mAccountData.setComeFrom("");
		mAccountData.setProgramId("");
		ConfigUtility.saveCurrentUserAccount(getActivity(),
				mAccountData);
	}

	// 截取第一次与最后一次出现ser之间的内容，两端各去掉固定长度
	public String getMess(String mes, String ser) {
		// Example: ser of length 4 found first at 0 and last at 40 gives start = 0 + 4 + 10 = 14
		// and end = 40 - 5 = 35, so the result is characters 14 to 34. If ser is missing, end is
		// negative and substring throws StringIndexOutOfBoundsException.
		int start = mes.indexOf(ser) + ser.length() + 10;
		int end = mes.lastIndexOf(ser) - 5;
		String result = mes.substring(start, end);
		return result;
	}

	/**
	 * Same slicing as getMess with smaller trims. For "k:abc;;k" and ser "k", start = 0 + 1 + 1 =
	 * 2 and end = 7 - 2 = 5, giving "abc". It also throws when ser is absent or the computed start
	 * is past the end.
	 */
	public String getAliMess(String mes, String ser) {
		int start = mes.indexOf(ser) + ser.length() + 1;
		int end = mes.lastIndexOf(ser) - 2;
		String result = mes.substring(start, end);
		return result;
	}

	/**
	 * Maps a numeric category id string to a theme id string with the same table as loadconfig,
	 * plus 30, which gives "2". Other ids, including 0, return the empty string rather than null.
	 * For example, catToTheme("6") returns "5".
	 */
	public static String catToTheme(String catid) {
		String theme="";
		// A null or non-numeric catid makes Integer.valueOf throw NumberFormatException; the
		// method does not catch it.
		int index=Integer.valueOf(catid);
		switch (index) {
			case 1:
				theme = "4";
				break;
			case 2:
				theme = "10";
				break;
			case 3:
				theme = "14";
				break;
			case 4:
				theme = "16";
				break;
			case 5:
				theme = "17";
				break;
			case 6:
				theme = "5";
				break;
			case 7:
				theme = "15";
				break;
			case 8:
				theme = "13";
				break;
			case 9:
				theme = "7";
				break;
			case 10:
				theme = "8";
				break;
			case 11:
				theme = "18";
				break;
			case 12:
				theme = "12";
				break;
			case 13:
				theme = "6";
				break;
			case 14:
				theme = "9";
				break;
			case 15:
				theme = "11";
				break;
			case 16:
				theme = "3";
				break;
			case 30:
				theme = "2";
				break;
			default:// 当找不到对应栏目时，theme为空
				break;
		}
		// Returns "" when no case matched, so callers can test for an empty string instead of
		// null.
		return theme;
	}
}
