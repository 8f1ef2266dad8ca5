/*
 * Loads the signed-in user's favorites from the server, shows up to ten of them padded with blank
 * rows to ten, and lets the D-pad move between each row's name and its cancel action. A request
 * goes out through HttpUtility and its reply comes back as a Message with the response JSON, which
 * handleMessage handles by its `what` code. The adapter shares mItemList with the fragment, so the
 * padding, removals and cancel-focus flags written here change what the rows show. Clicks are
 * blocked by HttpUtility's clickable flag until a reply arrives, and the reply cases set it back
 * to true.
 */
package com.selrito.androidtv.person;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrito.androidtv.BaseListView;
import com.selrito.androidtv.ProgramDetailPlayFragment;
import com.selrito.androidtv.TabManager;
import com.selrito.androidtv.data.FavoriteItem;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteFragment extends PersonCommonFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {
    private static final String TAG = "ATV_FavoriteFragment";

    /**
     * Message `what` codes: START_UPDATE starts the first load, and the other three tag the
     * replies to the list, cancel and program-detail requests.
     */
    private static final int ACTION_START_UPDATE = 1000;
    private static final int ACTION_GET_FAV_LIST = 1001;
    private static final int ACTION_UPDATE_FAVORITE = 1002;
    private static final int ACTION_GET_PRG_DETAIL = 1003;

    private BaseListView mListView = null;
    private FavoriteAdapter mAdapter = null;
    private ProgressBar mProgressBar = null;
    /**
     * Number of real favorites, counted from the start of the list up to the first item that is
     * null or has no id; it decides where the Down key stops.
     */
    private int mFavoriteItemCount = 0;
    /**
     * Set only while the list has focus; onItemSelected colours rows only while this is true.
     */
    private boolean isListFocused = false;
    /**
     * Row to select again when the list gets focus back; -1 means none, and the list then falls
     * back to row 0.
     */
    private int mLastSelectedItem = -1;
    /**
     * The id and name of the last clicked favorite, passed on to the program detail screen.
     */
    private String hadindex;
    private String hadname;

    /**
     * Total number of favorites the server returned, before the cap of ten rows.
     */
    private int all = 0;

    private ArrayList<FavoriteItem> mItemList = new ArrayList<FavoriteItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_person_favorite_layout);

        setMenuListOfPerson();
        mProgressBar = (ProgressBar)mView.findViewById(R.id.person_favorite_progressBar);
        mListView = (BaseListView)view.findViewById(R.id.person_favorite_listView);
        mListView.setOnFocusChangeListener(this);
        mListView.setOnItemSelectedListener(this);
        // Returning true consumes the key and keeps the selection where it is; returning false
        // lets the list move the selection as usual.
        mListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event == null) {
                    return false;
                }
                if(event.getAction() != KeyEvent.ACTION_DOWN){
                    return false;
                }
                // Each row has two focus spots, the name/time and the cancel action, kept in the
                // item's cancel-focus flag and shown only by text colour.
                if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    int curPosition = mListView.getSelectedItemPosition();
                    int size = mItemList.size();
                    if(curPosition < 0) {
                        return false;
                    }
                    // This takes the selected adapter position as the child index, which matches
                    // only while the first visible row is position 0.
                    TextView cancel = (TextView)mListView.getChildAt(curPosition).findViewById(R.id.person_favorite_action_value);
                    TextView item = (TextView)mListView.getChildAt(curPosition).findViewById(R.id.person_favorite_name_value);
                    TextView time = (TextView)mListView.getChildAt(curPosition).findViewById(R.id.person_favorite_time_value);
                    FavoriteItem favoriteItem = mItemList.get(curPosition);
                    // Focus is on the cancel action, so it goes back to name/time first; Left
                    // stops there, while Up or Down then whiten the row for the move.
                    if(favoriteItem.isCancelFocus()) {
                        favoriteItem.setCancelFocus(false);
                        cancel.setTextColor(getResources().getColor(R.color.white));
                        item.setTextColor(getResources().getColor(R.color.common_foucs_color));
                        time.setTextColor(getResources().getColor(R.color.common_foucs_color));
                        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            return true;
                        } else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            // On the last real favorite, Down is consumed so the selection never
                            // lands on a padding row.
                            if(curPosition + 1 >= mFavoriteItemCount) {
                                return true;
                            }else {
                                cancel.setTextColor(getResources().getColor(R.color.white));
                                item.setTextColor(getResources().getColor(R.color.white));
                                time.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    } else {
                        // Focus is on name/time: Right moves it onto the cancel action inside the
                        // same row.
                        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            cancel.setTextColor(getResources().getColor(R.color.common_foucs_color));
                            item.setTextColor(getResources().getColor(R.color.white));
                            time.setTextColor(getResources().getColor(R.color.white));
                            favoriteItem.setCancelFocus(true);
                            return true;
                        } else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            cancel.setTextColor(getResources().getColor(R.color.white));
                            item.setTextColor(getResources().getColor(R.color.white));
                            time.setTextColor(getResources().getColor(R.color.white));
                            // Remember the row so that focus coming back to the list picks it
                            // again.
                            mLastSelectedItem = curPosition;
                            setFocusOnMenu();
                        } else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                            if(curPosition + 1 >= mFavoriteItemCount) {
                                return true;
                            }else if(all==curPosition+1){
                                return false;
                            }else if(curPosition+1==10){
                                return false;
                            }else {
                                cancel.setTextColor(getResources().getColor(R.color.white));
                                item.setTextColor(getResources().getColor(R.color.white));
                                time.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }
                    if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        cancel.setTextColor(getResources().getColor(R.color.white));
                        item.setTextColor(getResources().getColor(R.color.white));
                        time.setTextColor(getResources().getColor(R.color.white));
                        // From the top row, Up moves focus to the person tab.
                        if(mListView.getSelectedItemPosition() < 1) {
                            setFocusOnTab();
                        }
                    }
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(this);
        setNavigationScheme();
        // The first load starts 200 ms after the view is built.
        mHandler.sendEmptyMessageDelayed(ACTION_START_UPDATE, 200);

        TabManager.updateTabSelected(getActivity(), "person");
        // Focus starts on the Favorite menu entry instead of the list.
        mMenuFavorite.setSelected(true);
        mMenuFavorite.requestFocus();
        mListView.clearFocus();
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        return view;
    }
    /**
     * Runs 5 ms later: it clears the list selection and moves focus back to the Favorite menu
     * entry.
     */
    private void setFocusOnMenu() {
        if(mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mListView != null) {
                        mListView.setSelection(-1);
                    }
                    if(mMenuFavorite != null) {
                        mMenuFavorite.requestFocus();
                    }
                }
            }, 5);
        }
    }

    /**
     * Like setFocusOnMenu, but posted with no delay and aimed at the person tab.
     */
    private void setFocusOnTab() {
        if(mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mListView != null) {
                        mListView.setSelection(-1);
                    }
                    if(mTabPer != null) {
                        mTabPer.requestFocus();
                    }
                }
            });
        }
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what) {
            // With no token the user is not signed in, so a sign-up reminder is shown and no
            // request is sent.
            case ACTION_START_UPDATE:
                if(this.isAdded()) {
                    if(HttpUtility.getToken() == null) {
                        mProgressBar.setVisibility(View.GONE);
                        showRegisterRemindDialog();
                        return;
                    }
                    HttpUtility httpUtility = new HttpUtility();
                    httpUtility.getFavoriteList(mHandler, ACTION_GET_FAV_LIST);
                }
                break;
            case ACTION_GET_FAV_LIST:
                // The view is gone, so the reply is dropped, but clicks are still re-enabled so
                // later ones are not blocked.
                if(this.isAdded() == false) {
                    HttpUtility.setClickable(true);
                    break;
                }
                mProgressBar.setVisibility(View.GONE);

                Bundle data = msg.getData();
                String response = data.getString("response");
                JsonResponseHandler handler = new JsonResponseHandler(getActivity(), response);
                if(handler.getErrorCode() != 0) {
                    showErrorDialog(handler.getMessage());
                    HttpUtility.setClickable(true);
                    return;
                }
                // The list is cleared before the response is read, so a null favorite_list leaves
                // an empty list.
                mItemList.clear();
                JSONObject jsonObject = handler.getJsonObject();
                JSONArray array = (JSONArray)JsonData.getJSONArray(jsonObject, "favorite_list");
                if(array == null) {
                    return;
                }
                all =array.length();
                // the list shows at most ten favorites
                for(int index = 0; index < array.length() && index < 10; ++index) {
                    // A bad entry is logged and skipped, so fewer than ten rows may be filled even
                    // when the server sends ten or more.
                    try {
                        JSONObject jsonItem = array.getJSONObject(index);
                        mItemList.add(new FavoriteItem(jsonItem));

                    } catch (JSONException e) {
                        Log.e(TAG, e.toString() + ", index = " + index);
                    }
                }
                // Needs the list already measured: the adapter takes a tenth of this height as its
                // row height.
                mAdapter = new FavoriteAdapter(getActivity(), mItemList, mListView.getMeasuredHeight());

                mListView.setAdapter(mAdapter);
                // Runs before padding, so it sees only real favorites, and with none the menu's
                // Right key stays on the menu.
                setNavigationScheme();
                // pad with empty rows up to ten
                if(mItemList.size() < 10) {
                    int addCount = 10 - mItemList.size();
                    for(int i = 0; i < addCount; ++i) {
                        mItemList.add(new FavoriteItem(null));
                    }
                }
                // Counting stops at the first item that is null or has no id, so only leading real
                // entries count.
                mFavoriteItemCount = 0;
                for(FavoriteItem fitem : mItemList) {
                    if(fitem == null || fitem.getId() == null) {
                        break;
                    }
                    mFavoriteItemCount++;
                }
                HttpUtility.setClickable(true);
                break;
            case ACTION_UPDATE_FAVORITE:
                if(this.isAdded() == false) {
                    HttpUtility.setClickable(true);
                    break;
                }
                dismissProgess();

                Bundle updatebd = msg.getData();
                String responseupdate = updatebd.getString("response");
                JsonResponseHandler handlerupdate = new JsonResponseHandler(getActivity(), responseupdate);
                if(handlerupdate.getErrorCode() != 0) {
                    showErrorDialog(handlerupdate.getMessage());
                    HttpUtility.setClickable(true);
                    return;
                }

                // The cancel succeeded: the row is removed at once, then the whole list is fetched
                // again to rebuild rows and counts.
                mFavoriteItemCount--;
                int curPosition = mListView.getSelectedItemPosition();
                if(curPosition >= 0) {
                    mItemList.remove(curPosition);
                    // Setting the same adapter again makes the list redraw without the removed
                    // row.
                    mListView.setAdapter(mAdapter);
                }
                HttpUtility httpUtility2 = new HttpUtility();
                httpUtility2.getFavoriteList(mHandler, ACTION_GET_FAV_LIST);
                showRemindOfCancle();
                // With no favorites left the list has nothing to focus, so focus goes back to the
                // menu.
                if(mFavoriteItemCount == 0) {
                    mMenuFavorite.requestFocus();
                }
                HttpUtility.setClickable(true);
                break;
            case ACTION_GET_PRG_DETAIL:
                if(this.isAdded() == false) {
                    return;
                }
                dismissProgess();

                Bundle bd = msg.getData();
                String resp = bd.getString("response");
                JsonResponseHandler handler1 = new JsonResponseHandler(getActivity(), resp);
                if(handler1.getErrorCode() != 0) {
                    showErrorDialog(handler1.getMessage());
                    HttpUtility.setClickable(true);
                    return;
                }
                // The detail JSON, source tab and clicked item's id and name go to the play
                // fragment as string arguments.
                ProgramDetailPlayFragment playFragment = new ProgramDetailPlayFragment();
                Bundle argument = new Bundle();
                JSONObject jsObj = handler1.getJsonObject();
                argument.putString("prg_detail_json", jsObj.toString());
                argument.putString("from_tab_name", "person");
                argument.putString("hadindex",hadindex);
                argument.putString("hadname",hadname);
                playFragment.setArguments(argument);
                switchFragment(playFragment, true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(HttpUtility.isClickable()) {
            HttpUtility.setClickable(false);

            FavoriteItem favoriteItem = mItemList.get(position);
            // Which spot is focused picks the action: the cancel spot removes the favorite, and
            // the name/time spot opens the program detail.
            if(favoriteItem.isCancelFocus()) {
                cancleFavorite(favoriteItem, ACTION_UPDATE_FAVORITE);
            } else {
                HttpUtility httpUtility = new HttpUtility();
                hadindex = favoriteItem.getId();
                hadname = favoriteItem.getName();
                String favoriteId = favoriteItem.getId();
                httpUtility.getProgramById(mHandler, ACTION_GET_PRG_DETAIL, favoriteId);
                showProgess();
            }
        }
    }

    /**
     * With items, the menu's Right key leads into the list and the list's Left and Up keys lead
     * back to the menu and tab; with none, each menu entry's Right points at itself, so Right does
     * nothing.
     */
    private void setNavigationScheme() {
        if(mListView != null && mItemList.size() > 0) {
            mListView.setNextFocusLeftId(R.id.person_menu_textView_favorite);
            mListView.setNextFocusUpId(R.id.tab_person);
            mListView.setNextFocusDownId(R.id.person_favorite_listView);
            mMenuLoginRegister.setNextFocusRightId(R.id.person_favorite_listView);
            mMenuLoginRegister.setNextFocusUpId(R.id.tab_person);
            mMenuFavorite.setNextFocusRightId(R.id.person_favorite_listView);
            mMenuRecent.setNextFocusRightId(R.id.person_favorite_listView);
            mMenuMemberAccount.setNextFocusRightId(R.id.person_favorite_listView);
            mMenuSetting.setNextFocusRightId(R.id.person_favorite_listView);
            mMenuOrder.setNextFocusRightId(R.id.person_favorite_listView);
            mOrderBtn.setNextFocusRightId(R.id.person_favorite_listView);
        }else {
            mMenuLoginRegister.setNextFocusRightId(R.id.person_menu_textView_login_and_register);
            mMenuLoginRegister.setNextFocusUpId(R.id.tab_person);
            mMenuFavorite.setNextFocusRightId(R.id.person_menu_textView_favorite);
            mMenuRecent.setNextFocusRightId(R.id.person_menu_textView_recent);
            mMenuMemberAccount.setNextFocusRightId(R.id.person_menu_textView_person_info_update);
            mMenuSetting.setNextFocusRightId(R.id.person_menu_textView_setting);
            mMenuOrder.setNextFocusRightId(R.id.person_menu_textView_order);
            mOrderBtn.setNextFocusRightId(R.id.person_menu_order_button);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if(v.getId() == R.id.person_favorite_listView){
            if(hasFocus){
                isListFocused = true;
                if(mLastSelectedItem >=0){
                    onItemSelected(mListView, mListView.getChildAt(mLastSelectedItem), mLastSelectedItem, 0);
                }else {
                    onItemSelected(mListView, mListView.getChildAt(0), 0, 0);
                }
            }else {
                isListFocused = false;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(isListFocused) {
            TextView cancel = (TextView)mListView.getChildAt(position).findViewById(R.id.person_favorite_action_value);
            TextView item = (TextView)mListView.getChildAt(position).findViewById(R.id.person_favorite_name_value);
            TextView time = (TextView)mListView.getChildAt(position).findViewById(R.id.person_favorite_time_value);
            cancel.setTextColor(getResources().getColor(R.color.white));
            item.setTextColor(getResources().getColor(R.color.common_foucs_color));
            time.setTextColor(getResources().getColor(R.color.common_foucs_color));
        }
        mLastSelectedItem = position;

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
