/*
 * Builds the personal-settings screen of a TV app, where background music is switched on or off
 * and a background image is picked from a rotating row of four slots. onCreateView binds the
 * views, marks the stored music choice, fills the slots and sets up D-pad focus routes. The slots
 * show the backgrounds from mBg01Index onward, wrapping past the end of mBgResId. Left on the
 * first slot or right on the last one shifts that start index and redraws the row. Clicks save the
 * choice through MainActivity, and the row then re-reads the account to place the selection mark.
 */
package com.selrito.androidtv.person;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.MainActivity;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.utility.ConfigUtility;
import com.syvivel.leisureTime.R;

public class SettingFragment extends PersonCommonFragment implements View.OnClickListener, View.OnFocusChangeListener {

	private static final int ACTION_START_UPDATE = 1000;
	private static final int MAX_PAGE_ITEM_NUMS = 4;

	private TextView mMusicOn = null;
	private TextView mMusicOff = null;
	
	private RelativeLayout mBgContainer01 = null;
	private ImageView mBgIcon01 = null;
	private TextView mBgTitle01 = null;
	private ImageView mBgSelect01 = null;
	
	private RelativeLayout mBgContainer02 = null;
	private ImageView mBgIcon02 = null;
	private TextView mBgTitle02 = null;
	private ImageView mBgSelect02 = null;
	
	private RelativeLayout mBgContainer03 = null;
	private ImageView mBgIcon03 = null;
	private TextView mBgTitle03 = null;
	private ImageView mBgSelect03 = null;
	
	private RelativeLayout mBgContainer04 = null;
	private ImageView mBgIcon04 = null;
	private TextView mBgTitle04 = null;
	private ImageView mBgSelect04 = null;
	
	/**
	 * Index into mBgResId of the background shown in the first slot, kept in 0..mBgResId.length-1
	 * by switchLastPage and switchNextPage; the other three slots show the next indices, wrapping
	 * around.
	 */
	private int mBg01Index = 0;
	
	/**
	 * Thumbnails in slot order; entry i must line up with entry i of the bg_array string array,
	 * because updateBgItem reads both with the same index.
	 */
	private int[] mBgResId = {R.drawable.bg0_button, R.drawable.bg1_button, R.drawable.bg2_button, R.drawable.bg3_button};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates through the four-argument overload of the parent class, which takes the layout
		// resource to use.
		View view = onCreateView(inflater, container, savedInstanceState, R.layout.fragment_person_setting_layout);
		
		// set left menu list
		setMenuListOfPerson();

		// UI
		mMusicOn = (TextView) view.findViewById(R.id.person_setting_music_on_container);
		mMusicOn.setOnClickListener(this);
		mMusicOff = (TextView) view.findViewById(R.id.person_setting_music_off_container);
		mMusicOff.setOnClickListener(this);
		
