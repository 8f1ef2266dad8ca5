/*
 * Shows the account's member number, available points and avatar, with buttons to change the
 * password and to log out. init wires the views and starts getMemberInfo. Its handler fills in the
 * points, stores them in AppContext, where OrderActivity reads them for its points check, and
 * loads the avatar or a default image.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import de.hdodenhof.circleimageview.CircleImageView;

@SuppressLint("HandlerLeak")
public class PersonInfoActivity extends CommonActivity {

	private MemberUserInfo userInfo = null;

	private Button pswModifyBtn, logoutBtn;
	private TextView scoreView, usernameView;
	private CircleImageView userHeadView;

	/**
	 * 手机端页面打开方式，TV跳转账号信息页面
	 * 
	 * @param context
	 */
	public static void actionStart(Context context) {
		if(!AppContext.clickable){
			return;
		}
		AppContext.clickable = false;
		Intent intent = new Intent(context, PersonInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info_layout);

		init();
		// Sets the shared flag back to true, which the launcher cleared, so other screens can open
		// again.
		AppContext.clickable = true;
	}

	private void init() {

		setBackground();

		scoreView = (TextView) findViewById(R.id.point_number);

		usernameView = (TextView) findViewById(R.id.user_number);
		String userName = AppContext.getInstance().getAccountData().getUserName();
		usernameView.setText("会  员  号：" + userName);

		pswModifyBtn = (Button) findViewById(R.id.modify_pwd_btn);
		pswModifyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 修改密码
				LoginOrRegisterUtility.showAccountOptDialog(PersonInfoActivity.this, PersonInfoActivity.this, 3, null);
			}
		});

		logoutBtn = (Button) findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The report is sent before logout so the event is recorded even though the screen
				// closes.
				HttpUtility.sendReportRecordData(126, 0,"点击个人信息退出登录按钮");
				// 退出登录
				LoginOrRegisterUtility.accountLogout(PersonInfoActivity.this, PersonInfoActivity.this);
				// Closes the screen right after starting logout, so the account view is not left
				// showing.
				finish();
			}
		});
		userHeadView = (CircleImageView) findViewById(R.id.head_img);
		getMemberInfo();
	}

	public void getMemberInfo() {
		
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Any non-zero response is ignored, so the points text and avatar stay as they
				// are.
				if (msg.what == 0) {
					userInfo = (MemberUserInfo) msg.obj;
					scoreView.setText("积分：" + userInfo.getAvailableScore());
					AppContext.setAvailablePoints(userInfo.getAvailableScore());
					
					// A null or empty avatar URL falls back to the bundled default image.
					if (CommonUtility.strNotNull(userInfo.getHeadImage())) {
						ImageLoader.getInstance().displayImage(userInfo.getHeadImage(), userHeadView);
					} else {
						userHeadView.setImageResource(R.drawable.head_img);
					}
				}
			}
		};
		HttpUtility.getUserInfo(handler, true);
	}
}
