/*
 * Shows programs related to one program as a single horizontal row, fetched from the
 * program-detail endpoint with method get_related. onCreate reads the program and column ids from
 * the launch intent, configures the row layout and starts getRelatedList; on a successful reply
 * initRelatedContent builds one ProgramItemView per entry, links their left and right focus and
 * focuses the first one. Clicking an item opens its detail screen by using the view's tag as a
 * position in relatedList, together with the column id from the intent.
 */
package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.ProgramRelatedData;
import com.selrito.androidtv.entity.ProgramRelatedItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.HorizontalSingleLayout;
import com.selrito.androidtv.widget.ProgramItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 相关推荐
 */
public class RelatedActivity extends CommonActivity {

    /**
     * Replaced by the list from the reply; the click handler reads each item view's tag as a
     * position in this list.
     */
    private ArrayList<ProgramRelatedItemData> relatedList;
    private HorizontalSingleLayout relatedListLayout;
    private String programID;
    private String columnID;

    public RelatedActivity() {
        relatedList = new ArrayList<ProgramRelatedItemData>();
    }

    /**
     * The column id arrives as an int but is stored as a string extra, so onCreate reads both ids
     * with getStringExtra and passes them on as strings.
     */
    public static void actionStart(Context context, String programID, int callColumnID, String columnName) {
        if (!AppContext.clickable) {
            return;
        }
        AppContext.clickable = false;
        Intent intent = new Intent(context, RelatedActivity.class);
        intent.putExtra("program_id", programID);
        intent.putExtra("column_id", callColumnID + "");
        intent.putExtra("column_name", columnName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_related_layout);
        setBackground();

        programID = getIntent().getStringExtra("program_id");
        columnID = getIntent().getStringExtra("column_id");

        relatedListLayout = (HorizontalSingleLayout) findViewById(R.id.program_related_list);
        relatedListLayout.setItemWidth(getResources().getDimensionPixelSize(R.dimen.related_item_width));
        relatedListLayout.setItemLeft(getResources().getDimensionPixelSize(R.dimen.favorite_item_left));
        relatedListLayout.setScrollStartIndex(3);
        relatedListLayout.setDividerGap(getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_20));
        relatedListLayout.OnItemClickedListener(new HorizontalSingleLayout.onItemClickListener() {
            @Override
            public void onItemImageClicked(View v) {
                // The tag is cast to int and used as an index into relatedList, so it must equal
                // the index the view was bound with in initRelatedContent.
                int id = (int) v.getTag();
                ProgramDetailActivity.actionStart(RelatedActivity.this, relatedList.get(id).getRelatedID(), columnID);
            }
        });
        getRelatedList();
        AppContext.clickable = true;
    }

    /**
     * 初始化推荐数据
     **/
    protected void initRelatedContent() {
        // Each new item view is linked to the previous one by view id: the previous view's right
        // goes to the new one and the new one's left goes back. For items A, B, C this gives A
        // right to B, B left to A, B right to C, C left to B.
        ProgramItemView previousItemView = null;
        for (int relatedIndex = 0; relatedIndex < relatedList.size(); relatedIndex++) {
            ProgramRelatedItemData relatedItemData = relatedList.get(relatedIndex);
            ProgramItemView relatedItemView = new ProgramItemView(RelatedActivity.this).bindData(relatedItemData, relatedIndex);
            if (previousItemView != null) {
                previousItemView.setNextFocusRightId(relatedItemView.getId());
                relatedItemView.setNextFocusLeftId(previousItemView.getId());
            }
            relatedListLayout.addItemView(relatedItemView);
            previousItemView = relatedItemView;
        }

        // Focus on the first child is requested 100 ms later through a new Handler rather than at
        // once, after the whole row has been added.
        if (relatedList != null && relatedList.size() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    relatedListLayout.getChildAt(0).requestFocus();
                }
            }, 100);
        }
    }

    private void getRelatedList() {
        showProgess();
        Handler relatedUiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                if (msg.what == 0) {
                    ProgramRelatedData relatedData = (ProgramRelatedData) msg.obj;
                    relatedList = relatedData.getRelatedList();
                    initRelatedContent();
                } else {
                    // Any non-zero what is still cast to ProgramRelatedData to read the failure
                    // message for the dialog.
                    ProgramRelatedData postDataUpdateResult = (ProgramRelatedData) msg.obj;
                    CommonUtility.showAnyKeyDismissFailedDialog(
                            RelatedActivity.this, postDataUpdateResult.getReturnMsg());
                }
            }
        };

        // program_id and column_id come unchanged from the intent extras read in onCreate.
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("program_id", programID);
        paraMap.put("method", "get_related");
        paraMap.put("column_id", columnID);
        HttpUtility.sendRequest(relatedUiHandler, HttpURL.PROGRAM_DETAIL_URL, paraMap, new ProgramRelatedData());
    }
}
