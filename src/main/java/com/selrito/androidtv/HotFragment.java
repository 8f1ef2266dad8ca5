/*
 * Shows a five-slot cover flow of recommended items above a four-slot paged category strip, both
 * filled from server lists. After the flag container is measured, a pre-draw listener sizes the
 * cover flow and posts ACTION_START_UPDATE, which requests both lists. handleMessage fills
 * mCatList and mRecList from the responses, redraws, and uses mRequestCount to dismiss progress
 * once both have answered. Covers not yet on disk are fetched by GetImageTask, which posts code
 * 9000 so the strip is redrawn. Clicks and D-pad keys rotate mCenterIndex and mCatIndex or start
 * program requests that switch fragments, gated by the static HttpUtility clickable flag.
 */
package com.selrito.androidtv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.data.BasicItem;
import com.selrito.androidtv.data.BasicItemList;
import com.selrito.androidtv.info.NewFragment;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.ImageUtility;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own key, focus and click listener for the centre image, the arrows and the category
 * slots, so each callback switches on the view id to tell the sources apart.
 */
public class HotFragment extends CommonFragment implements View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener {
    private static final String TAG = "ATV_HotFragment";

    /**
     * Message codes passed to HttpUtility or posted to mHandler, on which handleMessage switches;
     * the image-download completion uses the literal 9000 instead of a constant here.
     */
    private static final int ACTION_START_UPDATE = 1000;
    private static final int ACTION_GET_CAT_LIST = 1001;
    private static final int ACTION_GET_REC_LIST = 1002;
    private static final int ACTION_GET_PRG_LIST = 1003;
    private static final int ACTION_GET_PRG_DETAIL = 1006;
    private static final int ACTION_LOGIN = 2000;
    
    /**
     * Prefixes handed to ImageUtility when turning image URLs into local file names; covers use
     * the hot prefix both when downloading and when reading back, so the two uses must stay the
     * same.
     */
    private static final String LOCAL_HOT_FILE_PREFIX = "hot_";
    private static final String LOCAL_CAT_FILE_PREFIX = "cat_";
    
    private ImageView mCenterArrowLeft = null;
    private ImageView mCenterArrowRight = null;
    
    /**
     * Cover-flow slots. updateCoverFlow fills them with offsets from mCenterIndex: mCenter gets
     * +0, mCenterRight2 +1, mCenterRight1 +2, mCenterLeft1 +3 and mCenterLeft2 +4.
     */
    private ImageView mCenterRight1 = null;
    private ImageView mCenterRight2 = null;
    private ImageView mCenter = null;
    /**
     * Frame around the centre slot; its selected state follows whether mCenter holds focus.
     */
    private ImageView mCenterSelected = null;
    
    private ImageView mCenterLeft2 = null;
    private ImageView mCenterLeft1 = null;
    
    private ImageView mCatLeft = null;
    private ImageView mCatRight = null;
    private RelativeLayout mCatContainer = null;
    private RelativeLayout mFlagContainer = null;
    
    private ImageView mCatItem01 = null;
    private ImageView mCatItem02 = null;
    private ImageView mCatItem03 = null;
    private ImageView mCatItem04 = null;
    
    /**
     * Number of the two initial list requests still unanswered. It is reset to 2 on each
     * ACTION_START_UPDATE and decremented by each response, so the progress dialog closes and
     * clicks reopen only after both have arrived.
     */
    private int mRequestCount = 2;
    
    private BasicItemList mRecList = new BasicItemList();
    /**
     * Position in mRecList shown in the centre slot; the shift methods wrap it past either end so
     * it stays within 0 to size - 1.
     */
    private int mCenterIndex = 0;
    
    /**
     * Position in mCatList shown in the first category slot; the other three slots show the next
     * three positions, wrapping to the start.
     */
    private int mCatIndex = 0;
    private int type = 1;
    /**
     * Id of the last item opened through the program-detail request, and id of the last category
     * opened through a category click; each goes into the next fragment's arguments.
     */
    private String hadindex = "0";
    private String catindex = "";
    
    /**
     * Downloads in flight, searched by item id to avoid starting the same one twice and emptied by
     * cancelAllGetImageTask.
     */
    protected ArrayList<GetImageTask> mHotTaskList = new ArrayList<HotFragment.GetImageTask>();
    /**
     * Decoded cover bitmaps keyed by local file name. A failed decode stores null, which reads
     * back as a miss, so the next redraw tries the disk again, for example after a download has
     * finished.
     */
    protected HashMap<String, Bitmap> mHotImageMap = new HashMap<String, Bitmap>();
    
    private BasicItemList mCatList = new BasicItemList();
    