		mBgContainer01 = (RelativeLayout) view.findViewById(R.id.person_setting_bg01_container);
		mBgIcon01 = (ImageView) view.findViewById(R.id.person_setting_bg01_icon);
		mBgTitle01 = (TextView) view.findViewById(R.id.person_setting_bg01_title);
		// Slot sizing needs measured widths, so it waits for a pre-draw pass in which the first
		// title has a non-zero width; the listener then removes itself so setBgItemSize runs only
		// once, and returning true lets that frame draw.
		mBgTitle01.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(mBgTitle01.getMeasuredWidth() != 0) {
					mBgTitle01.getViewTreeObserver().removeOnPreDrawListener(this);
					setBgItemSize();
				}
				return true;
			}
		});
		mBgSelect01 = (ImageView) view.findViewById(R.id.person_setting_bg01_selected);
		mBgContainer01.setOnFocusChangeListener(this);
		mBgContainer01.setOnClickListener(this);
		// Left on the first slot rotates the row back one step instead of moving focus; only
		// ACTION_DOWN is handled, so one press gives one step, and returning true consumes the
		// key.
		mBgContainer01.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_LEFT:
							switchLastPage();
							handled = true;
							break;
						default:
							break;
					}
				}
				return handled;
			}
		});
		
		mBgContainer02 = (RelativeLayout) view.findViewById(R.id.person_setting_bg02_container);
		mBgIcon02 = (ImageView) view.findViewById(R.id.person_setting_bg02_icon);
		mBgTitle02 = (TextView) view.findViewById(R.id.person_setting_bg02_title);
		mBgSelect02 = (ImageView) view.findViewById(R.id.person_setting_bg02_selected);
		mBgContainer02.setOnFocusChangeListener(this);
		mBgContainer02.setOnClickListener(this);
		
		mBgContainer03 = (RelativeLayout) view.findViewById(R.id.person_setting_bg03_container);
		mBgIcon03 = (ImageView) view.findViewById(R.id.person_setting_bg03_icon);
		mBgTitle03 = (TextView) view.findViewById(R.id.person_setting_bg03_title);
		mBgSelect03 = (ImageView) view.findViewById(R.id.person_setting_bg03_selected);
		mBgContainer03.setOnFocusChangeListener(this);
		mBgContainer03.setOnClickListener(this);
		
		mBgContainer04 = (RelativeLayout) view.findViewById(R.id.person_setting_bg04_container);
		mBgIcon04 = (ImageView) view.findViewById(R.id.person_setting_bg04_icon);
		mBgTitle04 = (TextView) view.findViewById(R.id.person_setting_bg04_title);
		mBgSelect04 = (ImageView) view.findViewById(R.id.person_setting_bg04_selected);
		mBgContainer04.setOnFocusChangeListener(this);
		mBgContainer04.setOnClickListener(this);
		// Right on the last slot rotates the row forward one step; the key is consumed in the same
		// way as on the first slot.
		mBgContainer04.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							switchNextPage();
							handled = true;
							break;
						default:
							break;
					}
				}
				return handled;
			}
		});
		
		// The stored music setting decides which switch gets initial focus and the selected state.
		AccountData current = ConfigUtility.readCurrentUserAccount(getActivity());
		boolean music = current.isBgMusicOn();
		if(music) {
			mMusicOn.requestFocus();
			mMusicOn.setSelected(true);
		} else {
			mMusicOff.requestFocus();
			mMusicOff.setSelected(true);
		}
		
		// Fills the four slots from the starting index and shows the selection mark on the slot
		// that holds the stored background.
		updateBackgroudListUI();
		
		mMenuSetting.setSelected(true);
		
		this.setNavigationScheme();
		return (view);
	}
	
	/**
	 * Sizes all four slot icons alike from the bounds of one thumbnail, with inJustDecodeBounds so
	 * no pixels are decoded. Example: a 1200-wide list gives 300 per slot, and a 400x225 thumbnail
	 * gives a height of 168. If the list minus the title height leaves only 150, the height
	 * becomes 150 and the width 150*400/225 = 266.
	 */
	private void setBgItemSize() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.bg0_button, options);
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;

		LinearLayout bgListContainer = (LinearLayout) mView.findViewById(R.id.person_setting_bg_list_container);
		int layout_width = bgListContainer.getMeasuredWidth()/ 4;
		getResources().getDisplayMetrics();
		int layout_height = layout_width * outHeight/ outWidth;
		// Caps the icon height so the icon and its title fit in the list's height, then recomputes
		// the width to keep the aspect ratio.
		if(layout_height > bgListContainer.getMeasuredHeight() - mBgTitle01.getMeasuredHeight()) {
			layout_height = bgListContainer.getMeasuredHeight() - mBgTitle01.getMeasuredHeight();
			layout_width = layout_height * outWidth/ outHeight;
		}
		// One LayoutParams object is shared by all four icons, so they all get the same size and
		// are centred in their slots.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout_width, layout_height);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		mBgIcon01.setLayoutParams(params);
		mBgIcon01.setScaleType(ImageView.ScaleType.FIT_XY);
		mBgIcon02.setLayoutParams(params);
		mBgIcon02.setScaleType(ImageView.ScaleType.FIT_XY);
		mBgIcon03.setLayoutParams(params);
		mBgIcon03.setScaleType(ImageView.ScaleType.FIT_XY);
		mBgIcon04.setLayoutParams(params);
		mBgIcon04.setScaleType(ImageView.ScaleType.FIT_XY);
	}
	
	/**
	 * Sets explicit D-pad targets so focus moves from every left menu entry to the music-on
	 * switch, and from the switches down into the first background slot.
	 */
	private void setNavigationScheme() {
		
		
		mMenuLoginRegister.setNextFocusRightId(R.id.person_setting_music_on_container);
		mMenuLoginRegister.setNextFocusUpId(R.id.tab_person);
		
		mMenuFavorite.setNextFocusRightId(R.id.person_setting_music_on_container);
		mMenuRecent.setNextFocusRightId(R.id.person_setting_music_on_container);
		mMenuMemberAccount.setNextFocusRightId(R.id.person_setting_music_on_container);
		mMenuSetting.setNextFocusRightId(R.id.person_setting_music_on_container);
		mMenuOrder.setNextFocusRightId(R.id.person_setting_music_on_container);
		mOrderBtn.setNextFocusRightId(R.id.person_setting_music_on_container);
		
		//music switch
		mMusicOn.setNextFocusUpId(R.id.tab_person);
		mMusicOn.setNextFocusDownId(R.id.person_setting_bg01_container);
		mMusicOn.setNextFocusLeftId(R.id.person_menu_textView_setting);

		mMusicOff.setNextFocusUpId(R.id.tab_person);
		mMusicOff.setNextFocusDownId(R.id.person_setting_bg01_container);
		mMusicOff.setNextFocusRightId(R.id.person_setting_music_off_container);
		
		//bg switch
		mBgContainer01.setNextFocusUpId(R.id.person_setting_music_on_container);
		mBgContainer01.setNextFocusDownId(R.id.person_setting_bg01_container);

		mBgContainer02.setNextFocusUpId(R.id.person_setting_music_on_container);
		mBgContainer02.setNextFocusDownId(R.id.person_setting_bg02_container);

		mBgContainer03.setNextFocusUpId(R.id.person_setting_music_on_container);
		mBgContainer03.setNextFocusDownId(R.id.person_setting_bg03_container);

		mBgContainer04.setNextFocusUpId(R.id.person_setting_music_on_container);
		mBgContainer04.setNextFocusDownId(R.id.person_setting_bg04_container);
		
		//When setting focus transfer SettingFragment to TabCenterPerson
		mTabPer.setNextFocusRightId(R.id.tab_person);
	}

	/**
	 * Music clicks save the choice and flip the selected state of both switches so only one looks
	 * chosen. Background clicks save an index worked out from the slot position.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.person_setting_music_on_container:
				MainActivity.setMusic(getActivity(), true, true);
				mMusicOn.requestFocus();
				mMusicOn.setSelected(true);
				mMusicOff.setSelected(false);
				break;
			case R.id.person_setting_music_off_container:
				MainActivity.setMusic(getActivity(), false, true);
				mMusicOff.requestFocus();
				mMusicOff.setSelected(true);
				mMusicOn.setSelected(false);
				break;
			case R.id.person_setting_bg01_container:
				MainActivity.setBackground(getActivity(), mBg01Index, true);
				updateBackgroudListUI();
				break;
			case R.id.person_setting_bg02_container:
				// Slot offset plus start index, wrapped once. Example with four backgrounds and
				// mBg01Index = 2: slot 3 gives 2+2 = 4, which is not below 4, so it becomes 0. One
				// subtraction is enough because mBg01Index is below the length and the offset is
				// at most 3.
				MainActivity.setBackground(getActivity(), mBg01Index + 1>= mBgResId.length ? mBg01Index + 1 - mBgResId.length : mBg01Index + 1, true);
				updateBackgroudListUI();
				break;
			case R.id.person_setting_bg03_container:
				MainActivity.setBackground(getActivity(), mBg01Index + 2>= mBgResId.length ? mBg01Index+ 2 - mBgResId.length : mBg01Index + 2, true);
				updateBackgroudListUI();
				break;
			case R.id.person_setting_bg04_container:
				MainActivity.setBackground(getActivity(), mBg01Index + 3>= mBgResId.length ? mBg01Index + 3 - mBgResId.length : mBg01Index + 3, true);
				updateBackgroudListUI();
				break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
	
	/**
	 * The length check keeps empty mBgResId out of the indexing below. Example with mBg01Index =
	 * 3: the slots show 3, 0, 1, 2.
	 */
	private void updateBackgroudListUI() {
		int length = mBgResId.length;
		if(length != 0) {
			updateBgItem(mBgIcon01, mBgTitle01, mBgSelect01, mBg01Index + 0 >= length ? mBg01Index - length : mBg01Index);
			updateBgItem(mBgIcon02, mBgTitle02, mBgSelect02, mBg01Index + 1 >= length ? mBg01Index + 1 - length : mBg01Index + 1);
			updateBgItem(mBgIcon03, mBgTitle03, mBgSelect03, mBg01Index + 2 >= length ? mBg01Index + 2 - length : mBg01Index + 2);
			updateBgItem(mBgIcon04, mBgTitle04, mBgSelect04, mBg01Index + 3 >= length ? mBg01Index + 3 - length : mBg01Index + 3);
		}
	}
	
	/**
	 * Sets the thumbnail as the icon's background, leaving the image layer free for the focus
	 * frame set in onFocusChange. The account is read again on each call, so the mark follows the
	 * background just saved by onClick.
	 */
	private void updateBgItem(ImageView icon, TextView title, ImageView select, int index) {
		icon.setBackgroundResource(mBgResId[index]);
		title.setText(getResources().getStringArray(R.array.bg_array)[index]);
		
		AccountData current = ConfigUtility.readCurrentUserAccount(getActivity());
		if(current.getBgImageId() == index) {
			select.setVisibility(View.VISIBLE);
		} else {
			select.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Moves the start index back one and wraps from 0 to the last entry, so the row scrolls around
	 * without an end.
	 */
	private void switchLastPage() {
		mBg01Index --;
		if(mBg01Index < 0) {
			mBg01Index = mBgResId.length - 1;
		}
		updateBackgroudListUI();
	}
	
	/**
	 * Moves the start index forward one and wraps past the end back to 0. Example with four
	 * entries: 3 becomes 4, then 0.
	 */
	private void switchNextPage() {
		mBg01Index ++;
		if(mBg01Index >= mBgResId.length) {
			mBg01Index -= mBgResId.length;
		}
		updateBackgroudListUI();
	}

	/**
	 * Calls the parent handler first, then for a background slot swaps the icon's image layer
	 * between the focus frame and the normal overlay. It also switches the title between black on
	 * focus and white otherwise; the thumbnail in the background layer is untouched.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);

		switch (v.getId()) {
			case R.id.person_setting_bg01_container:
				mBgIcon01.setImageResource(hasFocus ? R.drawable.person_bg_item_focus : R.drawable.common_bg_normal);
				mBgTitle01.setTextColor(hasFocus ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
				break;
			case R.id.person_setting_bg02_container:
				mBgIcon02.setImageResource(hasFocus ? R.drawable.person_bg_item_focus : R.drawable.common_bg_normal);
				mBgTitle02.setTextColor(hasFocus ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
				break;
			case R.id.person_setting_bg03_container:
				mBgIcon03.setImageResource(hasFocus ? R.drawable.person_bg_item_focus : R.drawable.common_bg_normal);
				mBgTitle03.setTextColor(hasFocus ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
				break;
			case R.id.person_setting_bg04_container:
				mBgIcon04.setImageResource(hasFocus ? R.drawable.person_bg_item_focus : R.drawable.common_bg_normal);
				mBgTitle04.setTextColor(hasFocus ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
				break;
		}
	}

}
