/*
 * Builds the left-hand menu shared by the person screens and runs the ordering and payment flows
 * those screens share. onCreateView wires each menu entry and the order and home buttons. Entries
 * that need a signed-in user check HttpUtility's token and show a register reminder when there is
 * none. Requests are sent with a message code and answered in handleMessage, which chains them: a
 * product query fills mProductList and shows a confirmation, and a QR list reply asks for user
 * info. That user info then either opens the points payment dialog or creates an order for QR
 * payment. HttpUtility's clickable flag is taken before a request and released when its reply is
 * handled, so only one request runs at a time.
 */
package com.selrito.androidtv.person;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrito.androidtv.CategoryFragment;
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
 * Abstract base that the click handlers test against with instanceof. It is also the focus
 * listener for every menu entry, so all entries share one highlight style.
 */
public abstract class PersonCommonFragment extends CommonFragment implements
		View.OnFocusChangeListener {

	/**
	 * Static, so it is shared by all instances and the raw config is read at most once per
	 * process. isTheme only holds a parsed result once this is true.
	 */
	private static boolean isload=false;
	private static boolean isTheme=false;
	
	protected LinearLayout mLoginContainer = null;
	protected LinearLayout mRegisterContainer = null;
	protected TextView mMenuLoginRegister = null;

	protected TextView mMenuFavorite = null;
	protected TextView mMenuRecent = null;
	protected TextView mMenuMemberAccount = null;
	protected TextView mMenuSetting = null;
	protected TextView mMenuOrder = null;
	protected String mPackagePrice = null;
	
	/**
	 * Holds the products from the last product query (codes 9003 and 9012). Later replies such as
	 * 7791, 9001 and 9014 read its first item, so they rely on this list having been filled first.
	 */
	protected ProductItemList mProductList = new ProductItemList();
	protected Button mOrderBtn=null;
	protected Button mHomeBtn =null;
	/**
	 * Set from last_order_type in the product replies and passed to showPayDialog. It stays 0
	 * until a reply provides it.
	 */
	protected int orderType = 0;
	/**
	 * Set only when a 9012 reply carries a user_id and a login is sent. The 7790 reply clears it
	 * and then shows the order confirmation, so the dialog waits for the login to finish.
	 */
	private boolean aliLoginFlag = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, int layoutId) {
		View view = super.onCreateView(inflater, container, savedInstanceState, layoutId);

		TabManager.updateTabSelected(getActivity(), "person");

		// Pressing down on any of the top tabs moves focus to the login entry, whichever person
		// screen is showing.
		if (mTabHot != null) {
			mTabHot.setNextFocusDownId(R.id.person_menu_textView_login_and_register);
		}

		if (mTabCat != null) {
			mTabCat.setNextFocusDownId(R.id.person_menu_textView_login_and_register);
		}

		if (mTabPer != null) {
			mTabPer.setNextFocusDownId(R.id.person_menu_textView_login_and_register);
		}

		if (mTabInf != null) {
			mTabInf.setNextFocusDownId(R.id.person_menu_textView_login_and_register);
		}

		mMenuLoginRegister = (TextView) mView.findViewById(R.id.person_menu_textView_login_and_register);
		mMenuLoginRegister.setOnFocusChangeListener(this);
		mMenuLoginRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The instanceof test keeps a click on the current screen's own entry from
				// rebuilding that screen.
				if (PersonCommonFragment.this instanceof LoginFragment) {
					//If current position is login, do not need switch.
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("one", "login1");
					LoginFragment login = new LoginFragment();
					login.setArguments(bundle);
					setAccountDataNull();
					switchFragment(login, false);
				}
			}
		});

		mMenuFavorite = (TextView) mView.findViewById(R.id.person_menu_textView_favorite);
		mMenuFavorite.setOnFocusChangeListener(this);
		mMenuFavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAccountDataNull();

				if (PersonCommonFragment.this instanceof FavoriteFragment) {
					//If current position is FavoriteFragment, do not need switch
				} else {
					// The clickable flag guards against repeated clicks. It is taken here and
					// handed back at once when there is no token, because the reminder dialog
					// sends no request. With a token, the flag stays taken through the switch.
					if (HttpUtility.isClickable()) {
						HttpUtility.setClickable(false);
						String token = HttpUtility.getToken();
						if (token == null) {
							showRegisterRemindDialogFromInfo();
							HttpUtility.setClickable(true);
						} else {
							switchFragment(new FavoriteFragment(), false);
						}
					}
				}
			}
		});

		mMenuRecent = (TextView) mView.findViewById(R.id.person_menu_textView_recent);
		mMenuRecent.setOnFocusChangeListener(this);
		mMenuRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAccountDataNull();
                if (PersonCommonFragment.this instanceof RecentFragment) {
                    //If current position is RecentFragment, do not need switch.
                } else {
                    // Same token gate as favorites: without a token the reminder is shown and the
                    // click lock is released.
                    if (HttpUtility.isClickable()) {
                        HttpUtility.setClickable(false);
                        String token = HttpUtility.getToken();
                        if (token == null) {
                            showRegisterRemindDialogFromInfo();
                            HttpUtility.setClickable(true);
                        } else {
                            switchFragment(new RecentFragment(), false);
                        }
                    }
                }
            }
        });

		mMenuMemberAccount = (TextView) mView.findViewById(R.id.person_menu_textView_person_info_update);
		mMenuMemberAccount.setOnFocusChangeListener(this);
		mMenuMemberAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAccountDataNull();
                if (PersonCommonFragment.this instanceof MemberAccountScoreFragment) {
                    //If current position is MemberAccountScoreFragment, do not need switch.
                } else {
                    // Same gate again: a token is required before the member account screen is
                    // opened.
                    if (HttpUtility.isClickable()) {
                        HttpUtility.setClickable(false);
                        String token = HttpUtility.getToken();
                        if (token == null) {
                            showRegisterRemindDialogFromInfo();
                            HttpUtility.setClickable(true);
                        } else {
                            switchFragment(new MemberAccountScoreFragment(), false);
                        }
                    }
                }
            }
        });

		mMenuSetting = (TextView) mView.findViewById(R.id.person_menu_textView_setting);
		mMenuSetting.setOnFocusChangeListener(this);
		mMenuSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAccountDataNull();
				// Settings need no token, so no click lock is taken on this path.
				if (PersonCommonFragment.this instanceof SettingFragment) {
					//If current position is SettingFragment, do not need switch.
				} else {
					setAccountDataNull();
					switchFragment(new SettingFragment(), false);
				}
			}
		});

		mMenuOrder = (TextView) mView.findViewById(R.id.person_menu_textView_order);
		mMenuOrder.setOnFocusChangeListener(this);
		mMenuOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAccountDataNull();
                if (PersonCommonFragment.this instanceof  OrderFragment) {
                    //If current position is OrderFragment, do not need switch.
                } else {
                    // Orders use the same token gate and click lock as favorites and recent.
                    if (HttpUtility.isClickable()) {
                        HttpUtility.setClickable(false);
                        String token = HttpUtility.getToken();
                        if (token == null) {
                            showRegisterRemindDialogFromInfo();
                            HttpUtility.setClickable(true);
                        } else {
                            switchFragment(new OrderFragment(), false);
                        }
                    }
                }
            }
        });

		mOrderBtn=(Button) mView.findViewById(R.id.person_menu_order_button);
		mOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				setAccountDataNull();	
				
				// Without a token, the reminder receives the theme id, unlike the menu entries,
				// and no lock is taken.
				if(HttpUtility.getToken()==null){
					showRegisterRemindDialogFromInfo(PersonCommonFragment.theme_id);					
				}
				else {
					if(HttpUtility.isClickable())
					{
						// The progress indicator and the lock are both released in the 9003 case
						// of handleMessage.
						showProgess();
						HttpUtility.setClickable(false);				
						// Reset before the request so that values from an earlier order attempt do
						// not carry into this one.
						orderProgramID = "0";
						isOrderInRecent=false;
						(new HttpUtility())
						.getThemeProducts(PersonCommonFragment.this.mHandler, 9003, PersonCommonFragment.theme_id);	
					}
				}
			}
		});
		
		mHomeBtn=(Button) mView.findViewById(R.id.person_menu_home_button);
		mHomeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(HttpUtility.isClickable()){
					HttpUtility.setClickable(false);
					setAccountDataNull();
					//change to Theme fragment, if the config's theme is true
					try {
						// loadconfig reads the file only on its first call; later clicks reuse
						// isTheme. If it throws, the tab is not changed.
						loadconfig();
						if(isTheme){
							TabManager.changeTab(getActivity(), "hot", new HotFragment());
						}else{
							Log.e("sdfxx", MainActivity.piuy + "");
							TabManager.changeTab(getActivity(), "category", new CategoryFragment());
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
	
	// The fourth line of the raw config tells whether the theme tab is the home page
	private void  loadconfig() throws IOException{
		// If an IOException occurs before isload is set, the flag stays false, so the next call
		// tries the read again.
		if(!isload){
			InputStream is=getActivity().getResources().openRawResource(R.raw.config);			
			BufferedReader instream=new BufferedReader(new InputStreamReader(is));
			// The first three lines are skipped unread; only the fourth is used.
			instream.readLine();
			instream.readLine();
			instream.readLine();
			String preText=instream.readLine();		
			is.close();
			instream.close();
			isload= true;	
			// Boolean.valueOf gives true only for "true" in any letter case. Any other text, or
			// null when the file has fewer than four lines, selects the category tab.
			isTheme=Boolean.valueOf(preText);
		}
	}

	@Override
	public void onFocusChange(View view, boolean isFocus) {
		// Every menu entry gets the same treatment. Gaining focus enlarges the text to the focus
		// dimension and paints a gray background. Losing focus reapplies menu_style in place of
		// the enlarged size and sets the transparency color. Views with other ids are ignored.
		switch (view.getId()) {
		case R.id.person_menu_textView_login_and_register:
			if (isFocus) {
				((TextView) view).setTextSize(getResources().getDimension(R.dimen.text_size_person_info_left_focus));
				((TextView) view).setBackgroundColor(getActivity().getResources().getColor(R.color.gray20));
			} else {
				((TextView) view).setTextAppearance(getActivity(),R.style.menu_style);
				((TextView) view).setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
			}
			break;
		case R.id.person_menu_textView_favorite:
			if (isFocus) {
				((TextView) view).setTextSize(getResources().getDimension(R.dimen.text_size_person_info_left_focus));
				((TextView) view).setBackgroundColor(getActivity().getResources().getColor(R.color.gray20));
			} else {
				((TextView) view).setTextAppearance(getActivity(),R.style.menu_style);
				((TextView) view).setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
			}
			break;
		case R.id.person_menu_textView_recent:
			if (isFocus) {
				((TextView) view).setTextSize(getResources().getDimension(R.dimen.text_size_person_info_left_focus));
				((TextView) view).setBackgroundColor(getActivity().getResources().getColor(R.color.gray20));
			} else {
				((TextView) view).setTextAppearance(getActivity(),R.style.menu_style);
				((TextView) view).setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
			}
			break;
		case R.id.person_menu_textView_order:
			if (isFocus) {
				((TextView) view).setTextSize(getResources().getDimension(R.dimen.text_size_person_info_left_focus));
				((TextView) view).setBackgroundColor(getActivity().getResources().getColor(R.color.gray20));
			} else {
				((TextView) view).setTextAppearance(getActivity(),R.style.menu_style);
				((TextView) view).setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
			}
			break;
		case R.id.person_menu_textView_setting:
			if (isFocus) {
				((TextView) view).setTextSize(getResources().getDimension(R.dimen.text_size_person_info_left_focus));
				((TextView) view).setBackgroundColor(getActivity().getResources().getColor(R.color.gray20));
			} else {
				((TextView) view).setTextAppearance(getActivity(),R.style.menu_style);
				((TextView) view).setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
			}
			break;
		case R.id.person_menu_textView_person_info_update:
			if (isFocus) {
				((TextView) view).setTextSize(getResources().getDimension(R.dimen.text_size_person_info_left_focus));
				((TextView) view).setBackgroundColor(getActivity().getResources().getColor(R.color.gray20));
			} else {
				((TextView) view).setTextAppearance(getActivity(),R.style.menu_style);
				((TextView) view).setBackgroundColor(getActivity().getResources().getColor(R.color.transparency));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Each case answers a request sent earlier with the same code: 9003 from the order button,
		// 7791 from case 9001, 9001 from case 9005, and 7790 from case 9012. Most cases read the
		// reply from the "response" key; 9008 and 9009 instead read "RESPONSE", "PRICE", "idx" and
		// "error_code".
		switch (msg.what) {
				case 7790:
					JsonResponseHandler loginResponseHandler = 
							new JsonResponseHandler(
									getActivity(),msg.getData().getString(
											"response"));				
					// On a successful login, the token and user id are stored in HttpUtility and
					// setAuon(true) is called; a failed login stores nothing.
					if (loginResponseHandler.getErrorCode() == 0) {// login success
						String token = JsonData.getString(loginResponseHandler.getJsonObject(), "token", null);
						String userId = JsonData.getString(loginResponseHandler.getJsonObject(), "user_id", null);
						HttpUtility.setToken(token);
						HttpUtility.setUserId(userId);
						HttpUtility.setAuon(true);
					}
					// put order
					if (aliLoginFlag) {
						aliLoginFlag = false;
						if (loginResponseHandler.getErrorCode() == 0 && mProductList.getList() != null && mProductList.getList().size() > 0) {
							showOrderSure(mProductList.getList());
						}
					}
					// The lock is released whatever the login outcome.
					HttpUtility.setClickable(true);
					break;
				case 7791:
					JsonResponseHandler createdHandler = new JsonResponseHandler(getActivity(),msg.getData().getString("response"));
						// Order creation: an error shows the server message and frees the lock.
						// Success passes the new order id to the payment dialog.
						if (createdHandler.getErrorCode() != 0) {
							dismissProgess();
							showErrorDialog(createdHandler.getMessage());
							HttpUtility.setClickable(true);
						}else {
							dismissProgess();
							JSONObject createObj = createdHandler.getJsonObject();
							String orderId = null;
							try {
								// If order_id is missing, the exception is only logged and a null
								// order id goes to the dialog.
								orderId = createObj.getString("order_id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							showAliPayDialog(selectProductName,
									0,
									(ProductItem) mProductList.getList().get(0),
									mProductList.getDeviceId(),
									orderId);	
					}
				break;
				case 9001:
					JsonResponseHandler userScoreHandler = new JsonResponseHandler(getActivity(),msg.getData().getString("response"));
						if (userScoreHandler.getErrorCode() != 0) {
							dismissProgess();
							showErrorDialog(userScoreHandler.getMessage());																								
						}else {
							JSONObject userInfo = userScoreHandler.getJsonObject();
							
							// Points default to 0 when user_info or available_points is missing.
							int userScore = 0;
							try {
								userScore = userInfo.getJSONObject("user_info").getInt("available_points");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// isAli picks the path. True creates an order from the first product's
							// id and time, answered in 7791, which dismisses the progress
							// indicator. False shows the points payment dialog with the user's
							// points and orderType.
							if(isAli){
								(new HttpUtility()).createOrder(mHandler, 7791, ((ProductItem) mProductList.getList().get(0)).getmId(), ((ProductItem) mProductList.getList().get(0)).getmTime());

							}else{								
								showPayDialog(selectProductName,
										userScore,
										orderType,
										(ProductItem) mProductList.getList().get(0),
										mProductList.getDeviceId());																						
							}
						}
				break;
				case 9003:
					JsonResponseHandler packagePriceHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
						if (packagePriceHandler.getErrorCode() != 0) {
							dismissProgess();
							// Error code 41054 gets its own ordered dialog; any other error shows
							// the server message.
							if(packagePriceHandler.getErrorCode() == 41054){
								showOrderedDialog();
							}else{
								showErrorDialog(packagePriceHandler.getMessage());
							}
						} else {
							JSONObject packagePrice = packagePriceHandler.getJsonObject();
							
							try {
								  // A missing last_order_type keeps the previous orderType and
								  // only dismisses progress; the product list is still rebuilt.
								  orderType = packagePrice.getInt("last_order_type");
							} catch (JSONException e1) {
								   dismissProgess();
								  e1.printStackTrace();
							}
							
							// The list is cleared first so items from an earlier query are not
							// kept. The confirmation appears only if addListByJsonObject yields at
							// least one product.
							if (mProductList.getList() != null) {
								mProductList.getList().clear();
							}
							mProductList.addListByJsonObject(packagePrice, 5);
							if (mProductList.getList() != null && mProductList.getList().size() > 0) {
								showOrderSure(mProductList.getList());
							}
							dismissProgess();
						}
						// The lock is released for both outcomes.
						HttpUtility.setClickable(true);
				break;
			case 9007:
				JsonResponseHandler payByScoreHandler = new JsonResponseHandler(getActivity(),msg.getData().getString("response"));
					dismissProgess();
					// Only failure is reported here; success produces no dialog from this case.
					if (payByScoreHandler.getErrorCode() != 0) {
						showPayByScoreDialog(false);
					}
					HttpUtility.setClickable(true);
				break;
	
			case 9005:
				JsonResponseHandler codeResponseHandler = new JsonResponseHandler(getActivity(),
					msg.getData().getString("response"));
					// The QR list is replaced with the ali_image_list entries, and user info is
					// requested next (code 9001). An error reply does nothing in this case.
					if (codeResponseHandler.getErrorCode() == 0) {
						mQrcImageList.getList().clear();
						JSONObject codeQrJdon = codeResponseHandler.getJsonObject();
						mQrcImageList.addListByJsonObject(codeQrJdon, "ali_image_list");					
						(new HttpUtility()).getUserInfoServlet(PersonCommonFragment.this.mHandler, 9001);
					}
					break;
					
				case 9010:
					JsonResponseHandler priceByScoreResponseHandler = new JsonResponseHandler(getActivity(),msg.getData().getString("response"));
					if (priceByScoreResponseHandler.getErrorCode() == 0) {
						mQrcImageList.getList().clear();
						JSONObject codeQrJdon = priceByScoreResponseHandler.getJsonObject();
						mQrcImageList.addListByJsonObject(codeQrJdon, "jf_image_list");
						qrcCodeImageItemList = mQrcImageList.getList();
						// With exactly two entries, they fill the first and second labels. Any
						// other count uses entries 0 and 2, so that branch expects at least three.
						// Each label joins price and time with the unit text; for example, price
						// 100 and time 30 give "100学分/30天".
						if (qrcCodeImageItemList.size() == 2) {
							seconScoreContainerDivider.setVisibility(View.GONE);
							thirdScorePaymentMenu.setVisibility(View.GONE);
							firstScorePaymentContext.setText(""+qrcCodeImageItemList.get(0).getmPrice()+"学分/"+qrcCodeImageItemList.get(0).getmTime()+"天");
							secondScorePaymentContext.setText(""+qrcCodeImageItemList.get(1).getmPrice()+"学分/"+qrcCodeImageItemList.get(1).getmTime()+"天");
						}else {
							seconScoreContainerDivider.setVisibility(View.GONE);
							thirdScorePaymentMenu.setVisibility(View.GONE);
							firstScorePaymentContext.setText(""+qrcCodeImageItemList.get(0).getmPrice()+"学分/"+qrcCodeImageItemList.get(0).getmTime()+"天");
							secondScorePaymentContext.setText(""+qrcCodeImageItemList.get(2).getmPrice()+"学分/"+qrcCodeImageItemList.get(2).getmTime()+"天");
						}
						dismissProgess();
					}else {
						dismissProgess();
						showPayImageFailedDialog(priceByScoreResponseHandler.getMessage());
					}
					HttpUtility.setClickable(true);
					break;
					
				case 9008:
					String response = msg.getData().getString("RESPONSE");
					if (msg.getData().getInt("error_code")==0) {
						// getAliMess pulls is_success out of the raw reply; only "T" counts as
						// success.
						String is_success = getAliMess(response, "is_success");
						if (is_success.equals("T")) {
							dismissProgess();
							double price = Double.valueOf(msg.getData().getString("PRICE"));
							int tempPrice = (int) price;
							// idx modulo 2 picks the slot. Even fills the second slot, labelled
							// for 360 days, and hides the third image and score menu. Odd fills
							// the first slot, labelled for 30 days. For example, idx 3 gives 1 and
							// fills the first slot.
							switch (msg.getData().getInt("idx")%2) {
								case 0:
									thirdImageContainer.setVisibility(View.GONE);
									thirdScorePaymentMenu.setVisibility(View.GONE);
									// The price is printed as a float, so a PRICE of "25" shows as
									// 25.0.
									float tprice0=(float) price;
									secondPrice.setText("￥"+tprice0+"元/360天");
									try {
										// The image URL comes from the reply's qrcode_img_url
										// field. The bitmap is set only when loading returned one,
										// and a malformed URL is just logged.
										ImageUtility.onLoadImage(new URL(getAliMess(response, "qrcode_img_url")), new ImageUtility.OnLoadImageListener() {
											
											@Override
											public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
												if (bitmap!=null) {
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
									float tprice1=(float) price;
									firstPrice.setText("￥"+tprice1+"元/30天");	
									try {
										ImageUtility.onLoadImage(new URL(getAliMess(response, "qrcode_img_url")), new ImageUtility.OnLoadImageListener() {
											
											@Override
											public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
												if (bitmap!=null) {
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
						}else {
							dismissProgess();
							showPayImageFailedDialog("链接失败，未知错误");
						}
						HttpUtility.setClickable(true);
					}else{
						// A nonzero error_code shows the raw response text as the error.
						showErrorDialog(response);
						dismissProgess();
						HttpUtility.setClickable(true);
					}
					break;
					
				case 9009:
					String wechatResponse = msg.getData().getString("RESPONSE");
						if (msg.getData().getInt("error_code")==0) {
							// getMess reads return_code. Only "SUCCESS" proceeds; any other value
							// releases the lock without showing anything.
							String is_success = getMess(msg.getData().getString("RESPONSE"), "return_code");
							if (is_success.equals("SUCCESS")) {
								dismissProgess();
								// PRICE is an integer amount that is divided by 100 for display.
								// For example, "1990" becomes 1990f/100 = 19.9 and is shown as
								// "￥19.9元/…".
								int price = Integer.valueOf(msg.getData().getString("PRICE"));
								switch (msg.getData().getInt("idx")%2) {
								case 0:	
									thirdImageContainer.setVisibility(View.GONE);
									thirdScorePaymentMenu.setVisibility(View.GONE);
									secondPrice.setText("￥"+(float)price/100+"元/360天");
									String url = getMess(msg.getData().getString("RESPONSE"), "code_url");
									
									try {
										// The code_url text is handed to ImageUtility.onLoadImage;
										// a null bitmap leaves the image unchanged.
										ImageUtility.onLoadImage(url, 1, new ImageUtility.OnLoadImageListener() {
											@Override
											public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
												if (bitmap==null) {
													
												}else {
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
									firstPrice.setText("￥"+(float)price/100+"元/30天");	
									String url0 = getMess(msg.getData().getString("RESPONSE"), "code_url");
									try {
										ImageUtility.onLoadImage(url0, 1, new ImageUtility.OnLoadImageListener() {
											@Override
											public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
												if (bitmap==null) {
												
												}else {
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
						}else {
							showErrorDialog(wechatResponse);
							dismissProgess();
							HttpUtility.setClickable(true);
						}
					break;
					
				case 9012:
					// This case works like 9003, except that progress is dismissed before parsing
					// and isOrderInRecent is reset on success.
					JsonResponseHandler packagePriceHandlerEx = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
						dismissProgess();
						if (packagePriceHandlerEx.getErrorCode() != 0) {
							showErrorDialog(packagePriceHandlerEx.getMessage());							
						} else {
							isOrderInRecent=false;
							JSONObject packagePrice = packagePriceHandlerEx.getJsonObject();
							
							String uid = null;
							// user_id is read after last_order_type. If last_order_type is
							// missing, uid stays null and the confirmation is shown directly.
							try {
								orderType = packagePrice.getInt("last_order_type");
								uid = packagePrice.getString("user_id");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							
							if (mProductList.getList() != null) {
								mProductList.getList().clear();
							}

							mProductList.addListByJsonObject(packagePrice, 5);

							// With a user id, the confirmation waits: aliLoginFlag is set and a
							// login is sent using the device id, a fixed hashed password and the
							// stored session id. Case 7790 shows the dialog once that login
							// succeeds.
							if (uid != null) {
								aliLoginFlag = true;
								(new HttpUtility()).userLogin(PersonCommonFragment.this.mHandler, 7790, HttpUtility.getDeviceID(), CommonUtility.generateMd5("1111"), ConfigUtility.getCurrentUserSessionId(getActivity()));
							} else {
								if (mProductList.getList() != null && mProductList.getList().size() > 0) {
									showOrderSure(mProductList.getList());
								}
							}
						}
						// The lock is released here even while that login is pending; case 7790
						// releases it again when the reply arrives.
						HttpUtility.setClickable(true);
				break;	
				
				case 9014:
					JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(),msg.getData().getString("response"));
					if (responseHandler.getErrorCode() != 0) {
						showErrorDialog(responseHandler.getMessage());	
						HttpUtility.setClickable(true);
					}else {
						ArrayList<OrderItem> ordList = new ArrayList<OrderItem>();
						JSONArray arrayObject = JsonData.getJSONArray(responseHandler.getJsonObject(), "order_list");
						if (arrayObject != null) {
							// At most the first 10 orders are parsed. An entry that fails to parse
							// is logged with its index and skipped.
							for (int i=0;i<arrayObject.length();i++) {
								if (i >= 10) {
									break;
								}
								try {
									JSONObject itemObject = arrayObject.getJSONObject(i);
									ordList.add(new OrderItem(itemObject));
								}catch (JSONException e) {
									Log.e("error", e.toString()+", index = "+i);
								}
							}
							String mess = "failed";
							// Success needs an order whose id equals the first product's id and
							// whose add time equals today's date in yyyy/MM/dd form. The two are
							// compared as strings, so any other time format never matches.
							String cpid = ((ProductItem) mProductList.getList().get(0)).getmId();
							for (OrderItem cp : ordList) {
								if (cp.getId().equals(cpid)) {
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
									String date = sdf.format(new Date());
									if (date.equals(cp.getTimeAdd())) {
										mess = "success";
										// On a match, the current account is saved for auto login
										// with the device id as user name and a fixed password.
										// The name is also added to the login history, and the
										// loop stops at the first match.
										AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
										mAccountData.setAutoLogin(true);
										mAccountData.setPassword("1111");
										mAccountData.setUserName(HttpUtility.getDeviceID());
										ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
										ConfigUtility.saveLoginHistory(getActivity(), mAccountData.getUserName());	//save logined user
										break;
									}
								}
							}
							// OrderResult receives "success" or "failed". When order_list is
							// absent, it is not called at all.
							OrderResult(mess);
						}
					}
					break;
				default:
					break;
		}
	}

}