    /**
     * Looks up the views and wires listeners, but defers sizing and loading to pre-draw listeners,
     * because measured sizes are known only after the first layout pass.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_hot_layout);
        
        // Clicks stay disabled from here until both initial list responses re-enable them in
        // handleMessage.
        HttpUtility.setClickable(false);
        
        TabManager.updateTabSelected(getActivity(), "hot");
        
        mCenterArrowLeft = (ImageView) mView.findViewById(R.id.hot_arrow_left);
        mCenterArrowLeft.setOnClickListener(this);
        
        mCenterArrowRight = (ImageView) mView.findViewById(R.id.hot_arrow_right);
        mCenterArrowRight.setOnClickListener(this);
        
        mCenterRight1 = (ImageView) mView.findViewById(R.id.hot_center_right1);
        mCenterRight2 = (ImageView) mView.findViewById(R.id.hot_center_right2);
        mCenterSelected = (ImageView) mView.findViewById(R.id.hot_center_selected);
       
        mCenter = (ImageView) mView.findViewById(R.id.hot_center);
        // Only the centre and the first and last category slots get key listeners; those are the
        // views whose D-pad presses page the lists instead of moving focus.
        mCenter.setOnKeyListener(this);
        mCenter.setOnFocusChangeListener(this);
        mCenter.setOnClickListener(this);
        
        
        mCenterLeft2 = (ImageView) mView.findViewById(R.id.hot_center_left2);
        mCenterLeft1 = (ImageView) mView.findViewById(R.id.hot_center_left1);
        
        mCatLeft = (ImageView) mView.findViewById(R.id.hot_cat_arrow_left);
        mCatLeft.setOnClickListener(this);
        
        mCatRight = (ImageView) mView.findViewById(R.id.hot_cat_arrow_right);
        mCatRight.setOnClickListener(this);
        
        mCatItem01 = (ImageView) mView.findViewById(R.id.hot_cat_item_01);
        mCatItem01.setOnClickListener(this);
        mCatItem01.setOnFocusChangeListener(this);
        mCatItem01.setOnKeyListener(this);
        
        mCatItem02 = (ImageView) mView.findViewById(R.id.hot_cat_item_02);
        mCatItem02.setOnClickListener(this);
        mCatItem02.setOnFocusChangeListener(this);
        
        
        mCatItem03 = (ImageView) mView.findViewById(R.id.hot_cat_item_03);
        mCatItem03.setOnClickListener(this);
        mCatItem03.setOnFocusChangeListener(this);
       
        mCatItem04 = (ImageView) mView.findViewById(R.id.hot_cat_item_04);
        mCatItem04.setOnClickListener(this);
        mCatItem04.setOnFocusChangeListener(this);
        mCatItem04.setOnKeyListener(this);
        
        mFlagContainer = (RelativeLayout) mView.findViewById(R.id.hot_flag_container);
        mFlagContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Measured sizes are zero before the first layout, so the work waits for a pass
                // with a non-zero width. The listener removes itself so sizing and the initial
                // load run once; the start message is delayed by 100 ms, while
                // setCoverFlowPosition runs right away and sets the slot sizes before the requests
                // go out.
                if(mFlagContainer.getMeasuredWidth() != 0) {
                    mFlagContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    mHandler.sendEmptyMessageDelayed(ACTION_START_UPDATE, 100);
                    setCoverFlowPosition();
                }
                return true;
            }
        });
        
        mCatContainer = (RelativeLayout) mView.findViewById(R.id.hot_cat_container);
        mCatContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Same one-shot pattern for the category strip, sized from the container's own
                // measured width and height.
                if(mCatContainer.getMeasuredWidth() != 0) {
                    mCatContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    setCatItemsPosition();
                }
                return true;
            }
        });
        // Runs after all lookups above because it sets focus targets on these views and on the
        // inherited tab fields.
        setNavigationScheme();
        return view;
    }
    
    /**
     * Fixes D-pad focus moves: the centre points left and right at itself so focus never leaves it
     * sideways while onKey pages the cover flow. Each category slot points down at itself, and the
     * outer slots point outward at themselves so the strip's ends hold focus while onKey pages the
     * categories. Every tab moves down to the centre.
     */
    private void setNavigationScheme() {
        mCenter.setNextFocusUpId(R.id.tab_hot);
        mCenter.setNextFocusDownId(R.id.hot_cat_item_01);
        mCenter.setNextFocusLeftId(R.id.hot_center);
        mCenter.setNextFocusRightId(R.id.hot_center);
        
        mCatItem01.setNextFocusUpId(R.id.hot_center);
        mCatItem01.setNextFocusDownId(R.id.hot_cat_item_01);
        mCatItem01.setNextFocusLeftId(R.id.hot_cat_item_01);
        mCatItem01.setNextFocusRightId(R.id.hot_cat_item_02);
        
        mCatItem02.setNextFocusUpId(R.id.hot_center);
        mCatItem02.setNextFocusDownId(R.id.hot_cat_item_02);
        mCatItem02.setNextFocusLeftId(R.id.hot_cat_item_01);
        mCatItem02.setNextFocusRightId(R.id.hot_cat_item_03);
        
        mCatItem03.setNextFocusUpId(R.id.hot_center);
        mCatItem03.setNextFocusDownId(R.id.hot_cat_item_03);
        mCatItem03.setNextFocusLeftId(R.id.hot_cat_item_02);
        mCatItem03.setNextFocusRightId(R.id.hot_cat_item_04);
        
        mCatItem04.setNextFocusUpId(R.id.hot_center);
        mCatItem04.setNextFocusDownId(R.id.hot_cat_item_04);
        mCatItem04.setNextFocusLeftId(R.id.hot_cat_item_03);
        mCatItem04.setNextFocusRightId(R.id.hot_cat_item_04);
        
        mTabHot.setNextFocusDownId(mCenter.getId());
        mTabCat.setNextFocusDownId(mCenter.getId());
        mTabPer.setNextFocusDownId(mCenter.getId());
        mTabInf.setNextFocusDownId(mCenter.getId());
         // Pressing right on mTabPer keeps focus on it.
         mTabPer.setNextFocusRightId(mTabPer.getId());
    }
    
