/*
 * Shows a TV home tab with a five-image coverflow of featured hotspot items, a row of four topic
 * tiles and an optional scrolling urgent notice. onCreateView starts from the hotspot and topic
 * lists cached in AppContext, wires the views and D-pad focus, and fetches any missing data on
 * worker threads whose results return through Handlers to the UI thread. D-pad left/right on the
 * center image rotates the coverflow through mHotCenterItemIndex. The same keys on the outer topic
 * tiles slide a four-wide window over the saved topic IDs through firstTopicIndex. Clicks open a
 * program detail screen, a topic tab or a fresh-express video and log analytics events. They also
 * set focus flags that restore focus when the view is built again.
 */
package com.selrito.androidtv.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.activity.DiscoveryVideoActivity;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.callback.UrgentMessageCallBack;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.common.TabManager;
import com.selrito.androidtv.entity.FreshExpressData;
import com.selrito.androidtv.entity.FreshExpressItemData;
import com.selrito.androidtv.entity.HotspotItemData;
import com.selrito.androidtv.entity.HotspotListData;
import com.selrito.androidtv.entity.TopicItemData;
import com.selrito.androidtv.entity.TopicListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ConfigUtility;
import com.selrito.androidtv.widget.AutoMarqueeText;
import com.selrito.androidtv.widget.CornerZoomImageView;
import com.selrito.androidtv.widget.ZoomImageView;
import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HotspotFragment extends CommonFragment
        implements View.OnClickListener, View.OnKeyListener, UrgentMessageCallBack {
    /**
     * Also passed to setCurrentTag, and equal to the from_tab_name value sent to every screen this
     * fragment opens.
     */
    private final String TAG = "ATV_HotspotFragment";
    private View hotspotFragmentView = null;
    private CornerZoomImageView hotspotCenterView = null;
    private ImageView hotspotViewLeft1;
    private ImageView hotspotViewLeft2;
    private ImageView hotspotViewRight1;
    private ImageView hotspotViewRight2;
    /**
     * Topic tiles, left to right. Only tiles 1 and 4 get the key listener, because they are the
     * ends where left/right scrolls the topic window.
     */
    private ZoomImageView hotspotTopic1, hotspotTopic2, hotspotTopic3, hotspotTopic4;

    private AutoMarqueeText urgentNotice;

    /**
     * Saved topic IDs split on colons. Indexes into this array come only from topicSlot.
     */
    private String[] topicIDs;

    /**
     * Start of the four-tile window into topicIDs. It can grow past the array length because
     * topicSlot reduces it.
     */
    private int firstTopicIndex = 0;
    /**
     * Replaced in onCreateView by the AppContext list. The fetch handler later stores its result
     * both here and in AppContext.
     */
    private ArrayList<HotspotItemData> hotspotList = new ArrayList<HotspotItemData>();
    private ArrayList<TopicItemData> topicList = new ArrayList<TopicItemData>();

    /**
     * Used for the four side images, which are stretched to the view size.
     */
    private DisplayImageOptions rectangleImageOptions;
    /**
     * Used for the center image, which gets rounded corners and power-of-two subsampling.
     */
    private DisplayImageOptions roundImageOptions;

    /**
     * Item shown in the center slot, kept in 0..min(5, size)-1 by the two shift methods.
     */
    private int mHotCenterItemIndex = 0;

    /**
     * Focus-restore state, set in onClick before leaving and read by the delayed runnable in
     * initView. focusedTopicIndex is 1..4 for a topic tile and 0 for none.
     */
    private boolean focusInHotCenter = false;
    private boolean focusInTopic = false;
    private int focusedTopicIndex = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        hotspotFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_hotspot_layout);
        setCurrentTag(TAG);

        // When isPopRemove() is true, the bare inflated view is returned with no views wired and
        // no data loaded.
        if (isPopRemove()) {
            return hotspotFragmentView;
        }

        // If the AppContext static lists already hold data, initData shows it without a network
        // fetch.
        hotspotList = AppContext.hotspotList;
        topicList = AppContext.topicList;

        // initView must run first because initData uses the views and image options it creates.
        initView();
        initData();

        return hotspotFragmentView;
    }

    private void initView() {
        hotspotCenterView = (CornerZoomImageView) hotspotFragmentView.findViewById(R.id.hot_image_view_center);
        // A click opens the item at mHotCenterItemIndex. The key listener turns D-pad left/right
        // into coverflow shifts.
        hotspotCenterView.setOnClickListener(this);
        hotspotCenterView.setOnKeyListener(this);

        hotspotViewLeft1 = (ImageView) hotspotFragmentView.findViewById(R.id.hot_image_view_left1);
        hotspotViewLeft2 = (ImageView) hotspotFragmentView.findViewById(R.id.hot_image_view_left2);
        hotspotViewRight1 = (ImageView) hotspotFragmentView.findViewById(R.id.hot_image_view_right1);
        hotspotViewRight2 = (ImageView) hotspotFragmentView.findViewById(R.id.hot_image_view_right2);

        // RGB_565 stores two bytes per pixel instead of four. resetViewBeforeLoading shows the
        // loading drawable while a view waits for a new URL.
        rectangleImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_loading_image)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The corner radius is the image_corner dimension in pixels.
        roundImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_loading_image)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(
                        getResources().getDimensionPixelSize(R.dimen.image_corner)))
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        hotspotTopic1 = (ZoomImageView) hotspotFragmentView.findViewById(R.id.hotspot_view_topic1);
        hotspotTopic1.setOnKeyListener(this);
        hotspotTopic1.setOnClickListener(this);

        hotspotTopic2 = (ZoomImageView) hotspotFragmentView.findViewById(R.id.hotspot_view_topic2);
        hotspotTopic2.setOnClickListener(this);
        hotspotTopic3 = (ZoomImageView) hotspotFragmentView.findViewById(R.id.hotspot_view_topic3);
        hotspotTopic3.setOnClickListener(this);
        hotspotTopic4 = (ZoomImageView) hotspotFragmentView.findViewById(R.id.hotspot_view_topic4);
        hotspotTopic4.setOnClickListener(this);
        hotspotTopic4.setOnKeyListener(this);

        urgentNotice = (AutoMarqueeText) hotspotFragmentView.findViewById(R.id.urgent_notice);

        ((MainActivity) getActivity()).setUrgentMessageCallBack(this);
        // The notice text is a static on MainActivity. The callback registered just above lets
        // doUrgentMessageCallBack refresh it later.
        String urgentStr = MainActivity.urgentNotifyData;

        if (urgentStr != null && urgentStr.trim().length() > 0) {
            urgentNotice.setText(urgentStr);
            urgentNotice.setVisibility(View.VISIBLE);
            // The screen width in pixels sizes the marquee. Displays 720 px wide or more scroll at
            // speed 3.0, narrower ones at 2.0.
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            urgentNotice.init(width);
            if (width >= 720) {
                urgentNotice.setSpeed(3.0f);
            } else {
                urgentNotice.setSpeed(2.0f);
            }
            urgentNotice.startScroll();
        } else {
            // Null, blank or whitespace-only text hides the notice entirely.
            urgentNotice.setVisibility(View.GONE);
        }

        // Topic tiles are bound from the saved ID string, not from topicList, so they show the
        // last saved IDs even before initTopicData returns.
        initTopicList();
        setNavigationScheme();

        // After 500 ms, focus goes back to whatever was last clicked: the center image, or topic
        // tile 1..4 by focusedTopicIndex. If neither flag is set, or the index is 0, no focus is
        // requested.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (focusInHotCenter) {
                    hotspotCenterView.requestFocus();
                } else if (focusInTopic && focusedTopicIndex != 0) {
                    switch (focusedTopicIndex) {
                        case 1:
                            hotspotTopic1.requestFocus();
                            break;
                        case 2:
                            hotspotTopic2.requestFocus();
                            break;
                        case 3:
                            hotspotTopic3.requestFocus();
                            break;
                        case 4:
                            hotspotTopic4.requestFocus();
                            break;
                        default:
                    }

                }
            }
        }, 500);

    }

    private void setNavigationScheme() {
        // MainActivity.strip is a shared static view. Down from it lands on the center image, and
        // up from the center returns to it.
        MainActivity.strip.setNextFocusDownId(R.id.hot_image_view_center);

        // Down from the center always goes to the first topic tile, whichever tile had focus
        // before.
        hotspotCenterView.setNextFocusDownId(R.id.hotspot_view_topic1);
        hotspotCenterView.setNextFocusUpId(MainActivity.strip.getId());

        // Every topic tile goes up to the center. Topic1 has no left target and topic4 has no
        // right target, because onKey takes those presses to scroll the topic window.
        hotspotTopic1.setNextFocusUpId(R.id.hot_image_view_center);
        hotspotTopic1.setNextFocusRightId(R.id.hotspot_view_topic2);

        hotspotTopic2.setNextFocusUpId(R.id.hot_image_view_center);
        hotspotTopic2.setNextFocusRightId(R.id.hotspot_view_topic3);
        hotspotTopic2.setNextFocusLeftId(R.id.hotspot_view_topic1);

        hotspotTopic3.setNextFocusUpId(R.id.hot_image_view_center);
        hotspotTopic3.setNextFocusRightId(R.id.hotspot_view_topic4);
        hotspotTopic3.setNextFocusLeftId(R.id.hotspot_view_topic2);

        hotspotTopic4.setNextFocusLeftId(R.id.hotspot_view_topic3);

        hotspotTopic4.setNextFocusUpId(R.id.hot_image_view_center);
        hotspotTopic4.setNextFocusLeftId(R.id.hotspot_view_topic3);
    }

    private void initTopicList() {
        // The saved topic IDs are colon-separated. Every tile reads slots mod the slot count, which
        // is at most 16. Each tile is bound with its ID minus one and with the
        // raw ID string.
        topicIDs = AppContext.getInstance().getTopicIDs().split(":");
        // Example: with five saved IDs and firstTopicIndex 3, the tiles read slots 3, 4, 0 and 1.
        hotspotTopic1.bindData(Integer.parseInt(topicIDs[topicSlot(0)]) - 1, Integer.parseInt(topicIDs[topicSlot(0)]) - 1, topicIDs[topicSlot(0)]);
        hotspotTopic2.bindData(Integer.parseInt(topicIDs[topicSlot(1)]) - 1, Integer.parseInt(topicIDs[topicSlot(1)]) - 1, topicIDs[topicSlot(1)]);
        hotspotTopic3.bindData(Integer.parseInt(topicIDs[topicSlot(2)]) - 1, Integer.parseInt(topicIDs[topicSlot(2)]) - 1, topicIDs[topicSlot(2)]);
        hotspotTopic4.bindData(Integer.parseInt(topicIDs[topicSlot(3)]) - 1, Integer.parseInt(topicIDs[topicSlot(3)]) - 1, topicIDs[topicSlot(3)]);
    }

    private int topicSlot(int offset) {
        // Example: with 20 IDs and firstTopicIndex 30, offset 2 gives 32 % 16 = 0. With 3 IDs and
        // index 0, the four tiles read 0, 1, 2, 0.
        return (firstTopicIndex + offset) % Math.min(16, topicIDs.length);
    }

    private void initData() {
        // An empty list triggers a fetch. Otherwise the cached list is shown at the remembered
        // center index and the center becomes clickable.
        if (hotspotList.size() <= 0) {
            getHotspotData();
        } else {
            updateHotImages(mHotCenterItemIndex);
            hotspotCenterView.setClickable(true);
        }

        // Topic data is fetched only to refresh the saved ID string; it is not rebound to the
        // tiles here.
        if (topicList.size() <= 0) {
            initTopicData();
        }
    }

    private void getHotspotData() {
        // The progress shown here is dismissed first thing in the handler, whatever the outcome.
        showProgess();

        // Created on the UI thread, so handleMessage runs there and may touch views. The worker
        // thread below only posts a Message.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                if (msg.what == 0) {// 成功获取数据展现在界面上
                    hotspotList = ((HotspotListData) msg.obj).getItemList();
                    AppContext.hotspotList = hotspotList;
                    // mHotCenterItemIndex is still 0 at this point, since key shifts are ignored
                    // while the list is empty. This therefore matches updateHotImages(0).
                    hotspotCenterView.loadImageResource(hotspotList.get(0).getImageURL(), roundImageOptions);
                    ImageLoader.getInstance().displayImage(hotspotList.get(hotSlot(1)).getImageURL(), hotspotViewRight2, rectangleImageOptions);
                    ImageLoader.getInstance().displayImage(hotspotList.get(hotSlot(2)).getImageURL(), hotspotViewRight1, rectangleImageOptions);
                    ImageLoader.getInstance().displayImage(hotspotList.get(hotSlot(3)).getImageURL(), hotspotViewLeft1, rectangleImageOptions);
                    ImageLoader.getInstance().displayImage(hotspotList.get(hotSlot(4)).getImageURL(), hotspotViewLeft2, rectangleImageOptions);
                    hotspotCenterView.setClickable(true);
                } else {
                    // On any failure the center is made unclickable and the text carried in
                    // msg.obj is shown in a dialog.
                    hotspotCenterView.setClickable(false);
                    // show prompt message
                    CommonUtility.showCommonPromptDialog(getActivity(), (String) msg.obj);
                }
            }

        };

        new Thread() {
            public void run() {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                // Called off the UI thread.
                HotspotListData hotspotList = ac.getHotspotData();

                // Result codes map to msg.what as follows. Code 0 with items gives 0 plus the
                // data, and code 0 with no items gives 1. Code -1 gives the server's own message
                // and code 500 a network message. A null result or any other code gives -2 and a
                // generic message.
                if (hotspotList != null && hotspotList.getReturnCode() == 0 && hotspotList.getItemList().size() > 0) {
                    msg.what = 0;
                    msg.obj = hotspotList;
                } else if (hotspotList != null && hotspotList.getReturnCode() == 0 && hotspotList.getItemList().size() <= 0) {
                    msg.what = 1;
                    msg.obj = "没有海报";
                } else if (hotspotList != null && hotspotList.getReturnCode() == -1) {
                    msg.what = -1;
                    msg.obj = hotspotList.getReturnMsg();
                } else if (hotspotList != null && hotspotList.getReturnCode() == 500) {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                } else {
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }

                // Hands the result to the UI-thread handler above.
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void initTopicData() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {// 成功获取数据展现在界面上
                    // Items are joined as id:id:...: and then the trailing colon is cut. For
                    // example, IDs 3, 7 and 12 give 3:7:12.
                    String topicIDString = "";
                    topicList = ((TopicListData) msg.obj).getItemList();
                    AppContext.topicList = topicList;

                    for (TopicItemData item : topicList) {
                        topicIDString += item.getId();
                        topicIDString += ":";
                    }

                    // msg.what 0 is only sent with at least one item, so the string here always
                    // ends with a colon to remove.
                    topicIDString = topicIDString.substring(0, topicIDString.length() - 1);

                    // Saves only when the IDs changed, both in memory and through ConfigUtility,
                    // so the next initTopicList uses the new order. Failure codes are dropped
                    // without a prompt.
                    if (!topicIDString.equals(AppContext.getInstance().getTopicIDs())) {
                        AppContext.getInstance().setTopicIDs(topicIDString);
                        ConfigUtility.saveTopicIDs(AppContext.getInstance(), topicIDString);
                    }

                }
            }

        };

        new Thread() {
            public void run() {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                TopicListData topicList = ac.getTopicList();

                // Same result-code mapping as getHotspotData, but only msg.what 0 is acted on.
                if (topicList != null && topicList.getReturnCode() == 0 && topicList.getItemList().size() > 0) {
                    msg.what = 0;
                    msg.obj = topicList;
                } else if (topicList != null && topicList.getReturnCode() == 0 && topicList.getItemList().size() <= 0) {
                    msg.what = 1;
                    msg.obj = "没有海报";
                } else if (topicList != null && topicList.getReturnCode() == -1) {
                    msg.what = -1;
                    msg.obj = topicList.getReturnMsg();
                } else if (topicList != null && topicList.getReturnCode() == 500) {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                } else {
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }

                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {

        // Every ZoomImageView is treated as a topic tile, and one that is not topic1..3 counts as
        // tile 4.
        if (v instanceof ZoomImageView) {// Topic
            if (v.getId() == R.id.hotspot_view_topic1) {
                focusedTopicIndex = 1;
            } else if (v.getId() == R.id.hotspot_view_topic2) {
                focusedTopicIndex = 2;
            } else if (v.getId() == R.id.hotspot_view_topic3) {
                focusedTopicIndex = 3;
            } else {
                focusedTopicIndex = 4;
            }

            // The tag is read as a numeric string. Only positive values open the topic; a tile
            // with 0 or less does nothing and leaves the focus flags unchanged.
            if (Integer.parseInt((String) v.getTag()) > 0) {
                TopicFragment fragment = new TopicFragment();
                Bundle bundle = new Bundle();
                bundle.putString("from_tab_name", "ATV_HotspotFragment");
                bundle.putString("topic_id", (String) v.getTag());
                fragment.setArguments(bundle);
                // The TopicFragment gets the tag as topic_id and this tab's name as from_tab_name.
                TabManager.changeTab(getActivity(), "ATV_TopicFragment", fragment, true);

                // analytics
                HashMap<String, String> m = new HashMap<String, String>();
                // topicNames is indexed by ID minus one, so topic ID 3 logs topicNames[2].
                m.put("name", AppContext.topicNames[Integer.parseInt((String) v.getTag()) - 1]);
                m.put("pid", (String) v.getTag());
                MobclickAgent.onEventValue(getActivity(), "category", m, 1);

                focusInHotCenter = false;
                focusInTopic = true;
            }
        } else {
            switch (v.getId()) {
                case R.id.hot_image_view_center:
                    // Acts on the item at mHotCenterItemIndex: type 0 opens a program, 1 a topic
                    // tab and 2 a fresh-express video. Any other type opens nothing but still sets
                    // the focus flags.
                    int type = hotspotList.get(mHotCenterItemIndex).getHotspotType();
                    if (type == 0) {//program
                        String proID = hotspotList.get(mHotCenterItemIndex).getHotspotID();
                        // A program with no ID returns early, so the focus flags stay as they
                        // were.
                        if (proID == null) {
                            return;
                        }

                        Intent intent = new Intent(getActivity(), ProgramDetailActivity.class);
                        intent.putExtra("from_tab_name", "ATV_HotspotFragment");
                        intent.putExtra("program_id", proID);
                        startActivity(intent);

                        // analytics
                        HashMap<String, String> m = new HashMap<String, String>();
                        m.put("name", hotspotList.get(mHotCenterItemIndex).getExtName());
                        m.put("pid", hotspotList.get(mHotCenterItemIndex).getHotspotID());
                        MobclickAgent.onEventValue(getActivity(), "program", m, 1);
                    } else if (type == 1) {//topic
                        TopicFragment fragment = new TopicFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("from_tab_name", "ATV_HotspotFragment");
                        bundle.putString("topic_id", hotspotList.get(mHotCenterItemIndex).getHotspotID());
                        fragment.setArguments(bundle);
                        TabManager.changeTab(getActivity(), "ATV_TopicFragment", fragment, true);

                        // analytics
                        HashMap<String, String> m = new HashMap<String, String>();
                        m.put("name", hotspotList.get(mHotCenterItemIndex).getExtName());
                        m.put("pid", hotspotList.get(mHotCenterItemIndex).getHotspotID());
                        MobclickAgent.onEventValue(getActivity(), "category", m, 1);
                    } else if (type == 2) {//fresh express
                        // Fresh express needs a second fetch to find the video content for this
                        // hotspot ID.
                        getNewInfoData(hotspotList.get(mHotCenterItemIndex).getHotspotID());
                        MobclickAgent.onEvent(getActivity(), "fresh_express");
                    }

                    // Records that the center was clicked, so the next view creation refocuses it
                    // rather than a topic tile.
                    focusInHotCenter = true;
                    focusInTopic = false;
                    focusedTopicIndex = 0;
                    break;
            }
        }
    }

    private void getNewInfoData(final String newsID) {
        showProgess();

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                if (msg.what == 0) {// 成功获取数据展现在界面上
                    // Linear search for the entry whose id equals the clicked hotspot ID; its
                    // content is passed as video_urls. With no match, the extra is put as null.
                    ArrayList<FreshExpressItemData> freshPress = ((FreshExpressData) msg.obj).getFreshList();

                    String freshPressUrl = null;
                    for (int i = 0; i < freshPress.size(); i++) {
                        if (newsID.equals(freshPress.get(i).getId())) {
                            freshPressUrl = freshPress.get(i).getContent();
                            break;
                        }
                    }

                    Intent intent = new Intent(getActivity(), DiscoveryVideoActivity.class);
                    intent.putExtra("video_urls", freshPressUrl);
                    startActivity(intent);
                } else {
                    // show prompt message
                    CommonUtility.showCommonPromptDialog(getActivity(), (String) msg.obj);
                }
            }

        };

        new Thread() {
            public void run() {
                Message msg = new Message();
                AppContext ac = AppContext.getInstance();
                FreshExpressData freshExpressData = ac.getFreshExpressData();

                // Same result-code mapping as getHotspotData, so an empty list shows a prompt
                // instead of opening the video.
                if (freshExpressData != null && freshExpressData.getReturnCode() == 0 && freshExpressData.getFreshList().size() > 0) {
                    msg.what = 0;
                    msg.obj = freshExpressData;
                } else if (freshExpressData != null && freshExpressData.getReturnCode() == 0 && freshExpressData.getFreshList().size() <= 0) {
                    msg.what = 1;
                    msg.obj = "没有数据";
                } else if (freshExpressData != null && freshExpressData.getReturnCode() == -1) {
                    msg.what = -1;
                    msg.obj = freshExpressData.getReturnMsg();
                } else if (freshExpressData != null && freshExpressData.getReturnCode() == 500) {
                    msg.what = 500;
                    msg.obj = "网络连接异常，请检查网络连接";
                } else {
                    msg.what = -2;
                    msg.obj = "数据返回错误\n请稍后重试或联系客服人员";
                }

                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled; key-up events fall through to false.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v.getId() == R.id.hot_image_view_center) {
                // Left and right on the center are always consumed, even with an empty list, so
                // focus never leaves the center sideways. The coverflow moves only when items
                // exist.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (hotspotList.size() > 0) {
                        shiftToRightCoverflow(true);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (hotspotList.size() > 0) {
                        shiftToLeftCoverflow();
                    }
                    return true;
                }
            }

            // Left on the first tile or right on the last scrolls the window by one and keeps
            // focus in place. All other keys return false, so normal focus navigation applies.
            if (v.getId() == R.id.hotspot_view_topic1 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                updateTopicsByKeycode(KeyEvent.KEYCODE_DPAD_LEFT);
                return true;
            } else if (v.getId() == R.id.hotspot_view_topic4 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                updateTopicsByKeycode(KeyEvent.KEYCODE_DPAD_RIGHT);
                return true;
            }
        }

        return false;
    }

    private void updateTopicsByKeycode(int keycode) {

        if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Moving left from 0 wraps to the last slot rather than -1. Moving right only increments,
            // so the index grows without bound and every use takes it mod the slot count.
            firstTopicIndex = firstTopicIndex == 0 ? Math.min(16, topicIDs.length) - 1 : (firstTopicIndex - 1);
        } else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            firstTopicIndex++;
        }

        // Rebinds all four tiles the same way initTopicList does. Example: with 6 IDs, left from
        // firstTopicIndex 0 sets it to 5, giving slots 5, 0, 1, 2.
        hotspotTopic1.bindData(Integer.parseInt(topicIDs[topicSlot(0)]) - 1, Integer.parseInt(topicIDs[topicSlot(0)]) - 1, topicIDs[topicSlot(0)]);
        hotspotTopic2.bindData(Integer.parseInt(topicIDs[topicSlot(1)]) - 1, Integer.parseInt(topicIDs[topicSlot(1)]) - 1, topicIDs[topicSlot(1)]);
        hotspotTopic3.bindData(Integer.parseInt(topicIDs[topicSlot(2)]) - 1, Integer.parseInt(topicIDs[topicSlot(2)]) - 1, topicIDs[topicSlot(2)]);
        hotspotTopic4.bindData(Integer.parseInt(topicIDs[topicSlot(3)]) - 1, Integer.parseInt(topicIDs[topicSlot(3)]) - 1, topicIDs[topicSlot(3)]);
    }


    private void shiftToLeftCoverflow() {
        // Moving left from index 0 wraps to the last slot, keeping the index in the range that
        // updateHotImages uses.
        if (mHotCenterItemIndex <= 0) {
            // Example: with 3 items, left from 0 goes to 2. With 8 items it goes to 4.
            mHotCenterItemIndex = Math.min(5, hotspotList.size()) - 1;
        } else {
            mHotCenterItemIndex--;
        }
        updateHotImages(mHotCenterItemIndex);
    }

    private void shiftToRightCoverflow(boolean isValid) {

        // The center index wraps within 0..4 (fewer with fewer items), so only the first five
        // hotspot items are ever shown, however long the list is.
        if (mHotCenterItemIndex >= Math.min(5, hotspotList.size()) - 1) {
            // Example: with 8 items, right from 4 goes back to 0. With 2 items, right from 1 goes
            // back to 0.
            mHotCenterItemIndex = 0;
        } else {
            mHotCenterItemIndex++;
        }
        updateHotImages(mHotCenterItemIndex);

    }

    /**
     * Lays out a five-item carousel around the center item: the offsets +1..+4 taken mod the slot
     * count. For example, with five items and itemIndex 3, right2 shows item 4, right1 shows item
     * 0, left1 shows item 1 and left2 shows item 2; with fewer items they repeat.
     */
    private void updateHotImages(int itemIndex) {
        hotspotCenterView.loadImageResource(hotspotList.get(itemIndex).getImageURL(), roundImageOptions);
        ImageLoader.getInstance().displayImage(hotspotList.get(hotSlot(itemIndex + 1)).getImageURL(), hotspotViewRight2, rectangleImageOptions);
        ImageLoader.getInstance().displayImage(hotspotList.get(hotSlot(itemIndex + 2)).getImageURL(), hotspotViewRight1, rectangleImageOptions);
        ImageLoader.getInstance().displayImage(hotspotList.get(hotSlot(itemIndex + 3)).getImageURL(), hotspotViewLeft1, rectangleImageOptions);
        ImageLoader.getInstance().displayImage(hotspotList.get(hotSlot(itemIndex + 4)).getImageURL(), hotspotViewLeft2, rectangleImageOptions);
    }

    /** The carousel's slots are the first five items, or all of a shorter list. */
    private int hotSlot(int index) {
        // Divides by the slot count, so the list must be non-empty. Every caller reaches this only
        // after a size check or a fetch that returned items. Example: with 3 items, index 4 gives
        // 1.
        return index % Math.min(5, hotspotList.size());
    }

    @Override
    public void doUrgentMessageCallBack() {
        String notify = null;

        // While detached, getActivity() is null, notify stays null and the notice is hidden. The
        // window lookup below therefore runs only while attached.
        if (getActivity() != null) {
            notify = MainActivity.urgentNotifyData;
        }

        if (notify != null && notify.trim().length() > 0) {
            // Repeats the setup from initView: set the text, size the marquee to the screen width,
            // and pick speed 3.0 at 720 px and up, else 2.0.
            urgentNotice.setText(notify);
            urgentNotice.setVisibility(View.VISIBLE);
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            int width = metric.widthPixels;
            urgentNotice.init(width);
            if (width >= 720) {
                urgentNotice.setSpeed(3.0f);
            } else {
                urgentNotice.setSpeed(2.0f);
            }
            urgentNotice.startScroll();
        } else {
            urgentNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is paired, with onPageStart here and onPageEnd in onPause, both under the
        // class name.
        MobclickAgent.onPageStart(getClass().getName());

        // For channel ID 1004 the page is also timed with MiStatInterface, and onPause ends it
        // under the same check.
        if ("1004".equals(AppContext.getChannelID())) {
            MiStatInterface.recordPageStart(getActivity(), getClass().getName());
        }
    }

    @Override
    public void onPause() {
        // Both analytics pages are ended before super.onPause runs.
        MobclickAgent.onPageEnd(getClass().getName());

        if ("1004".equals(AppContext.getChannelID())) {
            MiStatInterface.recordPageEnd();
        }

        super.onPause();
    }
}
