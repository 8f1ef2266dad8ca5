/*
 * Builds the search screen, with a text box, a search button and, unless
 * AppContext.isHideShowThem() is true, a grid of sixteen hot-search labels. The label words come
 * from a gateway request; when the request fails or returns too few items, entries from the
 * built-in labels array fill the rest. onCreateView wires focus moves between the input, the
 * button, the labels and the main activity's strip. Clicks on the button or on a label share one
 * onClick, which checks the network and opens SearchResultActivity with the chosen keyword.
 */
package com.selrito.androidtv.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.SearchResultActivity;
import com.selrito.androidtv.common.CommonFragment;
import com.selrito.androidtv.entity.HotSearchItem;
import com.selrito.androidtv.entity.HotSearchListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.HotSearchLabelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SearchFragment extends CommonFragment implements View.OnClickListener{

	private View searchFragmentView = null;

	private EditText searchInputView;

	private Button searchButton;
	
	/**
	 * Filled in onCreateView in label0 to label15 order, so index i here lines up with bgColors[i]
	 * and labels[i].
	 */
	private ArrayList<HotSearchLabelView>  hotViewList = new ArrayList<HotSearchLabelView>();
	/**
	 * Kept on the fragment rather than the view, so a recreated view reuses words already fetched;
	 * it stays empty after a failed request, which makes the next onCreateView fetch again.
	 */
	private ArrayList<HotSearchItem>  wordsList = new ArrayList<HotSearchItem>();
	/**
	 * Fallback words, indexed by label position; needs at least as many entries as hotViewList or
	 * intHotSearchViewList throws.
	 */
	private String[] labels = {
			"瘦", "肚皮舞", "唱歌", "珠心算", 
			"口才", "扑克", "穴位", "咏春", 
			"川菜", "球", "书法", "吉他", 
			"中医", "烧烤", "魔术", "三字经"
		};
	
	/**
	 * One background per label view, used by index in onCreateView, so its length must cover every
	 * entry of hotViewList.
	 */
	private int[] bgColors = {
			R.drawable.hot_search_bg_shape0,
			R.drawable.hot_search_bg_shape1,
			R.drawable.hot_search_bg_shape2,
			R.drawable.hot_search_bg_shape3,
			R.drawable.hot_search_bg_shape4,
			R.drawable.hot_search_bg_shape5,
			R.drawable.hot_search_bg_shape6,
			R.drawable.hot_search_bg_shape7,
			R.drawable.hot_search_bg_shape8,
			R.drawable.hot_search_bg_shape9,
			R.drawable.hot_search_bg_shape10,
			R.drawable.hot_search_bg_shape11,
			R.drawable.hot_search_bg_shape12,
			R.drawable.hot_search_bg_shape13,
			R.drawable.hot_search_bg_shape14,
			R.drawable.hot_search_bg_shape15
		};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		searchFragmentView = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_search_layout);
		
		searchInputView = (EditText)searchFragmentView.findViewById(R.id.find_input);
		searchButton = (Button)searchFragmentView.findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);
		
		RelativeLayout hotSearchLabelContainer = (RelativeLayout)searchFragmentView.findViewById(R.id.hot_search_label_container);
		
		// In this mode the labels stay hidden, so the input is the default down-focus target and
		// the button's right move is pointed at itself, which stops focus from moving right off
		// it.
		if (AppContext.isHideShowThem()) {
			hotSearchLabelContainer.setVisibility(View.INVISIBLE);
			searchButton.setNextFocusRightId(searchButton.getId());
			searchButton.setNextFocusUpId(MainActivity.strip.getId());
			searchInputView.setNextFocusUpId(((MainActivity)mActivity).getStrip().getId());
			defautDownFocusView = searchInputView;
		}
		else {
			hotViewList.clear();
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label0));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label1));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label2));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label3));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label4));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label5));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label6));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label7));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label8));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label9));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label10));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label11));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label12));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label13));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label14));
			hotViewList.add((HotSearchLabelView) searchFragmentView.findViewById(R.id.label15));
			
			for (int i=0; i<hotViewList.size(); i++) {
				hotViewList.get(i).setBgColor(bgColors[i]);
				hotViewList.get(i).setOnClickListener(this);
				// Only the first eight labels send UP focus back to the input field; the others
				// keep default focus search.
				if (i < 8) {
					hotViewList.get(i).setNextFocusUpId(R.id.find_input);
				}
			}
			
			searchInputView.setNextFocusDownId(hotViewList.get(0).getId());
			searchInputView.setNextFocusUpId(((MainActivity)mActivity).getStrip().getId());
			// Pointing LEFT at the input itself keeps focus from moving left off the input.
			searchInputView.setNextFocusLeftId(searchInputView.getId());
			
			searchButton.setNextFocusDownId(hotViewList.get(0).getId());
			searchButton.setNextFocusRightId(searchButton.getId());
			searchButton.setNextFocusUpId(MainActivity.strip.getId());
			
			leftView = searchInputView;
			defautDownFocusView = searchInputView;
			
			// Fetches only when no words are cached; otherwise the cached words are applied at
			// once without a new request.
			if (wordsList.size() <=0 ) {
				getHotSearchData();
			}
			else {
				intHotSearchViewList();
			}
		}
		
		
	
		return searchFragmentView;
	}
	
	private void getHotSearchData() {
		sendGetHotSearchListRequest(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				wordsList.clear();
				// Only what == 0 takes the returned list, and it replaces wordsList rather than
				// being copied into it; any other code leaves the list empty, so every label falls
				// back to the built-in words.
				if (msg.what == 0) {
					wordsList = ((HotSearchListData)msg.obj).getItemList();
				}
				intHotSearchViewList();
			}
		}, "16");
	}
	
	private static void sendGetHotSearchListRequest(Handler handler, String pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("event", "search");
		params.put("method", "get_hot_words");
		params.put("page_size", pageSize);
		HttpUtility.sendGatewayRequest(handler, params, new HotSearchListData());
	}
	
	/**
	 * Fills label i with server word i while one exists and with labels[i] after that; for
	 * example, with 10 server words, labels 0 to 9 show server words and 10 to 15 show built-in
	 * ones.
	 */
	protected void intHotSearchViewList() {
		for (int i=0; i<hotViewList.size(); i++) {
			if (i < wordsList.size()) {
				hotViewList.get(i).setLabelText(wordsList.get(i).getName());
			}
			else {
				hotViewList.get(i).setLabelText(labels[i]);
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Without a network a dialog is shown and no keyword is read, so the search screen is
		// never opened offline.
		if (!AppContext.getInstance().isNetworkConnected()) {
        	CommonUtility.showAnyKeyDismissFailedDialog(mActivity, "网络不给力哦，请检查您的网络");
        	return;
		}
		
		String keyWord = null;
		// A label supplies its shown text; the button supplies the trimmed input. Any other view
		// leaves keyWord null.
		if (v instanceof HotSearchLabelView) {
			keyWord = ((HotSearchLabelView)v).getLabelText();
		}
		else if (v.getId() == R.id.search_btn) {
			keyWord = searchInputView.getText().toString().trim();
		}
		
		// SearchResultActivity is started only when CommonUtility.strNotNull accepts the keyword,
		// so a null keyword from another view never opens it.
		if (CommonUtility.strNotNull(keyWord)) {
			SearchResultActivity.actionStart(mActivity, keyWord);
		}
	}

	/**
	 * Only delegates to the base class, with no search-specific work on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	/**
	 * Only delegates to the base class, with no search-specific work on pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		
	}
	
	
}
