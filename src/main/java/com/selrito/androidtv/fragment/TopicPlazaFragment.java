/*
 * Shows a grid of sixteen topic tiles and opens a topic's program list when a tile is clicked.
 * onCreateView collects the tiles in layout order, wires focus to the main strip, then fills the
 * tiles from the shared AppContext.topicList cache or, when that cache is empty, from a background
 * fetch. getTopicList's worker thread hands its result to a Handler, so all tile updates happen on
 * the thread that built the view. Both refreshTopicList and the fallback path tag each tile with
 * its topic ID and position. onClick and focusTheItem rely on those tags and on list order.
 */
package com.selrito.androidtv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.entity.TopicItemData;
import com.selrito.androidtv.entity.TopicListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.util.ImageUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.widget.ZoomImageView;

import java.util.ArrayList;

/**
 * TopicPlazaFragment
 * <p/>
 * 专题广场
 */
public class TopicPlazaFragment extends CommonFragment implements View.OnClickListener {

    private final String TAG = "ATV_TopicPlazaFragment";
    private View mainFragmentView = null;


    /**
     * Position in this list is the tile index used everywhere else: topic N in
     * AppContext.topicList is drawn on element N, and only indices 0 to 15 exist.
     */
    private ArrayList<ZoomImageView> topicViewList = new ArrayList<ZoomImageView>();

    public TopicPlazaFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mainFragmentView = super.onCreateView(inflater, container, savedInstanceState,
                R.layout.fragment_topic_plaza_layout);

