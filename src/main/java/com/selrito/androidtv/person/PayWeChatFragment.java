/*
 * Shows a payment screen that displays the current user's account name, a cancel button centered
 * at one fifth of the screen width, and a QR code image. The image is scaled to its container only
 * after layout has measured that container. D-pad focus links tie the inherited pay menu entries
 * to the cancel button. Pressing cancel replaces the current tab with a category screen.
 */
package com.selrito.androidtv.person;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.CategoryFragment;
import com.selrito.androidtv.TabManager;
import com.selrito.androidtv.utility.ConfigUtility;
import com.syvivel.leisureTime.R;

public class PayWeChatFragment extends PayCommonFragment implements View.OnClickListener {
	private Button mCancelBtn = null;
	private LinearLayout mQrCodeContainer = null;
	private ImageView mQrCodeImageView = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = onCreateView(inflater, container, savedInstanceState,
				R.layout.fragment_person_pay_wechat_layout);

		TextView accountTextView = (TextView) view
				.findViewById(R.id.person_pay_wechat_name_textView);
		accountTextView.setText(ConfigUtility.readCurrentUserAccount(
				getActivity()).getUserName());

		mCancelBtn = (Button) view
				.findViewById(R.id.person_pay_wechat_cancel_button);
		mCancelBtn.setOnClickListener(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// For example, a 1920-pixel-wide display gives the cancel button a width of 384 pixels.
		int pixels = metrics.widthPixels / 5;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				pixels, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mCancelBtn.setLayoutParams(layoutParams);

		mQrCodeImageView = (ImageView) view
				.findViewById(R.id.person_pay_wechat_qr_imageView);
		mQrCodeContainer = (LinearLayout) view
				.findViewById(R.id.person_pay_wechat_qr_container);
		mQrCodeContainer.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					public boolean onPreDraw() {
						// Returning true while the width is still zero lets drawing go ahead and
						// keeps this listener registered, so the check repeats on each pre-draw
						// pass until layout has sized the container.
						if (mQrCodeContainer.getMeasuredWidth() == 0) {
							return true;
						}
						// The listener is removed first, so the sizing below runs only once.
						mQrCodeContainer.getViewTreeObserver()
								.removeOnPreDrawListener(this);

						BitmapFactory.Options options = new BitmapFactory.Options();
						// With inJustDecodeBounds set, the decode fills only outWidth and
						// outHeight without allocating the bitmap, and those two values give the
						// image's aspect ratio.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeResource(getResources(),
								R.drawable.qr_code, options);

						int qrCodeviewWidth;
						int qrCodeviewHeight;
						// The image is fitted to the container's shorter side. A 300x500 container
						// with a 400x400 image gives 300x300. A 600x300 container with a 200x100
						// image gives a width of 300*200/100 = 600 and a height of 300. Integer
						// division truncates the results.
						if (mQrCodeContainer.getMeasuredHeight() > mQrCodeContainer
								.getMeasuredWidth()) {
							qrCodeviewWidth = mQrCodeContainer
									.getMeasuredWidth();
							qrCodeviewHeight = (mQrCodeContainer
									.getMeasuredWidth() * options.outHeight)
									/ options.outWidth;
						} else {
							qrCodeviewWidth = (mQrCodeContainer
									.getMeasuredHeight() * options.outWidth)
									/ options.outHeight;
							qrCodeviewHeight = mQrCodeContainer
									.getMeasuredHeight();
						}

						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								qrCodeviewWidth, qrCodeviewHeight);
						lp.gravity = Gravity.RIGHT;

						mQrCodeImageView.setLayoutParams(lp);
						mQrCodeImageView.setImageResource(R.drawable.qr_code);

						return true;
					}

				});

		// The screen opens with the WeChat menu entry both focused and selected.
		mMenuWeChat.requestFocus();
		mMenuWeChat.setSelected(true);

		setNavigationScheme();
		return view;
	}

	/**
	 * Pressing down from any of the three menu entries moves focus to cancel, and pressing up from
	 * cancel returns to the WeChat entry. Down and right on cancel point back to cancel itself, so
	 * focus stays put. Left jumps to the person info update view.
	 */
	private void setNavigationScheme() {
		mMenuAccount.setNextFocusDownId(R.id.person_pay_wechat_cancel_button);
		mMenutAlipass.setNextFocusDownId(R.id.person_pay_wechat_cancel_button);
		mMenuWeChat.setNextFocusDownId(R.id.person_pay_wechat_cancel_button);

		mCancelBtn.setNextFocusUpId(R.id.pay_menu_wechat_container);
		mCancelBtn
				.setNextFocusDownId(R.id.person_pay_wechat_cancel_button);
		mCancelBtn
				.setNextFocusRightId(R.id.person_pay_wechat_cancel_button);
		mCancelBtn
				.setNextFocusLeftId(R.id.person_menu_textView_person_info_update);
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.person_pay_wechat_cancel_button:
			// Cancel leaves this screen by installing a new CategoryFragment under the tab tag
			// "category".
			TabManager.changeTab(getActivity(),
					"category", new CategoryFragment());
			break;
		default:
			break;
		}
	}
}