    /**
     * Tasks are cancelled before the lists and cache are cleared; a cancelled AsyncTask does not
     * run onPostExecute, so no 9000 message arrives for views that are going away.
     */
    @Override
    public void onDestroyView() {
        cancelAllGetImageTask();
        mCatList.getList().clear();
        mRecList.getList().clear();
        mHotImageMap.clear();
        super.onDestroyView();
    }

    /**
     * Each list or program response carries its body as the string extra "response", parsed by
     * JsonResponseHandler. A non-zero error code shows the message, re-enables clicks and leaves
     * the switch early. The isAdded checks skip work once the fragment is detached, when
     * getActivity no longer returns the activity.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case ACTION_START_UPDATE:
            // Starts both list requests at once and empties the old lists first so a reload never
            // mixes old and new entries.
            if(isAdded()) {
                mRequestCount = 2;
                mRecList.getList().clear();
                mCatList.getList().clear();
                
                (new HttpUtility()).getCatList(getActivity(), mHandler, ACTION_GET_CAT_LIST);
                (new HttpUtility()).getRecList(getActivity(), mHandler, ACTION_GET_REC_LIST);
                
                showProgess();
            }

            break;

        case ACTION_GET_CAT_LIST:
            if(isAdded()) {
                // Counted before the error check, so a failed response still counts as answered.
                --mRequestCount;
                JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
                if(responseHandler.getErrorCode() != 0) {
                    dismissProgess();
                    showErrorDialog(responseHandler.getMessage());
                    HttpUtility.setClickable(true);
                    break;
                }
                
                mCatList.getList().clear();
                // The list is rebuilt in place; mCatIndex keeps its value across reloads.
                mCatList.addListByJsonObject(responseHandler.getJsonObject(), 1);
                updateCategroyUI();
                if(mRequestCount == 0) {
                    dismissProgess();
                    HttpUtility.setClickable(true);
                }
            }
            // Runs even when the fragment is not added, but an error response breaks out of the
            // switch before reaching it. After either list arrives, focus returns to the centre
            // and the frame is marked selected to match.
            mCenter.requestFocus();
            mCenterSelected.setSelected(true);
            break;

        case ACTION_GET_REC_LIST:
            if(isAdded()) {
                --mRequestCount;
                JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
                if(responseHandler.getErrorCode() != 0) {
                    showErrorDialog(responseHandler.getMessage());
                    dismissProgess();
                    HttpUtility.setClickable(true);
                    break;
                }
                
                mRecList.getList().clear();
                mRecList.addListByJsonObject(responseHandler.getJsonObject(), 3);
                updateCoverFlow();
                if(mRequestCount == 0) {
                    dismissProgess();
                    HttpUtility.setClickable(true);
                }
            }
            
            mCenter.requestFocus();
            mCenterSelected.setSelected(true);
            break;

        case ACTION_GET_PRG_LIST:
            if(isAdded()) {
                dismissProgess();
                // The tab highlight moves from hot to category before the error check, so it
                // changes even when the request failed.
                mTabHot.setSelected(false);
                mTabHot.setBackgroundResource(R.drawable.tab_bg_selector);
                
                mTabCat.setSelected(true);
                mTabCat.setBackgroundResource(R.drawable.tab_bg_selected_selector);
                
                JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
                if(responseHandler.getErrorCode() != 0) {
                    showErrorDialog(responseHandler.getMessage());
                    HttpUtility.setClickable(true);
                    break;
                }
    
                ProgramListFragment fragment = new ProgramListFragment();
                Bundle bundle = new Bundle();
                // The program list is handed over as raw JSON text together with catindex; a
                // centre click on a list-type item does not set catindex, so it carries whatever
                // value it last had.
                bundle.putString("prg_list_json", responseHandler.getJsonObject().toString());
                bundle.putString("from_tab_name", "hot");
                bundle.putString("catindex", catindex);
                fragment.setArguments(bundle);
                switchFragment(fragment, true);
            }
            break;

        case ACTION_GET_PRG_DETAIL:
           
            if(isAdded()) {
                dismissProgess();
                JsonResponseHandler responseHandler = new JsonResponseHandler(getActivity(), msg.getData().getString("response"));
                if(responseHandler.getErrorCode() != 0) {
                    showErrorDialog(responseHandler.getMessage());
                    HttpUtility.setClickable(true);
                    break;
                }
    
                ProgramDetailPlayFragment fragment = new ProgramDetailPlayFragment();
                Bundle bundle = new Bundle();
                // hadindex was set to the clicked item's id in onClick before the request went
                // out.
                bundle.putString("prg_detail_json", responseHandler.getJsonObject().toString());
                bundle.putString("from_tab_name", "hot");
                bundle.putString("hadindex", hadindex);
                fragment.setArguments(bundle);
                switchFragment(fragment, true);
            }
            break;
       
        // Download-finished message from GetImageTask.onPostExecute. The task is matched by id and
        // type, removed, and the strip of that type is redrawn so setHotImage reads the newly
        // saved file. The break right after the removal keeps the for-each iterator from being
        // used again after the list changed.
        case 9000: {
            Bundle bundle = msg.getData();
            if(bundle != null) {
                int type = bundle.getInt("type");
                String id = bundle.getString("id");
                if(id != null) {
                    for(GetImageTask task : mHotTaskList) {
                        if(task.getId().equals(id) && task.getType() == type) {
                            mHotTaskList.remove(task);
                            if(type == 0) {
                                updateCoverFlow();
                            }
                            else if (type == 1) {
                                updateCategroyUI();
                            }
                            break;
                        }
                    }
                }
            }
            break;
        }

        default:
            break;
        }
    }
    
    /**
     * Fills the four slots from mCatIndex onward, wrapping past the end with one subtraction: with
     * 10 categories and mCatIndex 8 the slots show 8, 9, 0 and 1. Does nothing while the list is
     * empty.
     */
    private void updateCategroyUI() {
        int size = mCatList.getList().size();
        if(size != 0) {
            setCatImage(mCatItem01, mCatIndex + 0 >= size ? mCatIndex + 0 - size : mCatIndex + 0);
            setCatImage(mCatItem02, mCatIndex + 1 >= size ? mCatIndex + 1 - size : mCatIndex + 1);
            setCatImage(mCatItem03, mCatIndex + 2 >= size ? mCatIndex + 2 - size : mCatIndex + 2);
            setCatImage(mCatItem04, mCatIndex + 3 >= size ? mCatIndex + 3 - size : mCatIndex + 3);
        }
    }
    
