/*
 * Lists the user's past orders in a horizontal recycler and lets each entry either open related
 * content or order its product again. onCreate sets the account label, routes both the container
 * and the item click listeners to onItemClick, then requests the order list. The response replaces
 * orderList and switches between the list and an empty-state image. Navigation depends on the item
 * type: a program detail screen, a topic screen, or closing with result 10002 so the caller can
 * show the topic list. orderSuccess and pageRefresh reload the list.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.adapter.OrderItemAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.OrderUtility;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import java.util.ArrayList;

/**
 * Lint is suppressed because the anonymous Handler subclass below holds a reference to the
 * activity.
 */
@SuppressLint("HandlerLeak")
public class OrderHistoryActivity extends CommonActivity {

	private final String TAG = "OrderHistoryActivity";

	private ZoneRecyclerView recyclerView;
	public static final int OPEN_TOPIC_LIST = 1002;

	private TextView usernameViewOrderHistory;
	private ArrayList<OrderItemData> orderList = new ArrayList<OrderItemData>();

	private OrderItemAdapter adapter;
	private ImageView noRecords;
	private RelativeLayout recordsContainer;

	/**
	 * 手机端页面打开方式，TV跳转支付页面
	 * 
	 * @param context
	 */
	public static void actionStart(Context context) {
		if(!AppContext.clickable){
			return;
		}
		AppContext.clickable = false;
		Intent intent = new Intent(context, OrderHistoryActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 手机端页面打开方式，TV跳转支付页面
	 * 
	 * @param context
	 * @param resultCode
	 */
	public static void actionStartForResult(Context context, int resultCode) {
		if(!AppContext.clickable){
			return;
		}
		AppContext.clickable = false;
		Intent intent = new Intent(context, OrderHistoryActivity.class);
		CommonActivity oc = (CommonActivity) context;
		// context is cast to CommonActivity, so it must be one.
		oc.startActivityForResult(intent, resultCode);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history_layout);
		setBackground();
		noRecords = (ImageView) findViewById(R.id.no_order_history);
		recordsContainer = (RelativeLayout) findViewById(R.id.order_history_container);
		usernameViewOrderHistory = (TextView) findViewById(R.id.person_order_history_user_name);

		// When OTT login is not needed the token is shown; otherwise only a non-anonymous
		// 11-character user name is shown, and anything else gets the anonymous label.
		if (!AppContext.isNeedOTTLogin()) {
			usernameViewOrderHistory.setText(AppContext.getsToken());
		} else {
			String userName =  AppContext.getInstance().getAccountData().getUserName();
			if(!AppContext.isAnon() && userName != null && userName.length() == 11){
				usernameViewOrderHistory.setText(userName);
			}else{
				usernameViewOrderHistory.setText("匿名用户");
			}
		}


		recyclerView = (ZoneRecyclerView) findViewById(R.id.order_history_list_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		// The adapter starts with the empty list; real data is handed over later through
		// setOrderList.
		adapter = new OrderItemAdapter(this, orderList);

		// Both listeners share one handler, and the container flag chooses between reordering and
		// navigating.
		adapter.setOnItemContainerListener(new ZoneRecyclerView.onZoneRecyclerItemContainerClickListener() {
			@Override
			public void onContainerClicked(View v, boolean container) {
				super.onContainerClicked(v, container);
				OrderHistoryActivity.this.onItemClick(v, container);
			}

		});

		recyclerView.setAdapter(adapter);
		recyclerView.setOnItemClickListener(new ZoneRecyclerView.onItemClickListener(){
			@Override
			public void onItemClicked(View v, boolean container) {
				super.onItemClicked(v, container);
				OrderHistoryActivity.this.onItemClick(v, container);
			}
		});
		getOrderHistory();
		AppContext.clickable = true;
	}

	/**
	 * onClick事件的公共处理逻辑
	 * 
	 * @param v
	 */
	private void onItemClick(View v, boolean container) {
		if (!AppContext.clickable) {
			return;
		}
		try {
			// The view's tag under R.id.item_id holds the order item ID; any exception, such as a
			// null tag or an out-of-range index, is swallowed by the catch below.
			String tag = (String) v.getTag(R.id.item_id);
			if (!container) {
				String targetItemID = "";
				// When no item ID matches, index stays 0, so the first order is opened.
				int index = 0;
				for (int i = 0; i < this.orderList.size(); i++) {
					targetItemID = this.orderList.get(i).getItemID();
					if (tag.equals(targetItemID)) {
						index = i;
						break;
					}
				}
				doNavAction(index);
			} else {
				if(AppContext.clickable){
					// The tag is sent as the product ID, with this class's tag and request code
					// 1006.
					OrderUtility.orderProduct(OrderHistoryActivity.this, this, "", "", tag, true, true,
							TAG, 1006);
				}
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * 跳转事件
	 * 
	 * @param position
	 *            位置索引
	 */
	protected void doNavAction(int position) {
		OrderItemData targetData = orderList.get(position);
		String instruction = targetData.getItemID();
		int actionCode = targetData.getItemType();

		// Type 1 opens a program, 2 opens a topic, 4 opens a package topic or the topic list, and
		// any other type closes to the topic list.
		if (actionCode == 1) {
			ProgramDetailActivity.actionStart(this, instruction);
		} else if (actionCode == 2) {
			toTopicId(instruction);
		} else if (actionCode == 4) {
			if (instruction.equals("2")) {
				toTopicList();
			} else {
				String packageId = null;
				// A matching package ID becomes its 1-based position as the topic ID; for example,
				// a match at index 2 gives "3".
				for (int i = 0; i < AppContext.productPackageIDs.length; i++) {
					if (instruction.equals(AppContext.productPackageIDs[i])) {
						packageId = "" + (i + 1);
						break;
					}
				}
				if (packageId != null) {
					toTopicId(packageId);
				} else {
					toTopicList();
				}

			}
		} else {
			toTopicList();
		}
	}

	/**
	 * 跳转到专题列表页面
	 */
	private void toTopicList() {
		Intent intent = new Intent();
		// Result 10002 with an empty intent, then finish, hands navigation back to the caller.
		setResult(10002, intent);
		finish();
	}

	/**
	 * 跳转到专题页面
	 * 
	 * @param topicId
	 */
	private void toTopicId(String topicId) {
		ProgramListActivity.actionStart(this, topicId);
	}


	/**
	 * 获取订单信息了列表
	 */
	private void getOrderHistory() {
		showProgess();
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					OrderRecordData data = (OrderRecordData) msg.obj;
					OrderHistoryActivity.this.orderList.clear();
					OrderHistoryActivity.this.orderList = data.getOrderList();
					initOrderHistoryList();
				} else {
					CommonEntity entity = (CommonEntity) msg.obj;
					CommonUtility.showAnyKeyDismissFailedDialog(OrderHistoryActivity.this, entity.getReturnMsg());
				}
			}
		};
		OrderRecordData entity = new OrderRecordData();
		HttpUtility.sendRequest(mHandler, HttpURL.ORDER_LIST_URL, null, entity);
	}

	/**
	 * 绑定订单历史列表
	 */
	protected void initOrderHistoryList() {
		// An empty list hides the records container and shows the no-records image instead.
		if (orderList.size() > 0) {
			noRecords.setVisibility(View.GONE);
			recordsContainer.setVisibility(View.VISIBLE);
			adapter.setOrderList(orderList);
			adapter.notifyDataSetChanged();
			recyclerView.setForceFocused(false);
		} else {
			recordsContainer.setVisibility(View.GONE);
			noRecords.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void orderSuccess(boolean fromOTT) {
		super.orderSuccess(fromOTT);
		// Only orders completed through OTT trigger a reload.
		if (fromOTT) {
			// 查询订单列表
			getOrderHistory();
		}
	}

	@Override
	public void pageRefresh() {
		super.pageRefresh();
		if (!AppContext.isNeedOTTLogin()) {
			usernameViewOrderHistory.setText(AppContext.getsToken());
		} else {
			String userName =  AppContext.getInstance().getAccountData().getUserName();
			if(!AppContext.isAnon() && userName != null && userName.length() == 11){
				usernameViewOrderHistory.setText(userName);
			}else{
				usernameViewOrderHistory.setText("匿名用户");
			}
		}
		getOrderHistory();
	}
}
