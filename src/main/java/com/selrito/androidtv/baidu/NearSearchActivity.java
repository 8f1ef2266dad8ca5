/*
 * Lets the user type a search term and opens a results screen for it. The keyboard is raised when
 * the text field gains focus, and once more 350 ms after creation. search takes a View, so it fits
 * a layout click handler. It opens NearDetailActivity when AppContext reports both Wi-Fi and
 * getLL, and otherwise opens NearCityDetailActivity, passing the trimmed term as all eight keyword
 * extras plus a fixed title.
 */
package com.selrito.androidtv.baidu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 周边搜索界面
 * 
 */
public class NearSearchActivity extends CommonActivity {

	private ImageButton bt;
	private EditText et;
	private String searchKeyWords;
	private Intent intent;
	private int sdkInt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_search_layout);
		setBackground();

		et = (EditText) this.findViewById(R.id.near_search_et);
		bt = (ImageButton) this.findViewById(R.id.near_search_bt);

		// Swaps between two search icons so the button's focus state can be seen.
		bt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					bt.setImageResource(R.drawable.icon_search2);
				} else {
					bt.setImageResource(R.drawable.icon_search1);
				}
			}
		});

		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		// Focus is requested before the listener below is attached, so that listener never sees
		// this first focus gain; the timer covers that case.
		et.requestFocus();
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) et
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(et, 0);
				}
			}
		});
		// Shows the keyboard once, 350 ms after creation, from the Timer's own thread rather than
		// the UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) et.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, 0);
			}
		}, 350);
	};

	public void search(View v) {

		searchKeyWords = et.getText().toString().trim();
		sdkInt = Build.VERSION.SDK_INT;

		// The nearby screen needs both conditions; otherwise the city-level screen is opened.
		if (AppContext.getInstance().isWifi() && AppContext.getLL) {
			// 周边搜索
			intent = new Intent(this, NearDetailActivity.class);
		} else {
			intent = new Intent(this, NearCityDetailActivity.class);
		}

		// All eight extras carry the same term, so the detail screen runs its eight chained
		// searches with one keyword.
		intent.putExtra("KeyWords1", searchKeyWords);
		intent.putExtra("KeyWords2", searchKeyWords);
		intent.putExtra("KeyWords3", searchKeyWords);
		intent.putExtra("KeyWords4", searchKeyWords);
		intent.putExtra("KeyWords5", searchKeyWords);
		intent.putExtra("KeyWords6", searchKeyWords);
		intent.putExtra("KeyWords7", searchKeyWords);
		intent.putExtra("KeyWords8", searchKeyWords);
		intent.putExtra("ThemeTitle", "搜素列表");
		startActivity(intent);
	}

}
