/*
 * Boots the TV app's main screen, registers device details with the shared HttpUtility statics,
 * and switches the content area between the hot, category, information and person tabs through
 * TabManager. Each network call passes a message code with mHandler, and its reply comes back to
 * handleMessage, which routes by msg.what to auto-login, program lists, version checks, phone
 * binding and notices. Static state (background music player, main container, upgrade progress
 * views, the cached config index) is shared between instances and the static helpers. Lifecycle
 * order matters: onCreate fills HttpUtility before any request, onResume starts music and may
 * auto-login, and onPause stops music and may report exit.
 */
package com.selrito.androidtv;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.data.ApplicationData;
import com.selrito.androidtv.data.NoticeMessage;
import com.selrito.androidtv.info.NewFragment;
import com.selrito.androidtv.person.FavoriteFragment;
import com.selrito.androidtv.person.LoginFragment;
import com.selrito.androidtv.person.RegisterFragment;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.utility.ConfigUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.selrito.androidtv.view.CommonTextView;
import com.syvivel.leisureTime.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class MainActivity extends CommonActivity implements View.OnClickListener {

	private static final String TAG = "ATV_MainActivity";
	/**
	 * Request codes handed to HttpUtility with mHandler; each reply arrives in handleMessage with
	 * msg.what equal to the code that was passed, so every code must stay unique.
	 */
	private static final int ACTION_CHECK_LAST_AP = 1000;
	private static final int ACTION_GET_PRG_LIST = 3007;
	private static final int SUBMIT_DEVICED_MAC = 3008;
	private static final int EXIT_APP = 3009;
	private static final int AUTO_LOGIN = 1006;
	private static final int BINDINGLOGIN = 3011;
	private static final int binding_phone = 3010;
	private static final int GET_NOTICE_MESSAGE = 3012;
	private ProgressDialog mPrgDialog = null;
	private AccountData mAutoLoginAccount = null;
	/**
	 * Kept static so that setMusic and startMusicByConfig, both static, share one player; it is
	 * null whenever music is off.
	 */
	private static MediaPlayer sPlayer = null;
	/**
	 * Playback position saved when music stops while playing, so the next start resumes there; 0
	 * means start from the beginning.
	 */
	private static int sBgCurPosition = 0;
	private CommonTextView paomadeng;
	/**
	 * Static so that the static setBackground can reach the layout; it stays null until onCreate
	 * assigns it, and setBackground does nothing before then.
	 */
	private static LinearLayout sMainContainer = null;
	/**
	 * Set by whichever upgrade dialog was shown last and read by DownloadTask, so a download must
	 * start only after one of those dialogs has assigned these views.
	 */
	private static ProgressBar mProgressBar = null;
	private static TextView updateMessage = null;
	private TextView warning = null;
	/**
	 * isload and ind cache the result of the first loadconfig call; later calls return ind without
	 * reading the resource again.
	 */
	private static boolean isload = false;
	private static int ind = 0;
	private MinaListener minaLicenser;
	/**
	 * Number typed in the binding dialog, reused by the BINDINGLOGIN reply to log in and to store
	 * the account.
	 */
	private String phoneNumber = null;
	/**
	 * Holds "1111" only while a binding login uses the fixed default password; the BINDINGLOGIN
	 * reply checks it and then clears it.
	 */
	private String passwrd = null;
	private static boolean backFlag = true;
	private Dialog bindingDialog;
	/**
	 * Public counter incremented on each category tab click.
	 */
	public static int piuy = 0;
	private TextView version;
	private TextView dved;

	/**
	 * Id of the notice shown in the marquee; "0" means no notice has been fetched yet, and
	 * checknotice ignores that id.
	 */
	private String noticeId = "0";
	/**
	 * When true, the notice flow skips the server list and forces id "2" with a fixed test text.
	 */
	private boolean noticeTestFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// HttpUtility keeps these settings in statics, so they must be set before the first
		// request below uses them.
		HttpUtility.setPrivateFilePath(getFilesDir().getPath());
		HttpUtility.setStartTime((new Date()).getTime());

		PushManager.getInstance().initialize(this.getApplicationContext());
		// The push client id is read right after initialize so HttpUtility can include it in later
		// requests.
		HttpUtility.setClientID(PushManager.getInstance().getClientid(this));
		createCache();
		HttpUtility.setsDeviceManufacturer(android.os.Build.MANUFACTURER);
		// The model string gains the product name in parentheses when a non-blank product exists;
		// for example model M and product P give "M(P)", while a blank product leaves just "M".
		if (android.os.Build.PRODUCT == null
				|| android.os.Build.PRODUCT.trim().length() <= 0) {
			HttpUtility.setsDeviceModel(android.os.Build.MODEL);
		} else {
			HttpUtility.setsDeviceModel(android.os.Build.MODEL + "("
					+ android.os.Build.PRODUCT + ")");
		}
		HttpUtility.setChannelID(ConfigUtility.getChannel(this));
		HttpUtility.setCategoryID(ConfigUtility.getCategory(this));
		HttpUtility.setTvBoxMark(ConfigUtility.getTVBoxMark(this));
		HttpUtility.setDeviceID(ConfigUtility.getDeviceIDOrMAC(this));
		HttpUtility httpUtility = new HttpUtility();
		// Reports this device's identifiers at once; the reply comes back to handleMessage as
		// SUBMIT_DEVICED_MAC, which has no case there.
		httpUtility.deviceMacIDSubmit(mHandler, SUBMIT_DEVICED_MAC);
		// Starts each launch logged out with no remembered tab; onResume may then log in again
		// through autoLogin.
		HttpUtility.setToken(null);
		TabManager.setLastTabFragment(null);
		// Read once here; onResume relies on it being non-null when it checks isAutoLogin.
		mAutoLoginAccount = ConfigUtility.readCurrentUserAccount(this);

		setContentView(R.layout.activity_g1_main);

		// tab bar
		TextView tabHot = (TextView) findViewById(R.id.tab_hot);
		TextView tabCat = (TextView) findViewById(R.id.tab_category);
		TextView tabPer = (TextView) findViewById(R.id.tab_person);
		TextView tabInf = (TextView) findViewById(R.id.tab_information);

		tabHot.setOnClickListener(this);
		tabCat.setOnClickListener(this);
		tabPer.setOnClickListener(this);
		tabInf.setOnClickListener(this);

		// Config index 0 opens the hot tab directly; any other index asks the server for that
		// column's programs, and the ACTION_GET_PRG_LIST reply shows them as a
		// ProgramListFragment.
		try {
			ind = loadconfig();
			if (ind == 0) {
				TabManager.changeTab(this, "hot", new HotFragment());
			} else {
				HttpUtility httpUtility1 = new HttpUtility();
				httpUtility1.getProgramListByColumnId(this, mHandler, ACTION_GET_PRG_LIST, ind + "");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		sMainContainer = (LinearLayout) findViewById(R.id.main_container);
		// Must follow the assignment above, or setBackground would find sMainContainer null and
		// skip the saved background.
		startBackgroundByConfig();
		Intent intent = new Intent(this, StartAnimationActivity.class);
		// The exit flag is cleared before the start animation opens over this activity, so the
		// onPause that follows does not send an exit report.
		CommonUtility.setExitApp(false);
		startActivity(intent);

		// check latest version
		HttpUtility hu = new HttpUtility();
		// The reply arrives as ACTION_CHECK_LAST_AP and may open a forced or optional upgrade
		// dialog.
		hu.getLastAppVersion(mHandler, ACTION_CHECK_LAST_AP);

		// Registers this instance so push messages can reach its dialogs and notice methods.
		PushBroadcastReceiver.setMainActivity(this);
	}

	/**
	 * The image cache survives between launches, but the data cache is wiped and recreated on each
	 * launch, so data cached in the previous run is gone.
	 */
	private void createCache() {
		File imageFile = new File(getFilesDir() + "/byxyimagecache");
		File dataFile = new File(getFilesDir() + "/byxydatacache");
		if (!imageFile.exists()) {
			imageFile.mkdirs();
		}
		if (dataFile.exists()) {
			deleteFiles(dataFile);
			dataFile.mkdirs();
		} else {
			dataFile.mkdirs();
		}
	}

	/**
	 * Sends the stored user name with an MD5 of the stored password and the saved session id;
	 * clicks stay blocked until the AUTO_LOGIN reply sets them clickable again.
	 */
	private void autoLogin() {
		if (mAutoLoginAccount != null) {
			HttpUtility.setClickable(false);
			HttpUtility httpUtility = new HttpUtility();
			httpUtility.userLogin(mHandler, AUTO_LOGIN,
					mAutoLoginAccount.getUserName(), CommonUtility
							.generateMd5(mAutoLoginAccount.getPassword()),
					ConfigUtility.getCurrentUserSessionId(this));
		}

	}

	/**
	 * Skips the superclass call, so no instance state, including fragment state, is saved for this
	 * activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onClick(View v) {
		// Acts as a global click lock: it is cleared before dispatching, so further tab clicks are
		// ignored until some code sets HttpUtility clickable again.
		if (HttpUtility.isClickable()) {
			HttpUtility.setClickable(false);
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.tab_hot:
				setAccountDataNull();
				CommonFragment fragmentHot = new HotFragment();
				bundle.putBoolean("from_tab", true);
				fragmentHot.setArguments(bundle);
				TabManager.changeTab(this, "hot", fragmentHot);
				break;
			case R.id.tab_category:
				try {
					piuy++;
					// Same rule as in onCreate: index 0 shows the category list, and any other
					// index loads the configured column's programs from the server.
					int inde = loadconfig();
					if (inde == 0) {
						setAccountDataNull();
						CommonFragment fragmentCategory = new CategoryFragment();
						bundle.putBoolean("from_tab", true);
						fragmentCategory.setArguments(bundle);
						TabManager.changeTab(this, "category",
								fragmentCategory);
					} else {
						HttpUtility httpUtility1 = new HttpUtility();
						httpUtility1.getProgramListByColumnId(this, mHandler,ACTION_GET_PRG_LIST, inde+ "");
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case R.id.tab_information:
				setAccountDataNull();
				CommonFragment fragmentInfo = new NewFragment();
				bundle.putBoolean("from_tab", true);
				fragmentInfo.setArguments(bundle);
				TabManager.changeTab(this, "information", fragmentInfo);
				break;
			case R.id.tab_person:
				setAccountDataNull();
				// With no token the person tab shows the login screen, otherwise the favorites
				// screen; both use the same "person" tab name, so TabManager treats them as one
				// tab.
				if (HttpUtility.getToken() == null) {
					CommonFragment fragmentLogin = new LoginFragment();
					bundle.putBoolean("from_tab", true);
					bundle.putString("one", "login3");
					fragmentLogin.setArguments(bundle);
					TabManager.changeTab(this, "person",
							fragmentLogin);
				} else {
					CommonFragment fragmentLogin = new FavoriteFragment();
					bundle.putBoolean("from_tab", true);
					fragmentLogin.setArguments(bundle);
					TabManager.changeTab(this, "person",
							fragmentLogin);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Applies the background index saved in the current account without saving it again.
	 */
	private void startBackgroundByConfig() {
		AccountData account = ConfigUtility
				.readCurrentUserAccount(MainActivity.this);
		int ndx = account.getBgImageId();
		setBackground(this, ndx, false);
	}

	/**
	 * Maps 0 to 3 to the four background drawables, and any other value to the first; for example
	 * ndx 7 shows the same background as ndx 0. With isSave true, the account is written only when
	 * the stored index differs.
	 */
	public static void setBackground(Context context, int ndx, boolean isSave) {
		if (sMainContainer != null) {
			switch (ndx) {
			case 0:
				sMainContainer.setBackgroundResource(R.drawable.background_00);
				break;
			case 1:
				sMainContainer.setBackgroundResource(R.drawable.background_01);
				break;
			case 2:
				sMainContainer.setBackgroundResource(R.drawable.background_02);
				break;
			case 3:
				sMainContainer.setBackgroundResource(R.drawable.background_03);
				break;
			default:
				sMainContainer.setBackgroundResource(R.drawable.background_00);
				break;
			}
			if (isSave) {
				AccountData account = ConfigUtility
						.readCurrentUserAccount(context);
				if (account.getBgImageId() != ndx) {
					account.setBgImageId(ndx);
					ConfigUtility.saveCurrentUserAccount(context, account);
				}
			}
		}
	}

	/**
	 * Starts or stops the looping background track according to the saved account setting, without
	 * saving it.
	 */
	public static void startMusicByConfig(Context context) {
		AccountData account = ConfigUtility.readCurrentUserAccount(context);
		boolean isOn = account.isBgMusicOn();
		setMusic(context, isOn, false);
	}

	@SuppressWarnings("deprecation")
	public static void setMusic(Context context, boolean isOn, boolean isSave) {
		if (isOn) {
			// The player is created lazily on the first start and released on every stop, so each
			// start after a stop builds a new player.
			if (sPlayer == null) {
				sPlayer = MediaPlayer.create(context, R.raw.bron);
				sPlayer.setLooping(true);
			}
			// Calling this while music already plays does nothing; otherwise playback resumes from
			// the saved position when there is one.
			if (!sPlayer.isPlaying()) {
				if (sBgCurPosition != 0) {
					sPlayer.seekTo(sBgCurPosition);
				}
				sPlayer.start();
			}
		} else {
			// The position is kept only when the track was playing; a stopped track resets it to 0
			// so the next start begins from the beginning.
			if (sPlayer != null) {
				if (sPlayer.isPlaying()) {
					sBgCurPosition = sPlayer.getCurrentPosition();
				} else {
					sBgCurPosition = 0;
				}
				sPlayer.stop();
				sPlayer.release();
				sPlayer = null;
			}
		}
		if (isSave) {
			AccountData account = ConfigUtility
					.readCurrentUserAccount(context);
			if (account.isBgMusicOn() != isOn) {
				account.setBgMusic(isOn);
				ConfigUtility.saveCurrentUserAccount(context, account);
			}
		}
	}

	@Override
	protected void onResume() {
		// A positive app start flag marks the next pause as a real exit, which onPause then
		// reports to the server.
		if (CommonUtility.getAppStartFlag() > 0) {
			CommonUtility.setExitApp(true);
		}
		PushManager.getInstance().turnOnPush(this.getApplicationContext());
		startMusicByConfig(this);
		super.onResume();
		// Auto-login runs only when the saved account allows it and no session token exists yet,
		// so each resume after a login does nothing here.
		if (mAutoLoginAccount.isAutoLogin()
				&& HttpUtility.getToken() == null) {
			autoLogin();
		}

	}

	@Override
	protected void onPause() {
		PushManager.getInstance().turnOffPush(this.getApplicationContext());
		// When leaving for good, the exit is reported and the push service is stopped; the pause
		// below always stops and releases the music player.
		if (CommonUtility.isExitApp()) {
			HttpUtility hu = new HttpUtility();
			hu.exitApplication(mHandler, EXIT_APP);
			PushManager.getInstance().stopService(this.getApplicationContext());
		}

		setMusic(this, false, false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Deletes only the direct children of a directory, then the directory itself; a plain file is
	 * deleted directly.
	 */
	private void deleteFiles(File filePath) {
		if (filePath.isDirectory()) {
			String[] fileLists = filePath.list();
			for (String name : fileLists) {
				new File(filePath + "/" + name).delete();
			}
		}
		filePath.delete();
	}

	@Override
	public void onBackPressed() {

		TextView tabPer = (TextView) findViewById(R.id.tab_person);
		TextView tabInf = (TextView) findViewById(R.id.tab_information);
		TextView tabHot = (TextView) findViewById(R.id.tab_hot);
		// With an empty fragment back stack, back acts as a tab-level step; otherwise the current
		// fragment is told first and the default back handling pops the stack.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            boolean resultHot = tabHot.isSelected();
			boolean resultPer = tabPer.isSelected();
            boolean resultInf = tabInf.isSelected();
			// On the person or information tab, back first moves focus to the selected side menu
			// entry; when that entry already has focus, or none is selected, it leaves through
			// exchangeTab(1).
			if (resultPer) {
				TextView textFavorite = (TextView) findViewById(R.id.person_menu_textView_favorite);
				boolean resultFavorite = textFavorite.isSelected();
				TextView textReg = (TextView) findViewById(R.id.person_menu_textView_login_and_register);
				boolean resultReg = textReg.isSelected();
				TextView textRec = (TextView) findViewById(R.id.person_menu_textView_recent);
				boolean resultc = textRec.isSelected();
				TextView textOrder = (TextView) findViewById(R.id.person_menu_textView_order);
				boolean resultOrder = textOrder.isSelected();
				TextView textSet = (TextView) findViewById(R.id.person_menu_textView_setting);
				boolean resultSet = textSet.isSelected();
				TextView textPerson = (TextView) findViewById(R.id.person_menu_textView_person_info_update);
				boolean resultPerson = textPerson.isSelected();
				if (resultFavorite) {
					boolean result1 = textFavorite.isFocused();
					if (result1) {
						exchangeTab(1);
					} else {
						textFavorite.requestFocus();
					}
				} else if (resultReg) {
					boolean result1 = textReg.isFocused();
					if (result1) {
						exchangeTab(1);
					} else {
						textReg.requestFocus();
					}
				} else if (resultc) {
					boolean result1 = textRec.isFocused();
					if (result1) {
						exchangeTab(1);
					} else {
						textRec.requestFocus();
					}
				} else if (resultOrder) {
					boolean result1 = textOrder.isFocused();
					if (result1) {
						exchangeTab(1);
					} else {
						textOrder.requestFocus();
					}
				} else if (resultSet) {
					boolean result1 = textSet.isFocused();
					if (result1) {
						exchangeTab(1);
					} else {
						textSet.requestFocus();
					}
				} else if (resultPerson) {
					boolean result1 = textPerson.isFocused();
					if (result1) {
						exchangeTab(1);
					} else {
						textPerson.requestFocus();
					}
				} else {
					exchangeTab(1);
				}
			} else if (resultInf){

                // Same two-step rule as the person menu: focus the selected entry first, and leave
                // the tab on the next back press.
                TextView textNew = (TextView) findViewById(R.id.info_menu_textView_new);
                boolean resultNew = textNew.isSelected();
                TextView textExp = (TextView) findViewById(R.id.info_menu_textView_experience);
                boolean resultExp = textExp.isSelected();
                TextView textMem = (TextView) findViewById(R.id.info_menu_member_benefit);
                boolean resultMem = textMem.isSelected();
                TextView textSch = (TextView) findViewById(R.id.info_menu_textView_school);
                boolean resultSch = textSch.isSelected();
                TextView textCat = (TextView) findViewById(R.id.info_menu_textView_category);
                boolean resultCat = textCat.isSelected();
                TextView textAbout = (TextView) findViewById(R.id.info_menu_textView_about);
                boolean resultAbout = textAbout.isSelected();
                if (resultNew) {
                    boolean result1 = textNew.isFocused();
                    if (result1) {
                        exchangeTab(1);
                    } else {
                        textNew.requestFocus();
                    }
                } else if (resultExp) {
                    boolean result1 = textExp.isFocused();
                    if (result1) {
                        exchangeTab(1);
                    } else {
                        textExp.requestFocus();
                    }
                } else if (resultMem) {
                    boolean result1 = textMem.isFocused();
                    if (result1) {
                        exchangeTab(1);
                    } else {
                        textMem.requestFocus();
                    }
                } else if (resultSch) {
                    boolean result1 = textSch.isFocused();
                    if (result1) {
                        exchangeTab(1);
                    } else {
                        textSch.requestFocus();
                    }
                } else if (resultCat) {
                    boolean result1 = textCat.isFocused();
                    if (result1) {
                        exchangeTab(1);
                    } else {
                        textCat.requestFocus();
                    }
                } else if (resultAbout) {
                    boolean result1 = textAbout.isFocused();
                    if (result1) {
                        exchangeTab(1);
                    } else {
                        textAbout.requestFocus();
                    }
                } else {
                    exchangeTab(1);
                }
            }else {
                // From the hot tab, back asks whether to exit; from any other tab it returns to
                // hot.
                if (resultHot) {
                    showExitConfirmDialog();
                }else {
                    TabManager.changeTab(this, "hot", new HotFragment());
                }
			}
		} else {
			// sLastFragment may be null when TabManager has not recorded a fragment, so it is
			// checked before the call.
			if (TabManager.sLastFragment != null) {
				TabManager.sLastFragment.onBackPressed();
			}
			super.onBackPressed();
		}
	}

	private void showExitConfirmDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_exit_confirm_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		TextView contentTextView = (TextView) dialog
				.findViewById(R.id.dlg_exit_content);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The content is sized to two thirds of the screen width and half its height; on a
		// 1920x1080 display that is 1280x540.
		int width = dm.widthPixels * 2 / 3;
		int height = dm.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		contentTextView.setLayoutParams(params);

		TextView cancelBtn = (TextView) dialog
				.findViewById(R.id.dlg_exit_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView okBtn = (TextView) dialog.findViewById(R.id.dlg_exit_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				HttpUtility.setToken(null);
				// Clears the token, finishes the activity, then ends the whole process, so the
				// exit skips any further back stack handling.
				MainActivity.this.finish();
				System.exit(0);
			}
		});
		dialog.show();
	}

	/**
	 * Only 0 and 1 are acted on: 0 always opens hot, while 1 opens category when the config index
	 * is 0 and hot otherwise; other values do nothing.
	 */
	private void exchangeTab(int v) {
		if (v == 0) {
			TabManager.changeTab(this, "hot", new HotFragment());
		} else if (v == 1) {
			try {
				int inde = loadconfig();
				if (inde == 0) {
					TabManager.changeTab(this, "category",
							new CategoryFragment());
				} else {
					TabManager.changeTab(this, "hot",
							new HotFragment());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// forced upgrade: shows the progress dialog and starts downloading at once
	private void showFoucosUpgradeConfirmDialog(final String url,
			String versionDesc) {
		// This dialog has no buttons and no back key handling of its own, and the download begins
		// as soon as it is shown.
		final String remoteUrl = url;

		final Dialog dialog = new Dialog(this, R.style.MyDialog);

		WindowManager.LayoutParams lp2 = dialog.getWindow().getAttributes();
		lp2.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp2);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		dialog.setContentView(R.layout.dialog_new_ap_no_button_layout);

		TextView contentTextView = (TextView) dialog
				.findViewById(R.id.screen_tv);
		TextView message1 = (TextView) dialog.findViewById(R.id.message1);
		TextView message2 = (TextView) dialog.findViewById(R.id.message2);
		TextView view  = (TextView) dialog.findViewById(R.id.message3);
		String[] messages=null;
		// A null description yields no lines, so both message views are blanked instead of failing
		// on split.
		if (versionDesc == null) {
			 messages = new String[0];
		} else {
			 messages = versionDesc.split("\n");
		}

		// Only the first two lines of the description are shown; for example "a\nb\nc" shows "a"
		// and "b" and drops "c".
		if (messages.length <= 0) {
			message1.setText("");
			message2.setText("");
		} else if (messages.length == 1) {
			message1.setText(messages[0]);
			message2.setText("");
		} else {
			message1.setText(messages[0]);
			message2.setText(messages[1]);
		}
		// These assignments replace the statics and the warning view that DownloadTask updates, so
		// the progress shown belongs to this dialog.
		updateMessage = (TextView) dialog.findViewById(R.id.update_message);
		mProgressBar = (ProgressBar) dialog.findViewById(R.id.update_progress);

		warning = (TextView) dialog.findViewById(R.id.update_waring);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels * 2 / 3;
		int height = dm.heightPixels / 2;
		LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.qqqer);
		ViewGroup.LayoutParams la = ll.getLayoutParams();
		la.height = height;
		la.width = width;
		ll.setLayoutParams(la);
		// The text area gets half of the dialog height minus 40 pixels; with a 540 pixel dialog
		// that is 230.
		contentTextView.setHeight(height / 2 - 40);
		dialog.show();

		// Called after show so that the progress views already belong to a visible dialog when the
		// first progress update arrives.
		doApplicationUpgrade(remoteUrl);
	}

	// optional upgrade: downloading starts when the user confirms
	private void showAppUpgradeConfirmDialog(final String url,
			String versionDesc) {
		final String remoteUrl = url;

		final Dialog dialog = new Dialog(this, R.style.MyDialog);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		dialog.setContentView(R.layout.dialog_new_ap_confirm_layout);

		TextView contentTextView = (TextView) dialog
				.findViewById(R.id.screen_tv);
		TextView message1 = (TextView) dialog.findViewById(R.id.message1);
		TextView message2 = (TextView) dialog.findViewById(R.id.message2);
		TextView view  = (TextView) dialog.findViewById(R.id.message3);
		String[] messages=null;
		if (versionDesc == null) {
			 messages = new String[0];
		} else {
			 messages = versionDesc.split("\n");
		}

		if (messages.length <= 0) {
			message1.setText("");
			message2.setText("");
		} else if (messages.length == 1) {
			message1.setText(messages[0]);
			message2.setText("");
		} else {
			message1.setText(messages[0]);
			message2.setText(messages[1]);
		}
		updateMessage = (TextView) dialog.findViewById(R.id.update_message);
		mProgressBar = (ProgressBar) dialog.findViewById(R.id.update_progress);

		warning = (TextView) dialog.findViewById(R.id.update_waring);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels * 2 / 3;
		int height = dm.heightPixels / 2;
		LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.qqqer);
		ViewGroup.LayoutParams la = ll.getLayoutParams();
		la.height = height;
		la.width = width;
		ll.setLayoutParams(la);
		contentTextView.setHeight(height / 2 - 40);
		// Hidden at first; it appears only when OK is pressed while a download is still in
		// progress.
		warning.setVisibility(View.GONE);

		TextView cancelBtn = (TextView) dialog
				.findViewById(R.id.dlg_upgrade_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView okBtn = (TextView) dialog.findViewById(R.id.dlg_upgrade_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A new download starts only when none has begun (0) or the last one completed
				// (100); any value in between means a download is running, so only the warning
				// appears.
				if (mProgressBar.getProgress() == 0
						|| mProgressBar.getProgress() == 100) {
					doApplicationUpgrade(remoteUrl);
				} else {
					warning.setVisibility(View.VISIBLE);
				}
			}
		});
		dialog.show();
	}

	@Override
	public void handleMessage(Message msg) {

		// Every case builds a JsonResponseHandler from the "response" string in the message data
		// and branches on its error code, where 0 means success.
		switch (msg.what) {
		case ACTION_CHECK_LAST_AP:
			JsonResponseHandler versionResponseHandler = new JsonResponseHandler(
					MainActivity.this, msg.getData().getString("response"));
			if (versionResponseHandler.getErrorCode() == 0) {
				ApplicationData appData = new ApplicationData(
						versionResponseHandler.getJsonObject());
				try {
					int versionName = getPackageManager().getPackageInfo(
							getPackageName(), 0).versionCode;

					// The installed versionCode is compared as a float with the server's version
					// number, and only a higher server number offers an upgrade.
					if (Float.valueOf(versionName) < appData.getVersionNumber()) {
						String newVersionPath = appData.getUrl();
						// The channel, box mark and category ids are inserted as folders before
						// the file name; for example "x/y/app.apk" with channel C, mark M and
						// category K becomes "x/y/C/M/K/app.apk".
						newVersionPath = newVersionPath.substring(0,
								newVersionPath.lastIndexOf("/"))
								+ "/"
								+ HttpUtility.getChannelID()
								+ "/"
								+ HttpUtility.getTvBoxMark()
								+ "/"
								+ HttpUtility.getCategoryID()
								+ newVersionPath.substring(newVersionPath.lastIndexOf("/"));
						// A forced upgrade starts downloading without asking, while an optional
						// one waits for the user to confirm.
						if (appData.isForceUpgrade()) {
							showFoucosUpgradeConfirmDialog(newVersionPath,
									appData.getVersionDesc());
						} else {
							showAppUpgradeConfirmDialog(newVersionPath,
									appData.getVersionDesc());
						}
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		case AUTO_LOGIN:
			JsonResponseHandler loginResponseHandler = new JsonResponseHandler(
					MainActivity.this, msg.getData().getString("response"));
			MobclickAgent.onEvent(this, "login", "auto_login");
			if (loginResponseHandler.getErrorCode() == 0) {
				String token = JsonData.getString(
						loginResponseHandler.getJsonObject(), "token", null);
				String userId = JsonData.getString(
						loginResponseHandler.getJsonObject(), "user_id", null);
				HttpUtility.setToken(token);
				HttpUtility.setUserId(userId);
				// An 11-character user name sets the flag to false and any other length sets it to
				// true; orderProcessing reads this flag to decide whether to ask for phone
				// binding.
				if (mAutoLoginAccount.getUserName().length() == 11) {
					HttpUtility.setAuon(false);
				} else {
					HttpUtility.setAuon(true);
				}

			}
			// Restores clicks whether or not the login succeeded, releasing the lock that
			// autoLogin set.
			HttpUtility.setClickable(true);
			break;
		case ACTION_GET_PRG_LIST:
			JsonResponseHandler responseHandler = new JsonResponseHandler(
					MainActivity.this, msg.getData().getString("response"));
			// On failure the ok button is enabled again so the user can retry; on success the
			// login below uses the returned password.
			if (responseHandler.getErrorCode() != 0) {
				showErrorDialog(responseHandler.getMessage());
			} else {
				CommonFragment fragment = new ProgramListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("prg_list_json", responseHandler
						.getJsonObject().toString());
				bundle.putString("from_tab_name", "hot");
				fragment.setArguments(bundle);
				TabManager.changeTab(this, "category", fragment);
			}
			break;
		case binding_phone:
			JsonResponseHandler bindresponseHandler = new JsonResponseHandler(
					MainActivity.this, msg.getData().getString("response"));
			if (bindresponseHandler.getErrorCode() != 0) {
				bindingDialog.findViewById(R.id.dlg_upgrade_ok).setEnabled(true);
				showErrorDialog(bindresponseHandler.getMessage());
			} else {
				String password = JsonData.getString(
						bindresponseHandler.getJsonObject(), "password", null);
				if (password != null) {
					// A returned password of exactly "0" is replaced by the MD5 of "1111", and
					// passwrd records "1111" so the BINDINGLOGIN reply knows the default password
					// was used.
					if (password.length() == 1 && password.equals("0")) {
						passwrd = "1111";
						password = CommonUtility.generateMd5("1111");
					}
				}
				HttpUtility binding = new HttpUtility();
				// Logs in with the bound number; the dialog closes only after a successful binding
				// reply.
				binding.userLogin(mHandler, BINDINGLOGIN, phoneNumber, password,ConfigUtility.getCurrentUserSessionId(this));
				bindingDialog.dismiss();
				
			}
			break;
		case BINDINGLOGIN:
			JsonResponseHandler bindloginresponseHandler = new JsonResponseHandler(
					MainActivity.this, msg.getData().getString("response"));
			// Either way passwrd is cleared, so a later binding starts without a stale default
			// password.
			if (bindloginresponseHandler.getErrorCode() != 0) {
				passwrd = null;
				showErrorDialog(bindloginresponseHandler.getMessage());

			} else {
				String token = JsonData.getString(
						bindloginresponseHandler.getJsonObject(), "token", null);
				String userId = JsonData.getString(
						bindloginresponseHandler.getJsonObject(), "user_id",
						null);
				HttpUtility.setToken(token);
				HttpUtility.setUserId(userId);
				HttpUtility.setAuon(false);
				Intent intent = null;
				// When the default password was used, the account is saved with that password and
				// auto-login on; otherwise stored credentials are cleared and the number is passed
				// to LoginFragment as a one-time user.
				if (passwrd != null && passwrd.equals("1111")) {
					AccountData tempAccount = ConfigUtility.readCurrentUserAccount(MainActivity.this);
					tempAccount.setUserName(phoneNumber);
					tempAccount.setPassword("1111");
					tempAccount.setAutoLogin(true);
					ConfigUtility.saveCurrentUserAccount(MainActivity.this, tempAccount);
					HttpUtility.setClickable(true);
					showErrorDialog(getString(R.string.person_order_no_reg), 10000);
				} else {
					AccountData tempAccount = ConfigUtility.readCurrentUserAccount(MainActivity.this);
					tempAccount.setUserName(null);
					tempAccount.setPassword(null);
					tempAccount.setAutoLogin(false);
					ConfigUtility.saveCurrentUserAccount(MainActivity.this, tempAccount);
					LoginFragment.setOnceUser(phoneNumber);
					HttpUtility.setClickable(true);
					showErrorDialog(getString(R.string.person_order_reg), 10000);
				}
				
				// If a fragment tagged "loginfragment" is present, the login broadcast carries the
				// user name and, only in the default password case, "1111"; otherwise a program
				// broadcast without extras is sent.
				if (getSupportFragmentManager().findFragmentByTag("loginfragment") != null) {
					intent = new Intent(
							"cn.login.broadcastreceiverregister.SENDBROADCAST");
					Bundle bd = new Bundle();
					bd.putString("username", phoneNumber);
					if (passwrd != null && passwrd.equals("1111")) {
						bd.putString("password", "1111");
					} else {
						bd.putString("password", null);
					}
					intent.putExtras(bd);

				} else {

					intent = new Intent(
							"cn.program.broadcastreceiverregister.SENDBROADCAST");
					HttpUtility.setClickable(true);
				}
				passwrd = null;
				HttpUtility.setClickable(true);
				sendBroadcast(intent);
			}
			break;
		case GET_NOTICE_MESSAGE:
			JsonResponseHandler noticeResponseHandler = new JsonResponseHandler(
					MainActivity.this, msg.getData().getString("response"));
			if (noticeResponseHandler.getErrorCode() != 0) {
				showErrorDialog(noticeResponseHandler.getMessage());
			} else {
				// In test mode the server list is ignored and a fixed id and text are shown
				// instead.
				if(noticeTestFlag){
					//测试跑马灯
					noticeId="2";
					startMT("测试跑马灯");
				}else{
					ArrayList<NoticeMessage> messages = NoticeMessage.getMessByJson(
							noticeResponseHandler.getJsonObject());
					// Only the first notice in the reply is used, and its id is stored so
					// checknotice can tell whether a later id is new.
					noticeId = messages.get(0).getId();
					startMT(messages.get(0).getMessage());
				}
			}
			break;
		}
	}

	/**
	 * A reminder with flag 1, so the login and register row stays hidden, that closes by itself
	 * after 3000 ms.
	 */
	protected void showErrorDialog(String message) {
		showCommonReminderDialog(
				getString(R.string.dlg_response_title), message,
				null, 1, true, false,false,3000);
	}

	/**
	 * Uses flag 2, which keeps the login and register row visible while its buttons only close the
	 * dialog, and closes after the given number of milliseconds.
	 */
	protected void showErrorDialog(String message,int time) {
		showCommonReminderDialog(
				getString(R.string.dlg_response_title), message,
				null, 2, true, false,false,time);
	}

	/**
	 * Shows a two-thirds width, half-height reminder; flag decides whether the login and register
	 * row appears, isAutoClose schedules a dismissal after time milliseconds on mHandler, and
	 * isBackToCat opens the category tab whenever the dialog closes.
	 */
	public void showCommonReminderDialog(String titleString,
			String contentString, String endString, int flag, boolean isAutoClose, boolean isBackToCat ,boolean isDulpLogin,int time) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		dialog.setContentView(R.layout.dialog_common_reminder_layout);
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		TextView title = (TextView) dialog
				.findViewById(R.id.dlg_common_title_textview);
		title.setText(titleString);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels * 2 / 3;
		int height = dm.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mContenContainer.setLayoutParams(params);
		TextView context = (TextView) dialog
				.findViewById(R.id.dlg_common_content_textview);
		context.setText(contentString);
		TextView end = (TextView) dialog.findViewById(R.id.dlg_common_end);
		if (endString == null) {
			end.setText("");
		} else {
			end.setText(endString);
		}
		LinearLayout mLoginRegContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_common_login_reg_container);

		TextView register = (TextView) dialog
				.findViewById(R.id.dlg_common_register);
		// The register entry is always hidden, so only the login entry can be used when the row is
		// shown.
		register.setVisibility(View.GONE);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With flag 2 the buttons only close the dialog; with other flags they would open
				// the register or login screen first.
				if (flag != 2) {
					TabManager.changeTab(MainActivity.this,
							"person_reg", new RegisterFragment());
				}
				dialog.dismiss();
			}
		});
		TextView login = (TextView) dialog
				.findViewById(R.id.dlg_common_login);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag != 2) {
					TabManager.changeTab(MainActivity.this,
							"person", new LoginFragment());
				}
				dialog.dismiss();
			}
		});
		if (flag != 2) {
			mLoginRegContainer.setVisibility(View.GONE);
		}
		// The delayed dismissal checks isShowing, because the user may already have closed the
		// dialog, and ignores any exception thrown while closing it.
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
		// Dismissal by any route, including the auto close, switches to the category tab.
		if (isBackToCat) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					TabManager.changeTab(MainActivity.this,
							"category", new CategoryFragment());
				}
			});
		}

		dialog.show();

	}

	/**
	 * Returns true only when the archive parses, carries at least one signature, has this app's
	 * package name, and its signature set equals the installed app's signature set; any missing
	 * data gives false.
	 */
	private boolean isSignedAsThisApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Comparing as sets ignores the order of the signatures; both sides must hold exactly
			// the same certificates.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void doApplicationUpgrade(String remoteUrl) {
		DownloadTask task = new DownloadTask();
		// Before API 11 execute is used directly; from API 11 the task goes to the shared thread
		// pool so it does not queue behind other tasks on the default serial executor.
		if (Build.VERSION.SDK_INT < 11) {
			task.execute(remoteUrl);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] { remoteUrl });
		}
	}

	/**
	 * Downloads the package into private storage while reporting percent progress, then hands a
	 * file that passes isSignedAsThisApp to the installer; it returns an error text on failure and
	 * null otherwise.
	 */
	class DownloadTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... f_url) {
			// A bar already at 100 means an earlier download completed, so no new download is made
			// and the existing file goes straight to the checks in onPostExecute.
			if (mProgressBar.getProgress() != 100) {
				try {

					URL url = new URL(f_url[0]);
					URLConnection conection = url.openConnection();
					conection.connect();

					int lenghtOfFile = conection.getContentLength();
					// download the file
					InputStream is = url.openStream();
					BufferedInputStream input = new BufferedInputStream(is,
							1024 * 10);

					OutputStream output = null;
					// The package goes to the app's private files, which no other app can read or
					// replace.
					File file = new File(getFilesDir() + "/AndroidTV.apk");
					if (file.exists()) {
						file.delete();
					}
					// Any old package is deleted first and the new one is written through
					// openFileOutput in private mode, under the same name that onPostExecute
					// reads.
					output = openFileOutput("AndroidTV.apk",
							Context.MODE_PRIVATE);

					byte data[] = new byte[1024];
					long total = 0;
					int count;

					while ((count = input.read(data)) != -1) {
						total += count;
						// Progress is the integer percent of bytes read against the reported
						// content length; for example 5120 of 10240 bytes gives 50.
						publishProgress(""
								+ (int) ((total * 100) / lenghtOfFile));
						output.write(data, 0, count);
					}
					
					// Once all bytes are read, the exit flag is set so the next pause, when the
					// installer takes over, is reported as an app exit.
					CommonUtility.setExitApp(true);

					output.flush();
					output.close();
					input.close();
				} catch (Exception e) {
					Log.e("Error: ", String.valueOf(e.getMessage()), e);
					return e.toString();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			// At 100 percent the "download in progress" warning is hidden, because the optional
			// dialog's OK button may start a download again.
			mProgressBar.setProgress(Integer.parseInt(progress[0]));
			if (Integer.parseInt(progress[0]) == 100) {
				warning.setVisibility(View.GONE);
			}
			updateMessage.setText(Integer.parseInt(progress[0]) + "%");
		}

		@Override
		protected void onPostExecute(String file_url) {
			// An error text is shown, but the file checks below still run, so an incomplete file
			// is deleted when it fails the signature check.
			if (file_url != null) {
				showErrorDialog(file_url);
			}
			File apkFile = new File(getFilesDir() + "/AndroidTV.apk");
			// The file must exist and pass isSignedAsThisApp before install; otherwise it is
			// deleted and nothing is installed.
			if (!apkFile.exists() || !isSignedAsThisApp(apkFile)) {
				apkFile.delete();
				return;
			}
			// The installer reads the private file through the app's file provider.
			com.blankj.utilcode.util.AppUtils.installApp(apkFile);
		}
	}

	/**
	 * A fixed-text reminder without the login and register row that closes itself after 3000 ms.
	 */
	protected void showDulpliteLoginDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_common_reminder_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);

		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		LinearLayout mLoginRegContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_common_login_reg_container);
		mLoginRegContainer.setVisibility(View.GONE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels * 2 / 3;
		int height = dm.heightPixels / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				height);
		mContenContainer.setLayoutParams(params);

		TextView title = (TextView) dialog
				.findViewById(R.id.dlg_common_title_textview);
		title.setText(getString(R.string.dlg_response_title));

		TextView context = (TextView) dialog
				.findViewById(R.id.dlg_common_content_textview);
		context.setText(getString(R.string.dlg_response_content));

		// The dismissal is scheduled before show and checks isShowing, so closing the dialog early
		// leaves the scheduled task harmless.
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
	 * When the auto-login flag set in the AUTO_LOGIN reply is true, a phone number must be bound
	 * first; otherwise the order result is shown.
	 */
	protected void orderProcessing(String notificationMessage) {

		if (HttpUtility.getAuon()) {
			showBindingDialog();
		} else {
			showReceiveInfoDialog(notificationMessage);
		}
	}

	/**
	 * Stores the dialog in bindingDialog because the binding_phone reply needs it to re-enable the
	 * OK button or to dismiss it.
	 */
	public void showBindingDialog() {
		bindingDialog = new Dialog(this, R.style.MyDialog);
		bindingDialog.setContentView(R.layout.dialog_binding);
		WindowManager.LayoutParams lp = bindingDialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		bindingDialog.getWindow().setAttributes(lp);
		// the back key cannot close the binding dialog
		bindingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false;
				}
			}
		});
		LinearLayout ll = (LinearLayout) bindingDialog
				.findViewById(R.id.whole);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels * 2 / 3;
		int height = dm.heightPixels / 2;
		ViewGroup.LayoutParams la = ll.getLayoutParams();
		la.height = height;
		la.width = width;
		ll.setLayoutParams(la);
		final EditText et = (EditText) bindingDialog
				.findViewById(R.id.binding_phone_edittxt);
		final TextView left = (TextView) bindingDialog.findViewById(R.id.left);
		TextView right = (TextView) bindingDialog.findViewById(R.id.right);
		TextView top = (TextView) bindingDialog.findViewById(R.id.top);
		final TextView warning = (TextView) bindingDialog
				.findViewById(R.id.binding_message);
		warning.setVisibility(View.GONE);
		// Side spacers scale with the dialog width and the top spacer with its height; a 1280x540
		// dialog gives widths 230 and 256 and a top height of 154.
		left.setWidth(width * 90 / 500);
		right.setWidth(width * 100 / 500);
		top.setHeight(height * 70 / 245);
		final Button reButton;
		reButton = (Button) bindingDialog.findViewById(R.id.binding_reinput_btn);
		final TextView okButton;
		okButton = (TextView) bindingDialog.findViewById(R.id.dlg_upgrade_ok);
		reButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				et.requestFocus();
				et.setText("");
			}
		});
		et.requestFocus();
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The number is kept in phoneNumber for the later login, and OK stays disabled
				// until the binding_phone reply arrives.
				phoneNumber = et.getText().toString();
				if (CommonUtility.isPhoneNumberValid(phoneNumber)) {
					okButton.setEnabled(false);
					HttpUtility httpUtility = new HttpUtility();
					httpUtility.userRegister(mHandler, binding_phone, et
							.getText().toString());
				} else {
					warning.setVisibility(View.VISIBLE);
				}
			}

		});

		bindingDialog.show();
	}

	/**
	 * Expects a semicolon-separated notification with at least five fields: status, platform,
	 * channel, package name and fee.
	 */
	protected void showReceiveInfoDialog(String notificationMessage) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_pay_result_notify_layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.alpha = 0.9f;
		dialog.getWindow().setAttributes(lp);
		String[] buyInfo = notificationMessage.split(";");
		LinearLayout mContenContainer = (LinearLayout) dialog
				.findViewById(R.id.dlg_content_container);
		// Only a failed or exception status rewrites the title and text; any other status keeps
		// the layout's default content.
		if ("ORDER_FAILED".equals(buyInfo[0])
				|| "ORDER_EXCEPTION".equals(buyInfo[0])) {
			TextView titleView = (TextView) dialog
					.findViewById(R.id.dlg_title_textview);
			TextView contentView = (TextView) dialog
					.findViewById(R.id.dlg_pay_result_content_textview);
			TextView endView = (TextView) dialog.findViewById(R.id.dlg_common_end);
			endView.setVisibility(View.GONE);
			titleView.setText(R.string.dlg_remind_title);
			contentView.setText(getString(R.string.dlg_pay_failed_content));
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels * 2 / 3;
		int height = dm.heightPixels / 2;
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

		HashMap<String, String> eventParams = new HashMap<String, String>();
		// Fields 1 to 3 become analytics event parameters, and field 4 must parse as a number.
		eventParams.put("pingtai", buyInfo[1]);
		eventParams.put("qudao", buyInfo[2]);
		eventParams.put("package_name", buyInfo[3]);
		double fee = Double.valueOf(buyInfo[4]);
		int mm = 0;
		// For the one channel literal tested here, the fee is reported as a whole number under
		// "buy_score"; any other channel reports it times 100 under "buy", so a fee of 12.5 is
		// sent as 1250.
		if (buyInfo[2].equals("积分")) {
			mm = (int) fee;
			MobclickAgent.onEventValue(this, "buy_score", eventParams, mm);
		} else {
			fee = fee * 100;
			mm = (int) fee;
			MobclickAgent.onEventValue(this, "buy", eventParams, mm);
		}

	}

	/**
	 * Holds the listener for outside code; nothing else in this class reads it.
	 */
	public void setMinaLicenser(MinaListener minaLicenser) {
		this.minaLicenser = minaLicenser;
	}

	public MinaListener getMinaLicenser() {
		return minaLicenser;
	}

	/**
	 * With config index 0, the menu key opens the category tab and returns false, so no options
	 * menu appears; when category is already selected with an empty back stack, nothing happens.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int index = 0;
		boolean result = false;
		try {
			index = loadconfig();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (index == 0) {
			setAccountDataNull();
			TextView tabCat = (TextView) findViewById(R.id.tab_category);
			boolean resultCat = tabCat.isSelected();
			if (resultCat) {
				int count = getSupportFragmentManager().getBackStackEntryCount();
				if (count == 0) {

				} else {
					TabManager.changeTab(this,
							"category", new CategoryFragment());
				}

			} else {
				TabManager.changeTab(this,
						"category", new CategoryFragment());
			}

		}else{
			// For any other index the default menu handling runs and true is returned.
			super.onCreateOptionsMenu(menu);
			result = true;
		}
		return result;
		

	}

	/**
	 * Clears the "came from" markers and program id in the saved account, so a tab switch starts
	 * without the context of an earlier screen.
	 */
	public void setAccountDataNull() {
		AccountData mAccountData = ConfigUtility
				.readCurrentUserAccount(MainActivity.this);
		mAccountData.setCome_from_login("");
		mAccountData.setComeFrom("");
		mAccountData.setProgramId("");
		ConfigUtility.saveCurrentUserAccount(MainActivity.this, mAccountData);
	}

	/**
	 * Reads the raw config resource once: the second line holds the column index and the sixth the
	 * boolean stored in CommonFragment.isAli; later calls return the cached ind.
	 */
	private int loadconfig() throws IOException {
        String c;
        String isali;
		int inde;
		if(!isload) {
			InputStream is = getResources().openRawResource(R.raw.config);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// The lines are read by position, so their order in the resource must stay fixed.
			br.readLine();
			c = br.readLine();
			br.readLine();
			br.readLine();
			br.readLine();
			isali = br.readLine();

			boolean ali = false;
			try {
				// Boolean.valueOf gives false for null or any text other than "true", ignoring
				// case.
				ali = Boolean.valueOf(isali);
			} catch (Exception e) {
			}
			CommonFragment.isAli = ali;

			is.close();
			br.close();
			isload = true;
			inde = Integer.valueOf(c);
		}else{
			// This cached value is the ind assigned from the first loadconfig call in onCreate.
			inde = ind;
		}

		return inde;
	}

	/**
	 * Builds a JSON string with the Wi-Fi MAC and the Android ID, using the MAC as the device id
	 * when the Android ID is empty; any exception gives null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			String device_id = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			@SuppressWarnings("deprecation")
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns every line of the system vold.fstab file in order.
	 */
	private static ArrayList<String> getDevMountList() throws IOException {
		File file = new File("/etc/vold.fstab");

		FileInputStream is = new FileInputStream(file);
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		String c = br.readLine();
		ArrayList<String> lines = new ArrayList<String>();
		while (c != null) {
			lines.add(c);
			c = br.readLine();
		}
		return lines;
	}

	/**
	 * Shows mess as a scrolling marquee along the bottom of the frame, sized from the current
	 * layout sizes, so it must run after layout has measured those views.
	 */
	public void startMT(String mess) {
		CommonTextView txtAdv = (CommonTextView) findViewById(R.id.paomadeng);
		paomadeng = txtAdv;
		paomadeng.setVisibility(View.VISIBLE);

		FrameLayout formagin = (FrameLayout) findViewById(R.id.formagin);

		LinearLayout qmain = (LinearLayout) findViewById(R.id.main_container);

		ViewGroup.MarginLayoutParams margin1 = new ViewGroup.MarginLayoutParams(
				paomadeng.getLayoutParams());
		// The marquee height is 36/720 of the main container height; a 720 pixel container gives
		// 36.
		int heigh = (qmain.getHeight() * 36) / 720;
		// The top margin sets the marquee just above the frame bottom: with height 36 the top
		// margin is the frame height minus 42 and the bottom margin is 5.
		margin1.setMargins(0, formagin.getHeight() - (heigh * 7) / 6, 0, heigh
				/ 7);// 设置左、上、右、下的间距

		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(
				margin1);

		layoutParams1.height = heigh/* 设置跑马灯看图的高 */;
		layoutParams1.width = formagin.getWidth();// 设置跑马灯看图的宽

		paomadeng.setLayoutParams(layoutParams1);

		paomadeng.setScrollWidth(formagin.getWidth());

		// Scrolling starts 100 pixels past the right edge, so the text enters from off screen.
		paomadeng.setCurrentPosition(formagin.getWidth() + 100);

		paomadeng.setSpeed(2);

		paomadeng.setText(mess);

		paomadeng.setSelected(true);

	}

	/**
	 * Hides the marquee and stores the view in paomadeng so checknotice can read its visibility.
	 */
	public void StopMT() {
		CommonTextView txtAdv = (CommonTextView) findViewById(R.id.paomadeng);
		paomadeng = txtAdv;
		paomadeng.setVisibility(View.GONE);
	}

	public String getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}

	/**
	 * Asks the server for notices when an id other than "0" arrives: always when it differs from
	 * the one shown, and again for the same id only when the marquee is hidden.
	 */
	public void checknotice(String id) {
		if(noticeTestFlag){
			//测试跑马灯
			id="2";
		}
		if (id != null && !id.equals("0")) {
			// noticeId leaves "0" here only through setNoticeId or the GET_NOTICE_MESSAGE success
			// path, which calls startMT; on that path paomadeng is assigned before this check.
			if (id.equals(noticeId)) {
				if (paomadeng.getVisibility() == View.GONE) {
					HttpUtility un = new HttpUtility();
					un.getNoticeMessage(mHandler, GET_NOTICE_MESSAGE, "SS");
				}
			} else {
				HttpUtility un = new HttpUtility();
				un.getNoticeMessage(mHandler, GET_NOTICE_MESSAGE, "SS");
			}
		}
	}

}
