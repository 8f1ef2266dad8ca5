/*
 * Shows up to 17 product package tiles filled from an asynchronous request, and orders the chosen
 * package either for payment or by points exchange. The static launchers check the shared
 * AppContext.clickable flag, then either open this screen or, when AppContext.isHideShowThem() is
 * true, order the product mapped from the current category directly and open nothing. onCreate
 * collects the tiles in a fixed order, requests the data and sets clickable back to true. The
 * response handler binds product i to tile i and focuses the first tile. dispatchKeyEvent scrolls
 * the horizontal container by one item width as D-pad focus nears either edge.
 */
package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.OrderUtility;
import com.selrito.androidtv.widget.ProductPakageView;

import java.util.ArrayList;

public class OrderActivity extends CommonActivity implements View.OnClickListener {

	private ArrayList<ProductPakageView> productPakcgaeViews = new ArrayList<ProductPakageView>();

	private ArrayList<ProductItemData> productList = null;
	private boolean isJiFenExchange = false;

	private int contentPadding, itemWidth;

	private RelativeLayout listLayout;

	/**
	 * 手机端页面打开方式，TV跳转支付页面
	 */
	public static void actionStart(Context context, boolean isJiFenExchange, int requestCode) {
		// While another launch has cleared the shared flag and its onCreate has not yet set it
		// back, repeated taps do nothing.
		if(!AppContext.clickable){
			return;
		}
		Intent intent = getActionStartIntent(context, isJiFenExchange, requestCode);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
	/**
	 * resultCode becomes the request code of startActivityForResult, while requestcode is only
	 * used on the direct-order path; context is cast to CommonActivity, so it must be one.
	 */
	public static void actionStartForResult(Context context, boolean isJiFenExchange, int resultCode, int requestcode) {
		if(!AppContext.clickable){
			return;
		}
		Intent intent = getActionStartIntent(context, isJiFenExchange, requestcode);
		if (intent != null) {
			CommonActivity oc = (CommonActivity) context;
			oc.startActivityForResult(intent, resultCode);
		}
	}
	/**
	 * Returns null on the direct-order path so the callers start nothing; on that path context is
	 * also cast to CommonUtility.OnDialogMenuAction and must implement it.
	 */
	private static Intent getActionStartIntent(Context context, boolean isJiFenExchange, int requestcode) {
		if (AppContext.isHideShowThem()) {
			String productId = OrderUtility.getProductIdByCategoryId(AppContext.getCategoryID()) + "";
			if (isJiFenExchange) {
				OrderUtility.orderProductByPointExchange(context, (CommonUtility.OnDialogMenuAction) context, productId,
						context.getClass().getSimpleName(), requestcode);
			} else {
				OrderUtility.orderProduct(context, (CommonUtility.OnDialogMenuAction) context, "0", "0", productId, true, true,
						context.getClass().getSimpleName(), requestcode);
			}
			return null;
		}
		// Cleared only when a screen will actually open; this class's onCreate sets it back to
		// true.
		AppContext.clickable = false;
		Intent intent = new Intent(context, OrderActivity.class);
		intent.putExtra("is_jifen_exchange", isJiFenExchange);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_layout);

		setBackground();

		// Defaults to false when the launching intent carries no extra.
		isJiFenExchange = getIntent().getBooleanExtra("is_jifen_exchange", false);

		listLayout = (RelativeLayout) findViewById(R.id.order_list_container);
		itemWidth = (int) getResources().getDimension(R.dimen.order_package_item_width);
		contentPadding = (int) getResources().getDimension(R.dimen.dip_720_mdpi_50);

		if (isJiFenExchange) {
			TextView menuNameView = (TextView) findViewById(R.id.menu_name);
			menuNameView.setText(R.string.menu_point_exchange);
		}

		// The order of this list is the binding order: productList index i goes to the tile at
		// index i.
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_1));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_2));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_3));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_4));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_5));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_6));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_7));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_8));

		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_9));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_10));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_11));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_12));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_13));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_14));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_15));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_16));
		productPakcgaeViews.add((ProductPakageView) findViewById(R.id.person_product_package_17));
		
		for(ProductPakageView v : productPakcgaeViews){
			v.setOnClickListener(this);
		}
		
		getProductPackageData();
		// Set back to true as soon as the request is sent, not when the response arrives.
		AppContext.clickable = true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Requires listLayout's direct parent to be a HorizontalScrollView, or the cast throws.
		HorizontalScrollView scrollView = (HorizontalScrollView) listLayout.getParent();
		int hsvWidth = scrollView.getMeasuredWidth();
		int scrollX = scrollView.getScrollX();
		int totalWidth = listLayout.getMeasuredWidth();
		if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			int direction = 0;
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				direction = View.FOCUS_RIGHT;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				direction = View.FOCUS_LEFT;
			}
			if (direction == 0) {
				return super.dispatchKeyEvent(event);
			}

			View currentFocus = listLayout.findFocus();
			View nextFocus = null;
			if (currentFocus != null) {
				nextFocus = currentFocus.focusSearch(direction);
			}
			// Scrolls only when focus moves from tile to tile; other key targets just get normal
			// dispatch.
			if (nextFocus != null && nextFocus instanceof ProductPakageView) {

				int nexeFocusLeft = nextFocus.getLeft();
				// Width of content still to the right of the visible window; zero or less means
				// the end is already showing.
				int restWidth = totalWidth - scrollX - hsvWidth;

				if (hsvWidth < totalWidth) {

					if (direction == View.FOCUS_RIGHT) {
						// Example with contentPadding 50 and itemWidth 300: the threshold is 950,
						// so a next tile at left 1000 with scrollX 0 gives 1000 >= 950 and scrolls
						// to 300.
						if (nexeFocusLeft - scrollX >= contentPadding + itemWidth * 3) {
							if (restWidth > 0) {
								scrollView.smoothScrollTo(scrollX + itemWidth, 0);
							}
						}
					}

					if (direction == View.FOCUS_LEFT) {
						// Same example values: the threshold is 650, so a next tile at left 900
						// with scrollX 300 gives 600 < 650 and scrolls back to 0.
						if (nexeFocusLeft - scrollX < contentPadding + itemWidth * 2 && scrollX > 0) {
							scrollView.smoothScrollTo(scrollX - itemWidth, 0);
						}
					}

				}
			}
		}
		// Every key still goes through normal dispatch, so focus moves as usual and the scroll
		// above only shifts the viewport.
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 初始化列表数据
	 */
	private void initProductPackageData() {
		// productList must not hold more than the 17 tiles, because get(i) on the tile list would
		// throw for a larger list.
		for (int i = 0; i < productList.size(); i++) {
			ProductItemData itemData = productList.get(i);
			ProductPakageView v = productPakcgaeViews.get(i);
			v.bindData(itemData, isJiFenExchange);
		}
		productPakcgaeViews.get(0).requestFocus();
	}

	/**
	 * 获取产品包数据
	 */
	private void getProductPackageData() {
		showProgess();
		HttpUtility.getProductPackageData(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				// what 0 means success and carries a ProductListData; any other value carries a
				// CommonEntity whose message is shown in a dialog.
				if (msg.what == 0) {
					ProductListData data = (ProductListData) msg.obj;
					OrderActivity.this.productList = data.getProductList();
					initProductPackageData();
				} else {
					CommonEntity entity = (CommonEntity) msg.obj;
					CommonUtility.showAnyKeyDismissFailedDialog(OrderActivity.this, entity.getReturnMsg());
				}
			}
		}, "", "", "1", false, true);
	}

	@Override
	public void onClick(View v) {
		// Taps while the shared flag is cleared are ignored.
		if( !(v instanceof ProductPakageView) || !AppContext.clickable){
			return;
		}
		if (isJiFenExchange) {
			ProductPakageView item = (ProductPakageView) v;
			int pointMonthNeeded = item.getPointMonth();
			// The stored points are a string and are converted before the comparison; for example,
			// 20 available against a cost of 30 shows the failure dialog.
			int points = CommonUtility.toInteger(AppContext.getAvailablePoints());
			if (points < pointMonthNeeded) {
				String failedString = this.getResources().getString(R.string.dialog_exchange_score);
				CommonUtility.showAnyKeyDismissFailedDialog(OrderActivity.this, failedString);
				// Set back to true here because this branch starts no order flow.
				AppContext.clickable = true;
			} else {
				String prodid = item.getItemData().getProductID();
				OrderUtility.orderPayByScore(OrderActivity.this, OrderActivity.this, prodid, 30);
			}
		} else {
			String prodID = ((ProductPakageView) v).getItemData().getProductID();

			// Passes this class's name and request code 1001 to the ordering flow.
			OrderUtility.orderProduct(OrderActivity.this, OrderActivity.this, "", "", prodID, true, true,
					"OrderActivity", 1001);
		}
	}

}