    /**
     * Resolves the item's cover to a local file name, takes the bitmap from mHotImageMap or
     * decodes it from disk, and shows it. Without a file yet, a placeholder is rendered from the
     * default layout and a download is started; its 9000 message later redraws the cover flow.
     */
    private void setHotImage(ImageView item, int index, boolean isCenter) {
        String fileName = ImageUtility.remoteUrlToLocalFileName(((BasicItem) mRecList.getList().get(index)).getImageUrl(), LOCAL_HOT_FILE_PREFIX);
        Bitmap bitmap = null;
        if(mHotImageMap.get(fileName) == null) {
            bitmap = ImageUtility.decodeBitmapFromLocal(getActivity(), fileName);
            mHotImageMap.put(fileName, bitmap);
        }
        else {
            bitmap = mHotImageMap.get(fileName);
        }
        
        if(bitmap != null){
            // Drawing happens on a mutable ARGB_8888 copy so the Canvas below can write to it and
            // the cached bitmap is never dimmed.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        else{
            View view = View.inflate(getActivity(), R.layout.hot_item_default_layout, null);
            bitmap = getBitmapFromView(view);
            startGetImageTask((BasicItem) mRecList.getList().get(index), GetImageTask.TYPE_HOT, LOCAL_HOT_FILE_PREFIX);
        }
        if(isCenter == false) {
            Canvas canvas = new Canvas(bitmap);  
            // Semi-transparent dark grey wash over the side covers so the centre one stands out.
            canvas.drawColor(0x88333333);
        }
        item.setImageBitmap(bitmap);
    }
    
