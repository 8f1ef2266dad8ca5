/*
 * Shows a program's related items in pages of four and opens the detail of the one the user picks.
 * Once the container has been measured, initialUI builds one ProgramListAdapter per page from at
 * most the first eight related items and shows the page at mPageIndex. switchLastPage and
 * switchNextPage move that index and swap the page's adapter in through updateRelatedUI. A click
 * or Enter turns the page and slot into a list position and requests that item with code 1002;
 * handleMessage answers by opening ProgramDetailPlayFragment or showing an error. Down on the
 * inherited menu views moves focus into the grid, and Up on the grid moves it back.
 */
package com.selrito.androidtv;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.data.BasicItem;
import com.selrito.androidtv.data.BasicItemList;
import com.selrito.androidtv.utility.ConfigUtility;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

public class ProgramDetailRelatedFragment extends CommonProgramDetailFragment
        implements View.OnKeyListener, AdapterView.OnItemSelectedListener, View.OnClickListener{
    private static final String TAG = "ATV_ProgramDetailRelatedFragment";

    /**
     * Items per page; also passed to each adapter as its column count and used in every
     * page-to-list index sum.
     */
    private static final int MAX_PAGE_ITEM_NUMS = 4;

    /**
     * Passed to every adapter as its file prefix; ProgramListAdapter skips its half-height cap for
     * this exact value.
     */
    private static final String LOCAL_PRG_DETAIL_FILE_PREFIX = "prg_detail_";

    private GridView mRelatedGridview = null;

    private RelativeLayout mRelatedListContainer = null;

    /**
     * One adapter per page: entry i holds page i + 1.
     */
    private ArrayList<ProgramListAdapter> mAdapterList = new ArrayList<ProgramListAdapter>();

    /**
     * Page numbers start at 1, so the shown adapter is always mAdapterList.get(mPageIndex - 1).
     */
    private int mPageIndex = 1;

    /**
     * Stays 0 until initialUI runs, and is at most 2 because initialUI caps the list at eight
     * items.
     */
    private int mPageCount = 0;

    /**
     * Last grid position reported by onItemSelected; the Enter key uses it in place of a click
     * position.
     */
    private int mCurrentIndex = -1;

    /**
     * A position that updateUI selects once and then resets to -1; -1 means the selection is left
     * alone.
     */
    private int mSelectIndex = -1;

    /**
     * Left and right page arrows; they switch to the dimmed drawables when no page lies in that
     * direction.
     */
    private ImageView image1, image2;

    private boolean isSelect;

    /**
     * Id of the related item last requested; it is passed to the play fragment under "hadindex".
     */
    private String hadindex = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState,
                R.layout.fragment_program_detail_related_layout);

        // The adapters size their cells from this container's measured width and height.
        mRelatedListContainer = (RelativeLayout) view.findViewById(R.id.guess_item_list_container);

        image1 = (ImageView) view.findViewById(R.id.guess_arrow_left);
        image2 = (ImageView) view.findViewById(R.id.guess_arrow_right);

        mRelatedGridview = (GridView) view.findViewById(R.id.prg_list_related_gridView);
        mRelatedGridview.setOnItemSelectedListener(this);
        isSelect = false;

        mRelatedGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // isSelect is set on the first pick and cleared when the request fails, so
                // clicks or Enter presses while a request is pending request nothing.
                if (isSelect == false) {
                    isSelect = true;
                // Pending image loads on every page are cancelled before the request is sent.
                for(ProgramListAdapter mAdapter : mAdapterList)
                {
                    mAdapter.cancelAllGetImageTask();
                }

                // Example: on page 2, slot 1 gives (2 - 1) * 4 + 1 = 5, the sixth related item.
                int index = (mPageIndex - 1) * MAX_PAGE_ITEM_NUMS + position;
                HttpUtility utility = new HttpUtility();
                hadindex = mPrgItem.getRelatedList().get(index).getId();
                utility.getProgramById(mHandler, 1002,
                        mPrgItem.getRelatedList().get(index).getId());
                // The progress shown here is dismissed in handleMessage when code 1002 arrives.
                showProgess();
            }
        }});

        mRelatedListContainer.getViewTreeObserver().addOnPreDrawListener(
            new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The adapters need a measured size, so initialUI waits for the first
                        // pre-draw with a non-zero height, and the listener removes itself so
                        // initialUI runs only once. Returning true lets the draw go on.
                        if (mRelatedListContainer.getMeasuredHeight() != 0) {
                            mRelatedListContainer.getViewTreeObserver()
                                    .removeOnPreDrawListener(this);
                            initialUI();
                        }
                        return true;
                    }
                });
        mRelatedGridview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean bRet = false;

                int listSize = mPrgItem.getRelatedList().size();
                if (null != event && event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Slot 0 is the first slot of the page, so Left turns back a page
                            // there and moves within the page everywhere else.
                            if (mRelatedGridview.getSelectedItemPosition() == 0) {
                                switchLastPage();
                                bRet = true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Slot 3 ends a full page. Example for the other branch: with six
                            // items, slot 1 on page 2 gives 4 + 1 + 1 = 6, which equals the size.
                            // switchNextPage does nothing on the last page, but the key is still
                            // consumed.
                            if (mRelatedGridview.getSelectedItemPosition() == 3) {
                                switchNextPage();
                                bRet = true;
                            } else if(mPrgItem.getRelatedList().size() == (mPageIndex-1)*MAX_PAGE_ITEM_NUMS+mRelatedGridview.getSelectedItemPosition()+1)
                            {
                                // last item of a partly filled page
                                switchNextPage();
                                bRet = true;
                            }
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            if (isSelect == false) {
                                isSelect = true;

                            // The page and slot come from mCurrentIndex; unlike the click path, no
                            // progress indicator is shown here.
                            int index = (mPageIndex - 1) * MAX_PAGE_ITEM_NUMS + mCurrentIndex;
                            HttpUtility utility = new HttpUtility();
                            hadindex = mPrgItem.getRelatedList().get(index).getId();
                            utility.getProgramById(mHandler, 1002,
                                    mPrgItem.getRelatedList().get(index).getId());
                            bRet = true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Up sends focus back to the menu, and returning true keeps the grid
                            // from handling the key itself.
                            setFocusOnMenu();
                            bRet = true;
                            break;

                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            break;

                        default:
                            break;
                    }
                }
                return bRet;
            }
        });

        // The arrows can also be clicked, and they turn pages the same way the keys do.
        ImageView arrowLeft = (ImageView) view.findViewById(R.id.guess_arrow_left);
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchLastPage();
            }
        });

        ImageView arrowRight = (ImageView) view.findViewById(R.id.guess_arrow_right);
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchNextPage();
            }
        });

        // Focus starts on the menu, not in the grid.
        setFocusOnMenu();
        return view;
    }

    private void initialUI() {
        int listSize = mPrgItem.getRelatedList().size();
        // Only the first eight related items are used, so there are at most two pages.
        int itemCount = 8 < listSize ? 8 : listSize;

        // Ceiling division: 6 items give 6 / 4 = 1 with remainder 2, so 2 pages; 8 give 2; 0 give
        // 0.
        mPageCount = (itemCount % MAX_PAGE_ITEM_NUMS == 0) ?
                (itemCount / MAX_PAGE_ITEM_NUMS) : (itemCount / MAX_PAGE_ITEM_NUMS + 1);

        // With a single page, neither direction can be taken, so both arrows are dimmed.
        if (mPageCount == 1) {
            image1.setImageResource(R.drawable.b_lefthui);
            image2.setImageResource(R.drawable.b_righthui);
        }

        // Page 1 has nothing before it, so the left arrow starts dimmed.
        if (mPageIndex == 1)
            image1.setImageResource(R.drawable.b_lefthui);

        for (int i = 0; i < mPageCount; i++) {
            BasicItemList itemList = new BasicItemList();
            // The loop stops at the end of the page or at itemCount, so the last page may be
            // short. With 6 items, page 0 takes j = 0..3 and page 1 takes j = 4..5.
            for (int j = i * MAX_PAGE_ITEM_NUMS; (j < i * MAX_PAGE_ITEM_NUMS + MAX_PAGE_ITEM_NUMS)
                    && (j != itemCount); j++){
                itemList.addItem(mPrgItem.getRelatedList().get(j));
            }
            ProgramListAdapter adapter = new ProgramListAdapter(getActivity(),
                    itemList.getList(),
                    LOCAL_PRG_DETAIL_FILE_PREFIX,
                    mRelatedListContainer.getMeasuredWidth(),
                    mRelatedListContainer.getMeasuredHeight(),
                    MAX_PAGE_ITEM_NUMS,
                    1);
            mAdapterList.add(adapter);
        }

        // With pages, the menu views get this fragment as their key listener so that Down moves
        // into the grid. Without pages, their Down focus targets are set to fixed view ids
        // instead.
        if (0 != mAdapterList.size()) {
            mRelatedGridview.setAdapter(mAdapterList.get(mPageIndex - 1));
            mRecycle.setOnKeyListener(this);
            mRelated.setOnKeyListener(this);
            mFavoriteTextView.setOnKeyListener(this);
            mBuy.setOnKeyListener(this);
        } else {
            // Reached only when there are no related items, so the grid has no adapter.
            mRecycle.setNextFocusDownId(R.id.program_recycle_container);
            mRelated.setNextFocusDownId(R.id.program_related_container);
            mFavoriteTextView.setNextFocusDownId(R.id.program_favorite_textview);
            mBuy.setNextFocusDownId(R.id.program_back_container);
        }
        mRelated.setSelected(true);
        updateUI();
    }
    /**
     * Same as updateRelatedUI, except it also applies a pending mSelectIndex once. Image loads are
     * cancelled first, and the adapter swap and focus request run 10 ms later through mHandler,
     * not inline.
     */
    public void updateUI() {
        if (0 != mAdapterList.size()) {
            for(ProgramListAdapter mAdapter : mAdapterList)
            {
                mAdapter.cancelAllGetImageTask();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRelatedGridview.setAdapter(mAdapterList.get(mPageIndex - 1));
                    if (mSelectIndex != -1) {
                        mRelatedGridview.setSelection(mSelectIndex);
                        mSelectIndex = -1;
                    }
                    mRelatedGridview.requestFocus();
                }
            }, 10);
        }
    }

    /**
     * Swaps in the current page's adapter and focuses the grid. It is called after each page
     * change.
     */
    private void updateRelatedUI() {
        if (0 != mAdapterList.size()) {
            for(ProgramListAdapter mAdapter : mAdapterList)
            {
                mAdapter.cancelAllGetImageTask();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRelatedGridview.setAdapter(mAdapterList.get(mPageIndex - 1));
                    mRelatedGridview.requestFocus();
                }
            }, 10);
        }
    }
    private void switchLastPage()
    {
        // Does nothing when there are no pages or the user is already on page 1. Going back means
        // a later page exists, so the right arrow is re-enabled.
        if (mAdapterList != null && mAdapterList.size() > 0 && mPageIndex > 1){
            image2.setImageResource(R.drawable.b_right);
            mPageIndex--;
            updateRelatedUI();
            if (mPageIndex == 1) {
                image1.setImageResource(R.drawable.b_lefthui);
            }
     }
    }

    private void switchNextPage()
    {
        // Mirrors switchLastPage: it stops at mPageCount, re-enables the left arrow, and dims the
        // right arrow on the last page.
        if (mAdapterList != null && mAdapterList.size() > 0 && mPageIndex < mPageCount){
            image1.setImageResource(R.drawable.b_left);
            mPageIndex++;
            updateRelatedUI();
            if (mPageIndex == mPageCount) {
                image2.setImageResource(R.drawable.b_righthui);
            }
        }
    }

    /**
     * The superclass sees every message first; only code 1002, the related-item request, is
     * handled here.
     */
    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        switch (msg.what) {
            case 1002: {
                dismissProgess();
                JsonResponseHandler rspPrg = new JsonResponseHandler(getActivity(),
                        msg.getData().getString("response"));
                // An error code of 0 means success: the whole detail JSON and the picked id go as
                // text arguments to the play fragment.
                if (rspPrg.getErrorCode() == 0) {
                    ProgramDetailPlayFragment prdPlay = new ProgramDetailPlayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("prg_detail_json", rspPrg.getJsonObject().toString());
                    bundle.putString("hadindex", hadindex);
                    bundle.putString("hadname", hadname);
                    bundle.putString("catindex",catindex);

                    // pass the upper level tab name
                    Bundle bundleTag = getArguments();
                    if (null != bundleTag) {
                        String tabName = bundleTag.getString("from_tab_name", null);
                        if (null != tabName) {
                            bundle.putString("from_tab_name", tabName);
                        }
                    }

                    prdPlay.setArguments(bundle);
                    switchFragment(prdPlay, false);
                } else {
                    // On failure, clearing isSelect allows another pick. Redrawing the current
                    // page calls getView again, which restarts image loads for items that have no
                    // local file, undoing the cancel done at click time.
                    showErrorDialog(rspPrg.getMessage());
                    isSelect = false;
                    if (null != mAdapterList && mAdapterList.size() > 0) {
                        mAdapterList.get(mPageIndex - 1).notifyDataSetChanged();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Runs later through mHandler. Clearing the grid selection and focusing mRelated leaves no
     * grid cell highlighted while the menu has focus.
     */
    private void setFocusOnMenu() {
        if (null != mHandler) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mRelatedGridview) {
                        mRelatedGridview.setSelection(-1);
                    }
                    if (null != mRelated) {
                        mRelated.requestFocus();
                    }
                }
            });
        }
    }
    /**
     * Key listener for the menu views, attached in initialUI only when pages exist. Down re-sets
     * the current page's adapter after 10 ms, focuses the grid and is consumed; every other key
     * passes through.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean bRet = false;
        if (null != event && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mAdapterList.size() > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRelatedGridview.setAdapter(mAdapterList.get(mPageIndex - 1));
                        mRelatedGridview.requestFocus();
                    }
                }, 10);
                bRet = true;
            }
        }
        return bRet;
    }
    /**
     * The superclass handles the click first; this method adds handling only for the
     * program_back_container view.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.program_back_container:
                // When the program is already permitted and isFl holds, a message says it is
                // already owned and no order is needed, and no request is made.
                if (mPrgItem.isHasPermission() && mPrgItem.isFl()) {
                    showErrorDialog("你已拥有观看此节目的权限,无需重复订购");
                } else {
                    showProgess();
                    HttpUtility.setClickable(false);
                    // Without a token, the account is tagged with its origin and a register
                    // reminder is shown. Clickability and progress are restored here, because no
                    // request is made.
                    if (HttpUtility.getToken() == null) {
                        AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
                        mAccountData.setComeFrom("cat_program_detail");
                        ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
                        showRegisterRemindDialog(mPrgItem.getId());
                        HttpUtility.setClickable(true);
                        dismissProgess();
                    } else {
                        AccountData mAccountData = ConfigUtility.readCurrentUserAccount(getActivity());
                        mAccountData.setComeFrom("cat_program_detail");
                        ConfigUtility.saveCurrentUserAccount(getActivity(), mAccountData);
                        // With a token, the program id is kept in orderProgramID and products are
                        // requested with code 9003; handleMessage here does not take that code, so
                        // the superclass does.
                        orderProgramID = mPrgItem.getId();
                        new HttpUtility().getProducts(mHandler, 9003, mPrgItem.getId());
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Records the highlighted slot so that Enter can act on it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mCurrentIndex = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
