/*
 * Drives a program detail screen that is navigated with focus. The arguments Bundle supplies the
 * program JSON and the navigation keys. The screen shows the title, description, favorite state, a
 * detail image and a QR image, and wires the play, related and favorite buttons. Each click starts
 * an HttpUtility request that posts its reply to mHandler, and handleMessage then finishes that
 * flow by msg.what: favorites, play permission, related list, products, orders, payment QR codes,
 * score payment, login and order checks. HttpUtility's shared clickable flag lets one request run
 * at a time. It is set false before a request and back to true when the reply is handled.
 */
package com.selrito.androidtv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.data.BasicItem;
import com.selrito.androidtv.data.OrderItem;
import com.selrito.androidtv.data.ProductItem;
import com.selrito.androidtv.data.ProductItemList;
import com.selrito.androidtv.data.ProgramItem;
import com.selrito.androidtv.data.VideoServletItem;
import com.selrito.androidtv.person.LoginFragment;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.utility.ConfigUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.ImageUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses pass their layout through onCreateView's layoutId. The play and related views open as
 * new fragments that get this fragment's own arguments Bundle, rewritten first with the current
 * program JSON.
 */
public abstract class CommonProgramDetailFragment extends CommonFragment implements View.OnClickListener {
	private static final String TAG = "ATV_CommonProgramDetailFragment";
	protected static final int REQUEST_CODE_PLAY = 2000;
	/**
	 * Action codes are passed into HttpUtility calls and come back as Message.what in
	 * handleMessage. The payment, product, login and order flows use literal codes such as 9003,
	 * 7791 and 9014 in the same way.
	 */
	protected static final int ACTION_UPDATE_FAVORITE = 1001;
	protected static final int ACTION_GET_PRG_DETAIL = 1002;
	protected static final int ACTION_GET_CURRENT_VIDEO_URL = 2011;
	protected static final int ACTION_GET_RELATED_PROGRAMS = 2012;
	protected static final int Refresh_Permisson = 7788; 
	protected TextView mRecycle = null;
	protected TextView mRelated = null;
	protected TextView mBuy = null;
	protected ImageView mIcon = null;
	protected String mPackagePrice = null;
	protected TextView mFavoriteTextView = null;
	protected String catindex;
	protected String hadname;
	/**
	 * Defaults to 1. Each product-list reply (9003, 9012) overwrites it from last_order_type, and
	 * it is handed to showPayDialog. If that key is missing, the previous value is kept.
	 */
	protected int orderType = 1;
	protected ProgramItem mPrgItem = null;
	protected LinearLayout mIconContainer = null;
	protected RelativeLayout mRatingBarContainer = null;
	protected RatingBar mRatingBar = null;
	protected ImageView mLinkQrcImage = null;
	protected ProgressBar mProgressBar = null;
	/**
	 * Static, so the size measured by the first instance is reused by every later detail fragment.
	 * Zero means the container has not been measured yet.
	 */
	private static int sIconContainerWidth = 0;
	private static int sIconContainerHeight = 0;
	/**
	 * Filled from product replies. After each load, mItemList is pointed at this list's backing
	 * list, so both fields then refer to the same items.
	 */
	private ProductItemList mProductList = new ProductItemList();
	private ArrayList<ProductItem> mItemList = new ArrayList<>();
	private AccountData mAccountData = null;
	/**
	 * When this is 0, the video-URL reply always opens the player. Any other position also needs
	 * the reply's hasPermission().
	 */
	protected int selectedPosition = 0;
	protected VideoServletItem mCurrentItem = null;
	protected String hadindex = null;
	/**
	 * Index (0 or 1) of the product tile picked in the order dialog. The order-created (7791) and
	 * order-check (9014) replies read mItemList at this index.
	 */
	private int selectindex = 0;
	