        // The fragment instance can be asked for a new view more than once, so old references are
        // dropped before the sixteen fresh tiles are added.
        topicViewList.clear();
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic1));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic2));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic3));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic4));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic5));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic6));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic7));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic8));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic9));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic10));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic11));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic12));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic13));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic14));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic15));
        topicViewList.add((ZoomImageView) mainFragmentView.findViewById(R.id.topic_view_topic16));

        // The bound of 16 must match the number of tiles added above, or get(i) throws.
        for(int i = 0; i < 16; i++) {
            topicViewList.get(i).setOnClickListener(this);
        }

        // 为上下焦点定义
        topicViewList.get(0).setNextFocusUpId(MainActivity.strip.getId());
        // Only the first four tiles move focus up to the strip, so they presumably form the top
        // row. Pressing down on the strip always lands on the first tile.
        topicViewList.get(1).setNextFocusUpId(MainActivity.strip.getId());
        topicViewList.get(2).setNextFocusUpId(MainActivity.strip.getId());
        topicViewList.get(3).setNextFocusUpId(MainActivity.strip.getId());
        MainActivity.strip.setNextFocusDownId(topicViewList.get(0).getId());

        // An empty cache triggers a network fetch. Otherwise the list already loaded by an earlier
        // view is reused without a request.
        if(AppContext.topicList.size() == 0) {
            getTopicList();
        } else {
            refreshTopicList();
        }

        // 通过Fragment里的变量记录上下左右焦点
        leftView = topicViewList.get(0);
        // The first tile serves as both the left edge and the default target when focus comes down
        // into this fragment. The sixteenth tile is the right edge.
        defautDownFocusView = topicViewList.get(0);
        rightView = topicViewList.get(15);

        return mainFragmentView;
    }

    private void getTopicList() {
        // The Handler is created here, on the thread running onCreateView, so handleMessage runs
        // there and may touch the tiles. The worker thread below must not touch them.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The stored default IDs are read before the success branch overwrites them. They
                // are only used by the last fallback.
                String[] topicIds = AppContext.getInstance().getTopicIDs().split(":");
                if(msg.what == 0) {
                    String topicID = "";
                    TopicListData topicListData = (TopicListData) msg.obj;
                    // The thread only sends what 0 with a non-empty list, so topicID ends with a
                    // trailing colon that the substring strips. For example, IDs a and b give
                    // "a:b:", then "a:b".
                    AppContext.topicList = topicListData.getItemList();
                    for(TopicItemData itemData : AppContext.topicList) {
                        topicID += itemData.getId() + ":";
                    }
                    topicID = topicID.substring(0, topicID.length() - 1);
                    AppContext.getInstance().setTopicIDs(topicID);

                    refreshTopicList();
                } else {
                    // 从配置文件读取列表
                    TopicListData topicListData = TopicListData.paserjson(JsonData
                                                                                  .toJSONObject(ConfigUtility
                                                                                                        .readTopicList(AppContext
                                                                                                                               .getInstance())),
                                                                          false);

                    // Second source: the list saved in preferences, parsed as JSON. It is used
                    // only if it parses and has at least one item.
                    if(topicListData != null && topicListData.getItemList().size() > 0) {
                        AppContext.topicList = topicListData.getItemList();
                        refreshTopicList();
                    } else { // 从初始默认值获取列表
                        // Last resort: bundled drawables chosen by the saved colon-separated IDs,
                        // capped at 16. For example, "3:1" puts topicIcons[2] on tile 0 and
                        // topicIcons[0] on tile 1. A non-numeric ID makes parseInt throw.
                        for(int j = 0; j < 16 && j < topicIds.length; j++) {
                            // 栏目ID从1开始，对应数组下标需减1
                            int tempInt = Integer.parseInt(topicIds[j]) - 1;

                            topicViewList.get(j).setTopicIcon(ImageUtility.topicIcons[tempInt]);
                            topicViewList.get(j).setTopicBottom(ImageUtility.topicBottomDrawables[tempInt]);

                            topicViewList.get(j).setTag(topicIds[j]);
                            topicViewList.get(j).setTag(R.id.topic_item_index, j);
                        }
                    }
                }
            }
        };

        new Thread() {

            @Override
            public void run() {

                Message msg = new Message();
                // Runs off the main thread. A non-zero return code, or zero with an empty list, is
                // forwarded with the return message as payload. That routes handleMessage into the
                // fallback branch.
                TopicListData topicListData = AppContext.getInstance().getTopicList();
                if(topicListData.getReturnCode() == 0 && topicListData.getItemList().size() > 0) {
                    msg.what = 0;
                    msg.obj = topicListData;
                } else {
                    msg.what = topicListData.getReturnCode();
                    msg.obj = topicListData.getReturnMsg();
                }
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Fills tiles from AppContext.topicList in order and stops after 16 items. If the list is
     * shorter, later tiles keep whatever they showed before.
     */
    protected void refreshTopicList() {
        int j = 0;
        for(TopicItemData itemData : AppContext.topicList) {
            topicViewList.get(j).setTopicIcon(AppContext.roundedLoadingOption,
                                             itemData.getImageBackURL());
            topicViewList.get(j).setTopicBottom(AppContext.roundedLoadingOption,
                                                itemData.getImageURL());
            topicViewList.get(j).setTag(itemData.getId());
            topicViewList.get(j).setTag(R.id.topic_item_index, j);
            j++;
            if(j > 15)
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The connectivity check comes before navigation. Without a network, the shared failure
        // dialog is shown and no activity starts.
        if (!AppContext.getInstance().isNetworkConnected()) {
            CommonUtility.showAnyKeyDismissFailedDialog(mActivity, "网络不给力哦，请检查您的网络");
            return;
        }

        // The tag is the topic ID set by refreshTopicList or by the fallback in getTopicList. A
        // tile that was never filled has a null tag here.
        String topicID = (String) v.getTag();
        // 跳转到第二层:video列表
        ProgramListActivity.actionStart(mActivity, topicID);
    }

    /**
     * Finds the position of resultId in AppContext.topicList and focuses that tile. An ID that is
     * missing, or that sits beyond the sixteenth position, focuses the first tile instead.
     */
    public void focusTheItem(String resultId) {
        ZoomImageView want = null;

        int j = 0;
        for(TopicItemData itemData : AppContext.topicList) {
            if(resultId.equals(itemData.getId())) {
                if(j < topicViewList.size()) {
                    want = topicViewList.get(j);
                }
                break;
            }
            j++;
        }
        if(want == null) {
            want = topicViewList.get(0);
        }

        want.requestFocus();
    }

}
