/*
 * Shows the current user's name and available points, with a focused button that opens
 * OrderActivity. init wires the views and fills them once, and onResume refills them through
 * pageRefresh so the points shown follow AppContext after returning from other screens. Anonymous
 * users see a placeholder name and a balance of 0.
 */
package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.CommonUtility;

public class UserPointActivity extends CommonActivity {
    private final String TAG = "UserPointActivity";
    private TextView pointCount;
    private TextView usernameView;

    /**
     * Launches only while AppContext.clickable is true and clears it first, so repeated clicks
     * cannot stack several launches. onCreate sets it back to true.
     */
    public static void actionStart(Context context) {
        if (AppContext.clickable == false) {
            return;
        }
        AppContext.clickable = false;
        Intent intent = new Intent(context, UserPointActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_point_layout);
        init();
        AppContext.clickable = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        pageRefresh();
    }

    private RelativeLayout jiFenBtn;

    private void init() {
        pointCount = (TextView) findViewById(R.id.user_point_view);
        usernameView = (TextView) findViewById(R.id.user_name_view);
        jiFenBtn = (RelativeLayout) findViewById(R.id.ji_fen_duiHuan);
        jiFenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderActivity.actionStart(UserPointActivity.this,true,1001);
            }
        });
        CommonUtility.setGenericMotionListener(jiFenBtn);
        setPointInfo();
        jiFenBtn.requestFocus();
    }

    private void setPointInfo() {
        String point = "0";
        // Anonymous users always show "0" points regardless of what AppContext holds.
        if (AppContext.isAnon()) {
            usernameView.setText(getResources().getString(R.string.person_user_name_anonymous));
        } else {
            usernameView.setText(AppContext.getInstance().getAccountData().getUserName());
            point = AppContext.getAvailablePoints() + "";
        }
        // Shrinks the text for counts longer than seven characters. For example, 12345678 points
        // has eight characters and gets size 28.
        if (point.length() > 7) {
            pointCount.setTextSize(28);
        }
        pointCount.setText(point);
    }


    /**
     * Called from onResume, so the name and points are read again from AppContext each time the
     * screen returns to the front.
     */
    @Override
    public void pageRefresh() {
        setPointInfo();
    }
}