    /**
     * Set when a product reply carries a user_id and a login request is sent. The 7790 handler
     * consumes it once to decide whether to open the order dialog after logging in.
     */
    private boolean aliLoginFlag = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutId) {
		View view = super.onCreateView(inflater, container, savedInstanceState, layoutId);
		// Marks the category tab as selected whenever a detail view is created.
		TabManager.updateTabSelected(getActivity(), "category");
		mRecycle = (TextView) view.findViewById(R.id.program_recycle_container);
		mRecycle.setOnClickListener(this);
		mRelated = (TextView) view.findViewById(R.id.program_related_container);
		mRelated.setOnClickListener(this);
		mBuy = (TextView)view.findViewById(R.id.program_back_container);
		mBuy.setOnClickListener(this);
		mLinkQrcImage = (ImageView) view.findViewById(R.id.link_qrc_image);
		mFavoriteTextView = (TextView) view.findViewById(R.id.program_favorite_textview);
		// The view starts selected. updateFavoriteState below then sets the selection to the
		// program's real favorite state.
		mFavoriteTextView.setSelected(true);
		mFavoriteTextView.setOnClickListener(this);
		mIcon = (ImageView) view.findViewById(R.id.prg_list_icon_imageview);
		mIconContainer = (LinearLayout) view.findViewById(R.id.program_list_icon_container);
        // Only the first instance measures the container. Later ones reuse the static size and
        // skip the listener.
        if (sIconContainerWidth == 0)
        {
            mIconContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {   
	            @Override    
	            public boolean onPreDraw() {
	            	// Measured width is still 0 before the first layout pass, so the listener
	            	// stays registered until a real size appears. It is then removed so it does
	            	// not run on every frame. Returning true lets the draw continue.
	            	if (mIconContainer.getMeasuredWidth() != 0)
	            	{
	            		mIconContainer.getViewTreeObserver().removeOnPreDrawListener(this);
	            		sIconContainerHeight = mIconContainer.getMeasuredHeight();
	            		sIconContainerWidth = mIconContainer.getMeasuredWidth();
	            	}
	            	return true;    
	            }
            });    
        } 
		mRatingBarContainer = (RelativeLayout) view.findViewById(R.id.prg_detail_ratingBar_contianer);
		mRatingBar = (RatingBar) view.findViewById(R.id.prg_detail_ratingBar);
		mProgressBar = (ProgressBar) view.findViewById(R.id.prg_detail_progressBar);
		final Bundle bundle = getArguments();
		// getArguments() must be non-null here, because the Bundle is read without a null check.
		hadindex = bundle.getString("hadindex", null);
		hadname = bundle.getString("hadname", null);
		catindex = bundle.getString("catindex", null);
		try {
			// A program already set through setmPrgItem takes priority, and the JSON argument is
			// parsed only when none was set.
			if (mPrgItem == null)
			{
				JSONObject object = new JSONObject(bundle.getString("prg_detail_json", null));
				mPrgItem = new ProgramItem(object);
			}

			TextView catTitle = (TextView) mView.findViewById(R.id.prg_detail_title);
			catTitle.setText(mPrgItem.getColumnName());
			TextView title = (TextView) mView.findViewById(R.id.prg_list_title);
			title.setText(mPrgItem.getName());
			TextView description = (TextView) mView.findViewById(R.id.prg_list_description);
			description.setText(mPrgItem.getDescription());
			updateFavoriteState(mPrgItem.isFavorite());
            // The local name comes from the remote URL plus the "prg_detail_icon_" prefix.
            // GetDetailImageTask is given the same prefix, so both paths use one naming scheme.
            String fileName = ImageUtility.remoteUrlToLocalFileName(mPrgItem.getDetailImage(), "prg_detail_icon_");
            String filePath = getActivity().getFilesDir() + "/" + fileName;
            // The local file is used only when the container width is known, because the image
            // height is derived from it. With no width, the task path runs instead.
            if (new File(filePath).exists() && sIconContainerWidth != 0)
            {
            	Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            	mIcon.setImageBitmap(bitmap);
            	// Scales the height to keep the aspect ratio at full container width. For example,
            	// a width of 600 and a 400x300 bitmap give 600*300/400 = 450. Multiplying before
            	// dividing keeps the integer result exact.
            	int height = sIconContainerWidth * bitmap.getHeight() / bitmap.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, height);
				mIcon.setLayoutParams(params);
				mIcon.setAdjustViewBounds(true);
				mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				mRatingBarContainer.setVisibility(View.VISIBLE);
				mRatingBar.setRating(mPrgItem.getStar());
				mProgressBar.setVisibility(View.GONE);
            }
            else
            {
            	GetDetailImageTask detailImagetask = new GetDetailImageTask(mPrgItem.getDetailImage(), "prg_detail_icon_", mPrgItem.getStar());
                // Before API 11 the task runs with plain execute. From 11 on it uses the thread
                // pool, so it does not wait behind other AsyncTasks on the default serial
                // executor.
                if (Build.VERSION.SDK_INT < 11) {
                	detailImagetask.execute(new Integer[]{Integer.valueOf(0)});
                } else {
                	detailImagetask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Integer[]) null);
                }
            }
            // The QR image loads asynchronously, and the view is updated only when a bitmap
            // arrives.
            ImageUtility.onLoadImage(new URL(mPrgItem.getmQrcImageUrl()), new ImageUtility.OnLoadImageListener() {
				
				@Override
				public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
					if (bitmap != null)
					{
						mLinkQrcImage.setImageBitmap(bitmap);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		setNavigationScheme(bundle);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.program_recycle_container:
			mFavoriteTextView.setSelected(false);
			// A selected tab means that view is already showing, so clicking it again does
			// nothing.
			if (!mRecycle.isSelected()) {
				ProgramDetailPlayFragment fragment = new ProgramDetailPlayFragment();
				final Bundle bundle = getArguments();
				if (bundle != null) {
					// Writes the current program back into the shared arguments Bundle. The new
					// fragment therefore sees the latest favorite state and related list, not the
					// JSON this fragment was opened with.
					bundle.putString("prg_detail_json", mPrgItem.toJsonObject().toString());
					fragment.setArguments(bundle);
				}
				switchFragment(fragment, true);
			}
			break;
		case R.id.program_related_container:
			mFavoriteTextView.setSelected(false);
			if (!mRelated.isSelected()) {
				// The related list is fetched only while it is empty. The
				// ACTION_GET_RELATED_PROGRAMS handler stores the result on mPrgItem, so later
				// clicks open the fragment directly.
				if (mPrgItem.getRelatedList().size() <= 0) {
					showProgess();
					if (HttpUtility.isClickable()) {
						HttpUtility.setClickable(false);
						new HttpUtility().getRelatedPrograms(mHandler, ACTION_GET_RELATED_PROGRAMS, mPrgItem.getId(), mPrgItem.getColumnId());
					}
				} else {
					ProgramDetailRelatedFragment fragment = new ProgramDetailRelatedFragment();
					final Bundle bundle = getArguments();
					if (bundle != null) {
						bundle.putString("prg_detail_json", mPrgItem.toJsonObject().toString());
						fragment.setArguments(bundle);
					}
					switchFragment(fragment, true);
				}
			}
			break;
		case R.id.program_favorite_textview:
			// With no token, the click records "cat_program_detail" as the account's origin and
			// asks the user to register, and no request is sent.
			if (HttpUtility.getToken() == null) {
				AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
				mAccountData.setComeFrom("cat_program_detail");
				ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
				showRegisterRemindDialog();
				break;
			}
			if (HttpUtility.isClickable())
			{
				HttpUtility.setClickable(false);
				showProgess();
				// Sends the current state ("1" if already a favorite). The local state is flipped
				// only when the reply reports success.
				new HttpUtility().setFavoriteStatus(mHandler, ACTION_UPDATE_FAVORITE, mPrgItem.getId(), mPrgItem.isFavorite() ? "1" : "0");
			}
		    break;
		}
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ACTION_UPDATE_FAVORITE:
			dismissProgess();
			JsonResponseHandler rspFav = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			if (rspFav.getErrorCode() != 0) {
				showErrorDialog(rspFav.getMessage());
			}
			else
			{
				// mPrgItem still holds the old state here. If it was a favorite, the request just
				// removed it, so the removal message is shown before the flip below.
				if (mPrgItem.isFavorite())
				{
					showCommonReminderDialog(getString(R.string.dlg_response_title),
							getString(R.string.dlg_favorite_remove_content),
							getString(R.string.dlg_thanks),
							4, true, false, false, 3000);
				}
				else
				{
					showCommonReminderDialog(getString(R.string.dlg_response_title),
							getString(R.string.dlg_favorite_content),
							getString(R.string.dlg_thanks),
							4, true, false, false, 3000);
				}
				updateFavoriteState(!mPrgItem.isFavorite());
			}
			HttpUtility.setClickable(true);
			break;
		case ACTION_GET_CURRENT_VIDEO_URL:
			JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			// On 41002 the token is dropped and the saved credentials and auto-login are cleared.
			// Execution then continues and the reply is still parsed as a video item.
			if (responseHandler.getErrorCode() == 41002)
			{
				HttpUtility.setToken(null);
				AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
				mAccountData.setUserName(null);
				mAccountData.setPassword(null);
				mAccountData.setAutoLogin(false);
				ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
			}
			else if (responseHandler.getErrorCode() != 0) {
				showErrorDialog(responseHandler.getMessage());
				HttpUtility.setClickable(true);
				dismissProgess();
				break;
			}
			mCurrentItem = new VideoServletItem(responseHandler.getJsonObject());
			// The player opens for position 0 or when the reply grants permission. It receives the
			// index, the video JSON and the program JSON, and CommonUtility.setExitApp(false) is
			// called before leaving. The result returns under REQUEST_CODE_PLAY.
			if (selectedPosition == 0 || mCurrentItem.hasPermission()) {
				dismissProgess();
				Intent intent = new Intent(getActivity(), VideoActivity.class);
				intent.putExtra("index", selectedPosition);
				intent.putExtra("current_video", mCurrentItem.toJsonObject().toString());
				intent.putExtra("prg_detail_json", mPrgItem.toJsonObject().toString());
				CommonUtility.setExitApp(false);
				startActivityForResult(intent, REQUEST_CODE_PLAY);
			}
			else
			{
				// With no permission, a user without a token is asked to register. Otherwise the
				// products for this program are requested under 9003, and orderProgramID remembers
				// which program is being bought.
				if (HttpUtility.getToken() == null) {
					AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
					mAccountData.setComeFrom("cat_program_detail");
					ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
					showRegisterRemindDialog();
					HttpUtility.setClickable(true);
					dismissProgess();
					break;
				}
				AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
				mAccountData.setComeFrom("cat_program_detail");
				ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
			    orderProgramID = mPrgItem.getId();
			    new HttpUtility().getProducts(mHandler, 9003, mPrgItem.getId());
			}
			break;
		case ACTION_GET_RELATED_PROGRAMS:
			JsonResponseHandler relatedHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			if (relatedHandler.getErrorCode() != 0) {
				showErrorDialog(relatedHandler.getMessage());
			}
			else
			{
				JSONObject relatedObjects = relatedHandler.getJsonObject();
				JSONArray relatedArrayObject = JsonData.getJSONArray(relatedObjects, "related_list");
				// Clears the list before adding so repeated fetches do not duplicate entries.
				// Entries that fail to parse are logged with their index and skipped.
				mPrgItem.getRelatedList().clear();
				if (relatedArrayObject != null) {
					for (int i = 0; i < relatedArrayObject.length(); i++) {
						try {
							JSONObject relatedObject = relatedArrayObject.getJSONObject(i);
							mPrgItem.getRelatedList().add(new BasicItem(relatedObject, 2));
						} catch (JSONException e) {
							Log.e(TAG, e.toString() + ", index = " + i + ", related_list");
						}
					}
				}
				ProgramDetailRelatedFragment fragment = new ProgramDetailRelatedFragment();
				final Bundle bundle = getArguments();
				if (bundle != null) {
					bundle.putString("prg_detail_json", mPrgItem.toJsonObject().toString());
					fragment.setArguments(bundle);
				}
				// Opens the related fragment even when the reply holds no related entries.
				switchFragment(fragment, false);
			}
			HttpUtility.setClickable(true);
			dismissProgess();
			break;
		// Reply to a payment QR request. A nonzero error_code shows the raw reply text. Otherwise
		// is_success must be "T" for the price and QR code to be shown.
		case 9008:
			String strAli = msg.getData().getString("RESPONSE");
			int ff = msg.getData().getInt("error_code");
			if (ff != 0) {
				showErrorDialog(strAli);
				dismissProgess();
				HttpUtility.setClickable(true);
				break;
			}
			String is_success = getAliMess(strAli, "is_success");
			HttpUtility.getToken();
			if (is_success.equals("T")) {
				dismissProgess();
				double johb = Double.valueOf(msg.getData().getString("PRICE"));
				int shang = (int)(johb * 1);
				int idx = 0;
				idx = msg.getData().getInt("idx");
				Log.e("idx", idx + "");
				// The parity of idx picks the slot. Even fills the second slot with the 360-day
				// label and hides the third. Odd fills the first slot with the 30-day label and
				// hides the second slot's dividers. For example, idx 3 gives 3 % 2 = 1, which is
				// the first slot. A negative odd idx gives -1 and falls to default, so nothing is
				// shown.
				switch (idx % 2) {
				case 0:
					thirdImageContainer.setVisibility(View.GONE);
					thirdScorePaymentMenu.setVisibility(View.GONE);
					secondPrice.setText("￥" + (float)johb + "元/360天");
					try {
						ImageUtility.onLoadImage(new URL(getAliMess(strAli, "qrcode_img_url")), new ImageUtility.OnLoadImageListener() {
							@Override
							public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
								if (bitmap != null)
								{
									aliSecondImage.setImageBitmap(bitmap);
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
					firstPrice.setText("￥" + (float)johb + "元/30天");
					try {
						ImageUtility.onLoadImage(new URL(getAliMess(strAli, "qrcode_img_url")), new ImageUtility.OnLoadImageListener() {
							@Override
							public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
								if (bitmap != null)
								{
									aliFirstImage.setImageBitmap(bitmap);
								}
							}
						});
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
			else
			{
				dismissProgess();
				showPayImageFailedDialog("链接失败，未知错误");
			}
			HttpUtility.setClickable(true);
			break;
		// Same slot layout as 9008, except PRICE here must be an integer string in hundredths.
		// Success is signalled by return_code "SUCCESS".
		case 9009:
			String string = msg.getData().getString("RESPONSE");
			int error = msg.getData().getInt("error_code");
			if (error != 0) {
				showErrorDialog(string);
				dismissProgess();
				HttpUtility.setClickable(true);
				// Leaves handleMessage directly. Since nothing follows the switch, this behaves
				// like break.
				return;
			}
			if (getMess(msg.getData().getString("RESPONSE"), "return_code").equals("SUCCESS")) {
				dismissProgess();
				int rsgMoney = Integer.valueOf(msg.getData().getString("PRICE"));
				switch (msg.getData().getInt("idx") % 2) {
				case 0:
					thirdImageContainer.setVisibility(View.GONE);
					thirdScorePaymentMenu.setVisibility(View.GONE);
					// The float cast applies before the division, so 2990 gives 29.9. Without the
					// cast, integer division would print 29.
					secondPrice.setText("￥" + (float)rsgMoney / 100 + "元/360天");
					String path1 = getMess(msg.getData().getString("RESPONSE"), "code_url");
					try {
						ImageUtility.onLoadImage(path1, 1, new ImageUtility.OnLoadImageListener() {
							@Override
							public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
								if (bitmap != null)
								{
									wechatSecondImage.setImageBitmap(bitmap);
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
					firstPrice.setText("￥" + (float)rsgMoney / 100+ "元/30天");
					String path = getMess(msg.getData().getString("RESPONSE"), "code_url");
					try {
						ImageUtility.onLoadImage(path, 1, new ImageUtility.OnLoadImageListener() {
							@Override
							public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
								if (bitmap != null)
								{
									wechatFirstImage.setImageBitmap(bitmap);
								}
							}
						});
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
			HttpUtility.setClickable(true);
			break;
		// Score-price list. With exactly two entries, tiles show entries 0 and 1. Any other size
		// shows entries 0 and 2, so at least three entries are needed. On success the user's
		// points are then requested under 9001, and the progress indicator stays up until that
		// reply.
		case 9010:
			JsonResponseHandler priceByScoreResponseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			if (priceByScoreResponseHandler.getErrorCode() == 0) {
				mQrcImageList.getList().clear();
				JSONObject codeQrJdon = priceByScoreResponseHandler.getJsonObject();
				mQrcImageList.addListByJsonObject(codeQrJdon, "jf_image_list");
				qrcCodeImageItemList = mQrcImageList.getList();
				if(qrcCodeImageItemList.size()==2)
				{
					seconScoreContainerDivider.setVisibility(View.GONE);
					thirdScorePaymentMenu.setVisibility(View.GONE);
					firstScorePaymentContext.setText(qrcCodeImageItemList.get(0).getmPrice()+"学分/"+qrcCodeImageItemList.get(0).getmTime()+"天");
					secondScorePaymentContext.setText(qrcCodeImageItemList.get(1).getmPrice()+"学分/"+qrcCodeImageItemList.get(1).getmTime()+"天");
				}else{
					seconScoreContainerDivider.setVisibility(View.GONE);
					thirdScorePaymentMenu.setVisibility(View.GONE);
					firstScorePaymentContext.setText(qrcCodeImageItemList.get(0).getmPrice()+"学分/"+qrcCodeImageItemList.get(0).getmTime()+"天");
					secondScorePaymentContext.setText(qrcCodeImageItemList.get(2).getmPrice()+"学分/"+qrcCodeImageItemList.get(2).getmTime()+"天");
				}
				new HttpUtility().getUserInfoServlet(mHandler, 9001);
			} else {
				dismissProgess();
				showPayImageFailedDialog(priceByScoreResponseHandler.getMessage());
			}
			HttpUtility.setClickable(true);
			break;
		case 9003:
			JsonResponseHandler packagePriceHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			if (packagePriceHandler.getErrorCode() != 0) {
				showErrorDialog(packagePriceHandler.getMessage());
				HttpUtility.setClickable(true);
			} else {
				isOrderInRecent = false;
				JSONObject packagePrice = packagePriceHandler.getJsonObject();
				try {
					// A missing last_order_type only prints the exception, and orderType keeps its
					// earlier value.
					orderType = packagePrice.getInt("last_order_type");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mProductList.getList() != null) {
					mProductList.getList().clear();
				}
				mItemList.clear();
				mProductList.addListByJsonObject(packagePrice, 5);
				// From here on mItemList aliases the product list's own list. The order dialog
				// opens only if at least one product was parsed.
				mItemList = mProductList.getList();
				if (mProductList.getList()!=null&&mProductList.getList().size()>0)
				{
					showOrderOptionDialog();
				}
				HttpUtility.setClickable(true);
			}
			dismissProgess();
			break;
		// Order-created reply. order_id stays null if the key is missing, and it is passed with
		// the product at selectindex to showAliPayDialog.
		case 7791:
			JsonResponseHandler createdHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			if (createdHandler.getErrorCode() != 0) {
				dismissProgess();
				showErrorDialog(createdHandler.getMessage());
				HttpUtility.setClickable(true);
				break;
			}
			else
			{
				dismissProgess();
				JSONObject createObj = createdHandler.getJsonObject();
				String orderId = null;
				try {
					orderId = createObj.getString("order_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showAliPayDialog(selectProductName, 0, mItemList.get(selectindex), mProductList.getDeviceId(),orderId);
			}
			break;
		// Like 9003, but a user_id in the reply triggers a login with the device ID and the MD5 of
		// "1111". The order dialog then waits for the 7790 reply instead of opening now.
		case 9012:
			JsonResponseHandler packagePriceHandler1 = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			dismissProgess();
			if (packagePriceHandler1.getErrorCode() != 0) {
				showErrorDialog(packagePriceHandler1.getMessage());
				HttpUtility.setClickable(true);
			} else {
				isOrderInRecent = false;
				JSONObject packagePrice = packagePriceHandler1.getJsonObject();
				String uid = null;
				try {
					orderType = packagePrice.getInt("last_order_type");
					uid = packagePrice.getString("user_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mProductList.getList() != null) {
					mProductList.getList().clear();
				}
				mItemList.clear();
				mProductList.addListByJsonObject(packagePrice, 5);
				mItemList = mProductList.getList();
				if (uid != null) {
					aliLoginFlag = true;
					new HttpUtility().userLogin(mHandler, 7790, HttpUtility.getDeviceID(), CommonUtility.generateMd5("1111"), ConfigUtility.getCurrentUserSessionId(getActivity()));
				} else {
					if (mProductList.getList()!=null&&mProductList.getList().size()>0)
					{
						showOrderOptionDialog();
					}
			    }
				HttpUtility.setClickable(true);
			}
			break;
		// Score-payment reply. Failure shows the score-payment result dialog with false. Success
		// re-fetches the program under Refresh_Permisson using hadindex, shows progress again, and
		// leaves the clickable flag false here.
		case 9007:
			JsonResponseHandler payByScoreHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			dismissProgess();
			if (payByScoreHandler.getErrorCode() != 0) {
				showPayByScoreDialog(false);
				HttpUtility.setClickable(true);
			} else {
				if (payByScoreHandler.getErrorCode() == 0) {
					new HttpUtility().getProgramById(mHandler, Refresh_Permisson, hadindex);
					showProgess();
				}
			}
			break;
		// A successful login stores the token and user id globally and sets the auon flag, which
		// 9014 checks before saving auto-login credentials.
		case 7790:
			JsonResponseHandler loginResponseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			if (loginResponseHandler.getErrorCode() == 0) {
				String token = JsonData.getString(loginResponseHandler.getJsonObject(), "token", null);
				String userId = JsonData.getString(loginResponseHandler.getJsonObject(), "user_id", null);
				HttpUtility.setToken(token);
				HttpUtility.setUserId(userId);
				HttpUtility.setAuon(true);
			}
			// The flag is cleared whether or not the login succeeded. The order dialog opens only
			// on success and only when products were loaded.
			if (aliLoginFlag) {
				aliLoginFlag = false;
				if (loginResponseHandler.getErrorCode() == 0 && mProductList.getList()!=null&&mProductList.getList().size()>0) {
					showOrderOptionDialog();
				}
			}
			HttpUtility.setClickable(true);
			break;
		// Order-list reply used to confirm a purchase. At most the first ten orders are checked
		// for one whose id equals the chosen product's id and whose timeAdd equals today. The
		// result "success" or "failed" goes to OrderResult.
		case 9014:
			JsonResponseHandler responseHandler1 = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			if (responseHandler1.getErrorCode() != 0) {
				showErrorDialog(responseHandler1.getMessage());
				HttpUtility.setClickable(true);
				break;
			}
			ArrayList<OrderItem> ordList = new ArrayList<>();
			JSONArray arrayObject = JsonData.getJSONArray(responseHandler1.getJsonObject(), "order_list");
			int size = 10;
			if (arrayObject != null) {
				for (int i = 0; i < arrayObject.length() && i < size; i++) {
					try {
						JSONObject itemObject = arrayObject.getJSONObject(i);
						ordList.add(new OrderItem(itemObject));
					} catch (JSONException e) {
						Log.e(TAG, e.toString() + ", index = " + i);
					}
				}
				String mess = "failed";
				String cpid = mItemList.get(selectindex).getmId();
				for (OrderItem order : ordList) {
					if (order.getId().equals(cpid)) {
						// The date is formatted in the default locale and time zone as yyyy/MM/dd.
						// timeAdd must match that exact string, so an order with any other format
						// counts as not found.
						SimpleDateFormat sdf  =   new SimpleDateFormat("yyyy/MM/dd");
						String date =  sdf.format(new Date());
						if (date.equals(order.getTimeAdd())) {
							mess = "success";
							AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
							// Only when the last login set auon are the device ID and "1111" saved
							// as auto-login credentials. The login history is updated whenever a
							// user name is present.
							if (HttpUtility.getAuon()) {
								mAccountData.setAutoLogin(true);
								mAccountData.setPassword("1111");
								mAccountData.setUserName(HttpUtility.getDeviceID());
							}
							ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
							if (mAccountData.getUserName() != null) {
								ConfigUtility.saveLoginHistory(getActivity(), mAccountData.getUserName());
							}
							break;
						}
					}
				}
				HttpUtility.setClickable(true);
				OrderResult(mess);
			}
			break;
		// User-info reply. available_points is passed to chang, and a missing user_info or points
		// key leaves the score at 0.
		case 9001:
			JsonResponseHandler userScoreHandler1 = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
			if (userScoreHandler1.getErrorCode() != 0) {
				showErrorDialog(userScoreHandler1.getMessage());
				dismissProgess();
			} else {
				JSONObject userInfo = userScoreHandler1.getJsonObject();
				int userScore = 0;
				JSONObject userInfoObj;
				try {
					userInfoObj = userInfo.getJSONObject("user_info");
					userScore = userInfoObj.getInt("available_points");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgess();
				chang(userScore);
				break;
			}
		}
	}
	
	/**
	 * Builds the product choice dialog from the first two entries of mItemList, and does nothing
	 * when the list is empty or null. Picking a tile records the product and either creates an
	 * order (7791, when isAli) or opens the payment dialog directly.
	 */
	private void showOrderOptionDialog() {
		if (mItemList!=null&&mItemList.size()>0) {
			final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_order_option_layout);
			final LinearLayout firstProductContainer = (LinearLayout) dialog.findViewById(R.id.dlg_order_first_product_container);
			firstProductContainer.requestFocus();
			final LinearLayout secondProductContainer = (LinearLayout) dialog.findViewById(R.id.dlg_order_second_product_container);
			
			TextView firstProductTitle = (TextView) dialog.findViewById(R.id.dlg_order_first_product_title_textview);
			TextView firstProductContent = (TextView) dialog.findViewById(R.id.dlg_order_first_product_content_textview);
			TextView firstProductNewPrice = (TextView) dialog.findViewById(R.id.first_new_package_price);
			TextView firstProductOldPrice = (TextView) dialog.findViewById(R.id.dlg_order_first_old_price);
			TextView secondProductTitle = (TextView) dialog.findViewById(R.id.dlg_order_second_product_title_textview);
			TextView secondProductContent = (TextView) dialog.findViewById(R.id.dlg_order_second_product_content_textview);
			TextView secondProductNewPrice = (TextView) dialog.findViewById(R.id.second_new_package_price);
			TextView secondProductOldPrice = (TextView) dialog.findViewById(R.id.dlg_order_second_old_price);
			if (mItemList.size()>=1) {
				firstProductTitle.setText(mItemList.get(0).getmName());
				firstProductContent.setText(mItemList.get(0).getmDescription());
				firstProductOldPrice.setText("￥ "+mItemList.get(0).getmOldPrices()+"元/"+mItemList.get(0).getmTime()+"天");
				// Both price strings must parse as floats. The new price and the strike-through on
				// the old one appear only when the values differ numerically, so "30" and "30.0"
				// count as equal and show only the old price.
				if (Float.parseFloat(mItemList.get(0).getmNewPrices())!=Float.parseFloat(mItemList.get(0).getmOldPrices())) {
					firstProductNewPrice.setText("￥ "+mItemList.get(0).getmNewPrices()+"元/"+mItemList.get(0).getmTime()+"天");
					firstProductOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				} 
			}
			if (mItemList.size()>=2) {
				secondProductTitle.setText(mItemList.get(1).getmName());
				secondProductContent.setText(mItemList.get(1).getmDescription());
				secondProductOldPrice.setText("￥ "+mItemList.get(1).getmOldPrices()+"元/"+mItemList.get(1).getmTime()+"天");
				if (Float.parseFloat(mItemList.get(1).getmNewPrices())!=Float.parseFloat(mItemList.get(1).getmOldPrices())) {
					secondProductNewPrice.setText("￥ "+mItemList.get(1).getmNewPrices()+"元/"+mItemList.get(1).getmTime()+"天");
					secondProductOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				} 
			}
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			// Each tile is a square one third of the screen width. For example, a 1920-pixel-wide
			// screen gives 640x640 tiles.
			int pWidth = screenWidth / 3;
			int pHeight = pWidth;
			Resources r = getResources();
			float px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,  r.getDisplayMetrics()));  
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 3, pHeight);
			firstProductContainer.setLayoutParams(params);
			firstProductContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showProgess();
					dialog.dismiss();
					selectProductName=mItemList.get(0).getmName();
					selectProductID=mItemList.get(0).getmId();
					selectindex = 0;
					if (isAli) {
						new HttpUtility().createOrder(mHandler, 7791, mItemList.get(selectindex).getmId(), mItemList.get(selectindex).getmTime());
    				}else{
    					showPayDialog(selectProductName, 0, orderType, mItemList.get(selectindex), mProductList.getDeviceId());
    				}
				}
			});
			secondProductContainer.setLayoutParams(params);
			secondProductContainer.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The second tile stays in the layout even with one product, so this guard
					// makes its click do nothing.
					if (mItemList.size() < 2) {
						return;
					}
					showProgess();
					dialog.dismiss();
					selectProductName=mItemList.get(1).getmName();
					selectProductID=mItemList.get(1).getmId();
					selectindex = 1;
					if (isAli) {
						new HttpUtility().createOrder(mHandler, 7791, mItemList.get(selectindex).getmId(), mItemList.get(selectindex).getmTime());
    				}else{
    					showPayDialog(selectProductName, 0, orderType, mItemList.get(selectindex), mProductList.getDeviceId());
    				}
				}
			});
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
					// Back clears the token and saved credentials in two cases: no saved user name
					// and no LoginFragment.getOnceUser(), or a saved user name whose length is not
					// 11. Returning false lets the dialog still handle the key normally.
					if (keyCode == KeyEvent.KEYCODE_BACK && (mAccountData.getUserName() == null && LoginFragment.getOnceUser() == null || mAccountData.getUserName() != null && mAccountData.getUserName().length() != 11)) {
						HttpUtility.setToken(null);
		        		mAccountData.setUserName(null);
		        		mAccountData.setPassword(null);
		        		mAccountData.setAutoLogin(false);
		        		ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
					}
					return false;
				}
			});
	        dialog.show();
		}
	}

	private void setNavigationScheme(final Bundle bundle) {
		// Moving up from any action button goes to the category tab.
		mRecycle.setNextFocusUpId(R.id.tab_category);
		mRelated.setNextFocusUpId(R.id.tab_category);
		mFavoriteTextView.setNextFocusUpId(R.id.tab_category);
		mBuy.setNextFocusUpId(R.id.tab_category);
		// Moving down from the tabs lands on the play button in the play fragment, and on the
		// related button in every other subclass.
		if (this instanceof ProgramDetailPlayFragment)
		{
			mTabCat.setNextFocusDownId(R.id.program_recycle_container);
			mTabHot.setNextFocusDownId(R.id.program_recycle_container);
			mTabInf.setNextFocusDownId(R.id.program_recycle_container);
			mTabPer.setNextFocusDownId(R.id.program_recycle_container);
		}
		else
		{
			mTabCat.setNextFocusDownId(R.id.program_related_container);
			mTabHot.setNextFocusDownId(R.id.program_related_container);
			mTabInf.setNextFocusDownId(R.id.program_related_container);
			mTabPer.setNextFocusDownId(R.id.program_related_container);
		}
		// The outer buttons point left and right at themselves, so focus cannot leave the row at
		// its edges.
		mRecycle.setNextFocusLeftId(R.id.program_recycle_container);
		mBuy.setNextFocusRightId(R.id.program_back_container);
	}

	@Override
	public void onBackPressed() {
		removeCurrentFragment();
	}

	private void removeCurrentFragment() {
		FragmentActivity activity = this.getActivity();
		if (activity != null) {
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Clears the account data before the removal is committed.
			setAccountDataNull();
			ft.remove(this);
			ft.commit();
			// Runs the removal at once, so the fragment is gone when this returns. Nothing happens
			// if the fragment is no longer attached to an activity.
			fragmentManager.executePendingTransactions();
		}
	}

	/**
	 * Ignored while no program is loaded. Stores the state on mPrgItem, so a later toJsonObject()
	 * passed to another fragment carries it.
	 */
	protected void updateFavoriteState(boolean newState) {
		if (mPrgItem != null) {
			mPrgItem.setFavorite(newState);
			Drawable drawFavorited = getResources().getDrawable(R.drawable.prog_icon_favorited_selector);
			Drawable drawBeforeFavorite = getResources().getDrawable(R.drawable.prog_icon_favorite_selector);
			if (newState) {
				// setCompoundDrawables draws nothing without bounds, so each icon's bounds are set
				// to its minimum size first.
				drawFavorited.setBounds(0, 0, drawFavorited.getMinimumWidth(), drawFavorited.getMinimumHeight());
				mFavoriteTextView.setCompoundDrawables(drawFavorited, null, null, null);
			} else {
				drawBeforeFavorite.setBounds(0, 0, drawBeforeFavorite.getMinimumWidth(), drawBeforeFavorite.getMinimumHeight());
				mFavoriteTextView.setCompoundDrawables(drawBeforeFavorite, null, null, null);
			}
			mFavoriteTextView.setText(newState ? getString(R.string.program_favorite_added) : getString(R.string.program_favorite));
			mFavoriteTextView.setSelected(newState);
		}
	}
	@Override
	public ProgramItem getmPrgItem() {
		return mPrgItem;
	}
	@Override
	public void setmPrgItem(ProgramItem mPrgItem) {
		this.mPrgItem = mPrgItem;
	}
	/**
	 * Downloads the detail image off the UI thread, then applies the same sizing, rating and
	 * progress-bar changes as the local-file path in onCreateView.
	 */
	protected class GetDetailImageTask extends AsyncTask<Integer, Integer, Long> {
		private Bitmap mBitmap = null;
		private String mPrefixFileName = null;
        private String mUrl = null;
        /**
         * The constructor always overwrites this with the program's star value, which becomes the
         * rating shown.
         */
        private float mStart = 3.5f;
        public GetDetailImageTask(String url, String prefixFileName, float start) {
			mUrl = url;
			mPrefixFileName = prefixFileName;
			mStart = start;
		}
        
		@Override
		protected Long doInBackground(Integer... params) {
            try {
            	// A NullPointerException here leaves mBitmap null, so onPostExecute changes
            	// nothing and the progress bar stays visible.
            	mBitmap = ImageUtility.getBitmapFromRemote(getActivity(), mUrl , mPrefixFileName);
			} catch (NullPointerException e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
            // isAdded() prevents touching views after the fragment has been detached while the
            // download was running.
            if (isAdded() && mBitmap != null && mIcon != null)
            {
            	mIcon.setImageBitmap(mBitmap);
				// Uses the same width-based scaling as the local path. For example, a 640-pixel
				// container and a 320x480 bitmap give 640*480/320 = 960.
				int height = sIconContainerWidth * mBitmap.getHeight() / mBitmap.getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, height);
				mIcon.setLayoutParams(params);
				mIcon.setAdjustViewBounds(true);
				mIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				mRatingBarContainer.setVisibility(View.VISIBLE);
				mRatingBar.setRating(mStart);
				mProgressBar.setVisibility(View.GONE);
            }
		}
    }
	
}