    /** 
     * 将一个View转换为Bitmap
     */  
    public Bitmap getBitmapFromView(View v) {  
          
        // Measures with unspecified specs so the view takes its natural size, lays it out at the
        // origin and returns its drawing cache. The returned bitmap is the view's own cache rather
        // than a separate copy; callers here pass freshly inflated views that belong to no window.
        v.setDrawingCacheEnabled(true);  
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),  
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));  
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());  
        v.buildDrawingCache();  
          
        return v.getDrawingCache();  
    }  
    
    /**
     * Shows the category at index, building its StateListDrawable on first use and storing it on
     * the BasicItem so later redraws reuse it. The art comes from ImageUtility.getCategoryDrawable
     * for the index, drawn into a normal and a selected default layout, the selected one overlaid
     * with cat_bg_selected. The lint suppression covers View.setBackground, which needs API 16.
     */
    @SuppressLint("NewApi")
    private void setCatImage(ImageView item, int index) {
        StateListDrawable drawable = ((BasicItem) mCatList.getList().get(index)).getStateListDrawable();
        if(drawable == null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewNormal = inflater.inflate(R.layout.hot_cat_item_default_normal, null, false);
            View viewSelected = inflater.inflate(R.layout.hot_cat_item_default_selected, null, false);
            
            ImageView defalutNormalButton = (ImageView) viewNormal.findViewById(R.id.hot_cat_default_normal_button);
            ImageView defalutSelectedButton = (ImageView) viewSelected.findViewById(R.id.hot_cat_default_select_button);
            Drawable categroyDrawable = ImageUtility.getCategoryDrawable(getActivity(), index);
            
            defalutNormalButton.setBackground(categroyDrawable);
            
            defalutSelectedButton.setBackground(categroyDrawable);
            defalutSelectedButton.setImageDrawable(getResources().getDrawable(R.drawable.cat_bg_selected));
            
            BitmapDrawable backgournd = new BitmapDrawable(getResources(), getBitmapFromView(viewNormal));
            BitmapDrawable selectedBackground = new BitmapDrawable(getResources(), getBitmapFromView(viewSelected));
            
            drawable = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, so the empty set, which
            // matches every state, must be added last as the fallback.
            drawable.addState(new int[] {android.R.attr.state_pressed}, selectedBackground); // pressed   
            drawable.addState(new int[] {android.R.attr.state_focused}, selectedBackground); // focused   
            drawable.addState(new int[] {android.R.attr.state_selected}, selectedBackground); // selected   
            drawable.addState(new int[] {}, backgournd); // default state   
            
            ((BasicItem) mCatList.getList().get(index)).setStateListDrawable(drawable);
        }
        item.setImageDrawable(drawable);
    }
    
    /**
     * Moves one item forward and wraps to 0 past the end. With an empty list the index goes to 1,
     * fails the size check and returns to 0, and updateCoverFlow draws nothing.
     */
    private void shiftToRightCoverflow(boolean focused) {
        ++mCenterIndex;
        if(mCenterIndex >= mRecList.getList().size()) {
            mCenterIndex = 0;
        }
        updateCoverFlow();
        
        if(focused) {
            mCenter.requestFocus();
            mCenterSelected.setSelected(true);
        }
    }
    
    /**
     * Moves one item back, wrapping to the last item below 0; it returns at once on an empty list,
     * where size - 1 would be -1.
     */
    private void shiftToLeftCoverflow() {
        if(mRecList.getList().size() == 0)
            return;
        --mCenterIndex;
        if(mCenterIndex < 0) {
            mCenterIndex = mRecList.getList().size() - 1;
        }
        updateCoverFlow();
        mCenter.requestFocus();
        mCenterSelected.setSelected(true);
    }
    
    /**
     * Draws all five slots from mCenterIndex with offsets 0 to 4, each wrapped by one subtraction
     * of size. With 7 items and mCenterIndex 5: mCenter 5, mCenterRight2 6, mCenterRight1 0,
     * mCenterLeft1 1, mCenterLeft2 2.
     */
    private void updateCoverFlow() {
        int size = mRecList.getList().size();
        if(size != 0) {
            setHotImage(mCenterLeft1, mCenterIndex + 3 >= size ? mCenterIndex + 3 - size : mCenterIndex + 3, false);
            setHotImage(mCenterLeft2, mCenterIndex + 4 >= size ? mCenterIndex + 4 - size : mCenterIndex + 4, false);
            setHotImage(mCenter, mCenterIndex + 0 >= size ? mCenterIndex + 0 - size : mCenterIndex + 0, true);
            setHotImage(mCenterRight2, mCenterIndex + 1 >= size ? mCenterIndex + 1 - size : mCenterIndex + 1, false);
            setHotImage(mCenterRight1, mCenterIndex + 2 >= size ? mCenterIndex + 2 - size : mCenterIndex + 2, false);
        }
    }
    
    /**
     * Pages forward by the four visible slots and wraps by subtracting the size: 10 categories at
     * mCatIndex 8 give 12, then 2.
     */
    private void shiftToRightCategory(boolean focused) {
        mCatIndex += 4;
        if(mCatIndex >= mCatList.getList().size()) {
            mCatIndex -= mCatList.getList().size();
        }
        
        updateCategroyUI();
        if(focused) {
            mCatItem01.requestFocus();
        }
    }
    
    /**
     * Pages back by four; below zero it jumps to size - 4 instead of wrapping by the size: 10
     * categories at mCatIndex 2 give -2, then 6.
     */
    private void shiftToLeftCategory() {
        mCatIndex -= 4;
        if(mCatIndex < 0) {
            mCatIndex = mCatList.getList().size() - 4;
        }
        
        updateCategroyUI();
        mCatItem01.requestFocus();
    }

    /**
     * Only key-down events are handled; returning true consumes the press so the default focus
     * search does not also run on it.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if(event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(view.getId() == R.id.hot_center) {
                if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    shiftToRightCoverflow(true);
                    return true;
                }
                
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    shiftToLeftCoverflow();
                    return true;
                }
                
                if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up goes straight to the hot tab, looked up through the activity.
                    TextView tabHot = (TextView) getActivity().findViewById(R.id.tab_hot);
                    tabHot.requestFocus();
                    return true;
                }
                
                // Down is consumed while there are no categories so focus does not move onto an
                // empty strip; otherwise it falls through to false and nextFocusDown takes focus
                // to the first slot.
                if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if(mCatList.getList().size() == 0)
                        return true;
                }
            }
            else if(view.getId() == R.id.hot_cat_item_01) {
                 if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                     shiftToLeftCategory();
                     return true;
                 }
            }
            else if(view.getId() == R.id.hot_cat_item_04) {
                if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    shiftToRightCategory(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each arrow pair is visible only while its strip holds focus. The frame's selected state is
     * then set from mCenter's current focus on any focus change, so focus moving anywhere else
     * clears it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(v.getId() == R.id.hot_center) {
            mCenterArrowLeft.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            mCenterArrowRight.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }
        else if(v.getId() == R.id.hot_cat_item_01 
                || v.getId() == R.id.hot_cat_item_02 
                || v.getId() == R.id.hot_cat_item_03 
                || v.getId() == R.id.hot_cat_item_04) {
            mCatLeft.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
            mCatRight.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }
        if(mCenter.isFocused()){
        	mCenterSelected.setSelected(true);
        }else{
        	mCenterSelected.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
          case R.id.hot_arrow_left:
              type = 0;
              shiftToLeftCoverflow();
              break;
              
          case R.id.hot_arrow_right:
              type = 0;
              shiftToRightCoverflow(true);
              break;
              
          case R.id.hot_center:
              // Requires the clickable flag and a non-empty list. The flag is cleared at once so
              // repeated clicks cannot send a second request; handleMessage sets it back on an
              // error response.
              if(HttpUtility.isClickable() && mRecList.getList().size() != 0) {
                  HttpUtility.setClickable(false);
                  
                  int index = 0;
                  // Pending cover downloads are cancelled because the page is about to be left.
                  cancelAllGetImageTask();

                  // mCenterIndex already lies within the list, so this resolves to mCenterIndex
                  // itself.
                  index = mCenterIndex + 0 >= mRecList.getList().size() ? mCenterIndex + 0 - mRecList.getList().size() : mCenterIndex + 0;

                      // This local shadows the field of the same name. The item's own type picks
                      // the destination: 0 requests the program detail, 1 the program list for
                      // that id, and 2 opens NewFragment in the info tab with no request or
                      // progress dialog. Each branch logs an analytics event first.
                      int type = ((BasicItem) mRecList.getList().get(index)).getType();
                      if(type == 0) {
                          MobclickAgent.onEvent(getActivity(), "theme", "节目详情");
                          hadindex = ((BasicItem) mRecList.getList().get(index)).getId();
                          (new HttpUtility()).getProgramById(mHandler, ACTION_GET_PRG_DETAIL, ((BasicItem) mRecList.getList().get(index)).getId());
                          showProgess();
                      }
                      else if(type == 1) {
                          MobclickAgent.onEvent(getActivity(), "theme", "节目列表");
                          (new HttpUtility()).getProgramListByColumnId(getActivity(), mHandler, ACTION_GET_PRG_LIST, ((BasicItem) mRecList.getList().get(index)).getId());
                          showProgess();
                      }
                      else if(type == 2) {
                          MobclickAgent.onEvent(getActivity(), "theme", "新鲜速递");
                          CommonFragment fragment = new NewFragment();
                          Bundle bundle = new Bundle();
                          bundle.putBoolean("from_tab", true);
                          bundle.putString("fresh_id", ((BasicItem) mRecList.getList().get(index)).getId());
                          fragment.setArguments(bundle);
                          
                          TabManager.changeTab(getActivity(), "info_new", fragment);
                      }
              }
              break;
              
          case R.id.hot_cat_arrow_left:
              shiftToLeftCategory();
              break;
              
          case R.id.hot_cat_arrow_right:
              shiftToRightCategory(true);
              break;
              
          case R.id.hot_cat_item_01:
              // The first slot uses mCatIndex directly; the other slots add 1 to 3 and wrap the
              // same way as updateCategroyUI so the click matches the image shown. Each logs the
              // category name and id, stores the id in catindex for the program list fragment, and
              // requests that category's program list.
              if(HttpUtility.isClickable()) {
                  HashMap<String, String> m=new HashMap<String, String>();
                  m.put("name", ((BasicItem) mCatList.getList().get(mCatIndex)).getName());
                  m.put("pid", ((BasicItem) mCatList.getList().get(mCatIndex)).getId());
                  catindex = ((BasicItem) mCatList.getList().get(mCatIndex)).getId();
                  MobclickAgent.onEventValue(getActivity(), "category", m, 1);
                  HttpUtility.setClickable(false);
                  cancelAllGetImageTask();
                  (new HttpUtility()).getProgramListByColumnId(getActivity(), mHandler, ACTION_GET_PRG_LIST, ((BasicItem) mCatList.getList().get(mCatIndex)).getId());
                  showProgess();
              }
              break;
              
          case R.id.hot_cat_item_02:
              if(HttpUtility.isClickable()) {
                  HttpUtility.setClickable(false);
                  cancelAllGetImageTask();
                  
                  // Same wrap as the second slot in updateCategroyUI: 10 categories at mCatIndex 9
                  // give 10, then 0.
                  int index = mCatIndex + 1 >= mCatList.getList().size() ? mCatIndex + 1 - mCatList.getList().size() : mCatIndex + 1;
                  
                  HashMap<String, String> m=new HashMap<String, String>();
                  m.put("name", ((BasicItem) mCatList.getList().get(index)).getName());
                  m.put("pid", ((BasicItem) mCatList.getList().get(index)).getId());
                  catindex = ((BasicItem) mCatList.getList().get(index)).getId();
                  MobclickAgent.onEventValue(getActivity(), "category", m, 1);
                  (new HttpUtility()).getProgramListByColumnId(getActivity(), mHandler, ACTION_GET_PRG_LIST, ((BasicItem) mCatList.getList().get(index)).getId());
                  showProgess();
              }
              break;
              
          case R.id.hot_cat_item_03:
              if(HttpUtility.isClickable()) {
                  HttpUtility.setClickable(false);
                  cancelAllGetImageTask();
                  
                  int index = mCatIndex + 2 >= mCatList.getList().size() ? mCatIndex + 2 - mCatList.getList().size() : mCatIndex + 2;

                  HashMap<String, String> m=new HashMap<String, String>();
                  m.put("name", ((BasicItem) mCatList.getList().get(index)).getName());
                  m.put("pid", ((BasicItem) mCatList.getList().get(index)).getId());
                  MobclickAgent.onEventValue(getActivity(), "category", m, 1);
                  catindex = ((BasicItem) mCatList.getList().get(index)).getId();
                  (new HttpUtility()).getProgramListByColumnId(getActivity(), mHandler, ACTION_GET_PRG_LIST, ((BasicItem) mCatList.getList().get(index)).getId());
                  showProgess();
              }
              break;
              
          case R.id.hot_cat_item_04:
              if(HttpUtility.isClickable()) {
                  HttpUtility.setClickable(false);
                  cancelAllGetImageTask();
                  
                  int index = mCatIndex + 3 >= mCatList.getList().size() ? mCatIndex + 3 - mCatList.getList().size() : mCatIndex + 3;

                  HashMap<String, String> m=new HashMap<String, String>();
                  m.put("name", ((BasicItem) mCatList.getList().get(index)).getName());
                  m.put("pid", ((BasicItem) mCatList.getList().get(index)).getId());
                  MobclickAgent.onEventValue(getActivity(), "category", m, 1);
                  catindex = ((BasicItem) mCatList.getList().get(index)).getId();
                  (new HttpUtility()).getProgramListByColumnId(getActivity(), mHandler, ACTION_GET_PRG_LIST, ((BasicItem) mCatList.getList().get(index)).getId());
                  showProgess();
              }
              break;
        default:
            break;
        }
    }

    /**
     * Decoding hot_default with inJustDecodeBounds reads only its size, giving the aspect ratio
     * that every cover slot keeps at mCenter's measured height.
     */
    private void setCoverFlowPosition() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.hot_default, options);
        
        // Width is the height times the placeholder ratio; a 300 px slot and a 640 by 360 image
        // give 300 * 640 / 360 = 533.
        int centerImageWidth = (mCenter.getMeasuredHeight() * options.outWidth / options.outHeight);
        int arrowWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        int activityMargin = getResources().getDimensionPixelSize(R.dimen.activity_margin);
        // Integer division happens first: a height of 300 gives 300 / 50 = 6, times 2 = 12, and a
        // height of 320 still gives 12.
        int yMargin = mCenter.getMeasuredHeight() / 50 * 2;
        // Screen width left after the centre image, two 20 dp arrows and the activity margin on
        // both sides, split into four; the side slots next to the centre are inset from the edges
        // by this amount.
        int xMargin = (getResources().getDisplayMetrics().widthPixels - centerImageWidth - 2 * arrowWidth - 2 * activityMargin) / 4;
        
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(centerImageWidth, mCenter.getMeasuredHeight());
        // -1 is RelativeLayout.TRUE, which turns the rule on.
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // With yMargin 12 this gives 16 px above and 18 px below.
        centerParams.setMargins(0, 2*(yMargin - 4), 0, 2*(yMargin - 3));
        mCenter.setLayoutParams(centerParams);
        
        // The frame is 3 * yMargin wider than the centre image, 36 px for yMargin 12, with 48 px
        // horizontal margins on each side.
        RelativeLayout.LayoutParams centerSelectedParams = new RelativeLayout.LayoutParams(centerImageWidth+3*yMargin, mCenter.getMeasuredHeight());
        centerSelectedParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        centerSelectedParams.setMargins(2*2*yMargin, 0, 2*2*yMargin, 0);
        mCenterSelected.setLayoutParams(centerSelectedParams);
        
        RelativeLayout.LayoutParams leftItem1Params = new RelativeLayout.LayoutParams(centerImageWidth, mCenter.getMeasuredHeight());
        // mCenterLeft1 and mCenterRight1 sit at the edges with 3 * yMargin top and bottom, while
        // the slots next to the centre use 2 * yMargin.
        leftItem1Params.setMargins(0, 3*yMargin, 0, 3*yMargin);
        mCenterLeft1.setLayoutParams(leftItem1Params);
        
        RelativeLayout.LayoutParams leftItem2Params = new RelativeLayout.LayoutParams(centerImageWidth, mCenter.getMeasuredHeight());
        leftItem2Params.setMargins(xMargin, 2*yMargin, 0, 2*yMargin);
        mCenterLeft2.setLayoutParams(leftItem2Params);
        
        RelativeLayout.LayoutParams rightItem2Params = new RelativeLayout.LayoutParams(centerImageWidth, mCenter.getMeasuredHeight());
        rightItem2Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rightItem2Params.setMargins(0, 2*yMargin, xMargin, 2*yMargin);
        mCenterRight2.setLayoutParams(rightItem2Params);
        
        RelativeLayout.LayoutParams rightItem1Params = new RelativeLayout.LayoutParams(centerImageWidth, mCenter.getMeasuredHeight());
        rightItem1Params.setMargins(0, 3*yMargin, 0, 3*yMargin);
        rightItem1Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        mCenterRight1.setLayoutParams(rightItem1Params);
    }

    /**
     * Sizes the four slots to the cat_default_icon aspect ratio at the container's height,
     * narrowing them if needed so four fit across with 5 dp between them, then spreads the
     * leftover width over the three gaps.
     */
    private void setCatItemsPosition() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.cat_default_icon, options);
        
        // Example: a 1000 px container at density 1 gives (1000 - 15) / 4 = 246 px as the widest
        // slot.
        int maxCatWidth = (mCatContainer.getMeasuredWidth() - Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()))*3) / 4;
        int catHeight = mCatContainer.getMeasuredHeight();
        int catWidth = (mCatContainer.getMeasuredHeight() * options.outWidth / options.outHeight);
        // When the ratio would overflow, width is capped and height is recomputed from the same
        // ratio so the image keeps its shape.
        if(catWidth > maxCatWidth) {
            catWidth = maxCatWidth;
            catHeight = catWidth * options.outHeight / options.outWidth;
        }
        // Slot 01 sits at the left, 04 at the right minus rightOffset, and 02 and 03 are placed
        // inward from them with marginEachSide, so the middle gap takes what is left. With 40 px
        // leftover: margin 13, remainder 1, offset 1, middle 40 - 26 - 1 = 13. With 41 px:
        // remainder 2 raises the margin to 14 and drops the offset, middle 41 - 28 = 13.
        int marginEachSide = (mCatContainer.getMeasuredWidth() - catWidth*4) / 3;
        int rightOffset = (mCatContainer.getMeasuredWidth() - catWidth*4) % 3;
        
        if(rightOffset == 2) {
            marginEachSide += 1;
            rightOffset = 0;
        }
        
        RelativeLayout.LayoutParams catItem01lParams = new RelativeLayout.LayoutParams(catWidth, catHeight);
        catItem01lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        mCatItem01.setLayoutParams(catItem01lParams);
        
        RelativeLayout.LayoutParams catItem04lParams = new RelativeLayout.LayoutParams(catWidth, catHeight);
        catItem04lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        catItem04lParams.setMargins(0, 0, rightOffset, 0);
        mCatItem04.setLayoutParams(catItem04lParams);
        
        RelativeLayout.LayoutParams catItem02Params = new RelativeLayout.LayoutParams(catWidth, catHeight);
        catItem02Params.addRule(RelativeLayout.RIGHT_OF, mCatItem01.getId());
        catItem02Params.setMargins(marginEachSide, 0, 0, 0);
        mCatItem02.setLayoutParams(catItem02Params);
        
        RelativeLayout.LayoutParams catItem03Params = new RelativeLayout.LayoutParams(catWidth, catHeight);
        catItem03Params.addRule(RelativeLayout.LEFT_OF, mCatItem04.getId());
        catItem03Params.setMargins(0, 0, marginEachSide, 0);
        mCatItem03.setLayoutParams(catItem03Params);
    }
    
    /**
     * Starts a download unless a task for the same item id is already listed; the type is not part
     * of this check. On Honeycomb and later the thread pool executor is used so covers download in
     * parallel instead of one after another on the default serial executor.
     */
    public void startGetImageTask(BasicItem item, int type, String prefix) {
        for(GetImageTask task : mHotTaskList) {
            if(task.getId().equals(item.getId())) {
                return;
            }
        }
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            GetImageTask task = new GetImageTask(mHandler, type, item, prefix);
            mHotTaskList.add(task);
            task.execute(0);
        }
        else {
            GetImageTask task = new GetImageTask(mHandler, type, item, prefix);
            mHotTaskList.add(task);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }
    
    /**
     * Cancels each task with interruption allowed and empties the list; called before leaving the
     * page and from onDestroyView.
     */
    public void cancelAllGetImageTask() {
        if(mHotTaskList != null && mHotTaskList.size() != 0) {
            for(GetImageTask task : mHotTaskList) {
                task.cancel(true);
            }
            mHotTaskList.clear();
        }
    }
    
    /**
     * Downloads one item's image to a local file in the background and, if the fragment is still
     * added, posts code 9000 with the item id and type to the given handler. The type parameters
     * carry nothing: params are ignored and the result is always null.
     */
    protected class GetImageTask extends AsyncTask<Integer, Integer, Long> {
        public static final int TYPE_HOT = 0;
        public static final int TYPE_CAT = 1;
        
        private Handler mHandler = null;
        private BasicItem mCatItem = null;
        private String mPrefixFileName = null;
        private int mType = TYPE_HOT;
        
        public GetImageTask(Handler handler, int type, BasicItem catItem, String prefixFileName) {
            this.mHandler = handler;
            this.mCatItem = catItem;
            this.mPrefixFileName = prefixFileName;
            this.mType = type;
        }
        
        @Override
        protected Long doInBackground(Integer... params) {
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                // The centre slot's current size is passed to ImageUtility through the options'
                // outWidth and outHeight.
                option.outWidth = mCenter.getWidth();
                option.outHeight = mCenter.getHeight();
                ImageUtility.downloadImageFromRemote(getActivity(), mCatItem.getImageUrl(), mPrefixFileName, option);
            } catch(NullPointerException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread; the isAdded check stops messages for a
            // fragment that has been removed.
            if(isAdded()) {
                Message msg = new Message();
                msg.what = 9000;
                
                Bundle bundle = new Bundle();
                bundle.putString("id", mCatItem.getId());
                bundle.putInt("type", mType);
                
                msg.setData(bundle);
                
                mHandler.sendMessage(msg);
            }
        }
        
        /**
         * Used by startGetImageTask and the 9000 handler to match tasks to items.
         */
        public String getId() {
            return mCatItem.getId();
        }
        
        public int getType() {
            return mType;
        }
    }
    
}
