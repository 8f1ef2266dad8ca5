/*
 * A horizontal navigation strip of five image buttons (indexes 0 to 4) with a sliding indicator
 * image beneath them. The strip itself takes focus, so D-pad left and right pass through
 * onKeyEvent and exeAnimation, which slide the indicator to the neighbouring button and report the
 * new page through OnStripMoveListener. When the topic button is hidden, index 1 is skipped and
 * page numbers sit one below button indexes for any index above 0. Mouse hover moves the indicator
 * directly, and a primary-button press reports both a move and a click. setViewSelection swaps
 * button drawables between plain and selected variants, depending on whether the strip has focus.
 */
package com.selrito.androidtv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import android.util.Log;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;

/**
 * ===============KEYCODE================== 20 >= Down 21 >= Left 22 >= Right 19 >= Up
 * 66 >= Enter
 */
public class PagerTabStrip extends RelativeLayout implements View.OnHoverListener{
	private final String TAG = "PagerTabStrip";
	private Context context;
	private boolean hasFocus = false;

	private ImageView indicatorView = null;
	private ImageButton hotspotBtn, topicBtn, infoBtn, personBtn, searchBtn;

	/**
	 * Button index the indicator currently sits under or is sliding to; it is updated before the
	 * slide animation ends.
	 */
	private int currentFocusIndex = 0;
	/**
	 * Last index passed to setViewSelection; focus changes repaint with it.
	 */
	private int currentSelectIndex = 0;

	/**
	 * Pixel offset of the running slide; the animation end handler adds it to the indicator's left
	 * margin. translateY is never changed here, so slides are horizontal only.
	 */
	int translateX = 0, translateY = 0;
	private Animation bgTranslateAnim;
	/**
	 * False while a slide animation runs; onKeyEvent swallows every key until the end handler sets
	 * it back to true.
	 */
	private boolean keydownFinished = true;

	private OnStripMoveListener onStripMove = null;
	private OnStripClickedListener onStripClick = null;

	public PagerTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		setFocusable(true);
		// Blocking descendants keeps focus and key events on the strip rather than on the inner
		// buttons. Only this constructor does it.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public PagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PagerTabStrip(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public static class OnStripClickedListener {
		public void onStripClick() {
		}
	}

	public static class OnStripMoveListener {
		public void onStripMove(int fragNo) {
		}
	}

	public void setOnStripClick(OnStripClickedListener listener) {
		this.onStripClick = listener;
	}

	public void setOnStripMove(OnStripMoveListener listener) {
		this.onStripMove = listener;
	}

	private void initView() {

		// The indicator is added before the layout is inflated, so it is the first child and is
		// drawn beneath the buttons. It starts hidden, pinned bottom-left.
		indicatorView = new ImageView(context);
		indicatorView.setImageResource(R.drawable.nav_jd);
		indicatorView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams lp = new LayoutParams(
				(int) getResources().getDimension(R.dimen.dip_720_mdpi_129),
				(int) getResources().getDimension(R.dimen.dip_720_mdpi_65));
		lp.leftMargin = 0;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		indicatorView.setLayoutParams(lp);
		indicatorView.setVisibility(INVISIBLE);
		addView(indicatorView);

		inflate(context, R.layout.page_tab_strip_layout, this);
		hotspotBtn = (ImageButton) findViewById(R.id.nav_hotspot);
		topicBtn = (ImageButton) findViewById(R.id.nav_topic);
		infoBtn = (ImageButton) findViewById(R.id.nav_info);
		personBtn = (ImageButton) findViewById(R.id.nav_person);
		searchBtn = (ImageButton) findViewById(R.id.nav_search);
		if(AppContext.isMainPage){
			hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn);
		}else{
			hotspotBtn.setImageResource(R.drawable.nav_theme_btn);
		}
		hotspotBtn.setOnHoverListener(this);
		topicBtn.setOnHoverListener(this);
		infoBtn.setOnHoverListener(this);
		personBtn.setOnHoverListener(this);
		searchBtn.setOnHoverListener(this);
		
		setOnHoverListener(this);
		setGenericMotionListener(hotspotBtn);
		setGenericMotionListener(topicBtn);
		setGenericMotionListener(infoBtn);
		setGenericMotionListener(personBtn);
		setGenericMotionListener(searchBtn);
		// When a slide ends, the temporary translation is cleared and made permanent by moving the
		// left margin by translateX, and keys are accepted again.
		bgAnimListener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				keydownFinished = true;
				indicatorView.clearAnimation();
				LayoutParams lp = (LayoutParams) indicatorView
						.getLayoutParams();
				lp.leftMargin =  indicatorView.getLeft() + translateX;
				indicatorView.setLayoutParams(lp);
				setViewSelection(currentFocusIndex);
				indicatorView.invalidate();
			}
		};
		/***隐藏主题分类标签***/
		if(AppContext.isHideShowThem()){
			topicBtn.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Gaining focus shows the indicator and repaints all buttons plain; losing it hides the
		// indicator and marks the selected button with its selected drawable.
		if (gainFocus) {
			hasFocus = true;
			getRootView().requestLayout();
			getRootView().invalidate();
			indicatorView.setVisibility(VISIBLE);
			indicatorView.invalidate();
			setViewSelection(currentSelectIndex);
		} else {
			indicatorView.setVisibility(INVISIBLE);
			setViewSelection(currentSelectIndex);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return this.onKeyEvent(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return this.onKeyEvent(keyCode, event);
	}
	/**
	 * Handles only ACTION_DOWN. Right is ignored at index 4 and left at index 0, but the key is
	 * still consumed. Center or Enter fires the click listener. Down clears the focus flag and
	 * returns false so focus can leave the strip.
	 */
	private boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (event != null) {
			if(!keydownFinished){
				return true;
			}
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (currentFocusIndex != 4) {
						keydownFinished = false;
						exeAnimation(currentFocusIndex, true);
						return true;
					}
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					if (currentFocusIndex != 0) {
						keydownFinished = false;
						exeAnimation(currentFocusIndex, false);
						return true;
					}
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
					onStripClick.onStripClick();
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					hasFocus = false;
					return false;
				}
			}  else {
				final int action = event.getAction();
				if (action == KeyEvent.ACTION_UP) {
				}
			}
		}
		return false;
	}
	/**
	 * Reports a page number to the move listener. The caller has already adjusted it for the
	 * hidden topic button.
	 */
	private void switchFragment(int index) {
		onStripMove.onStripMove(index);
	}
	
	private Animation.AnimationListener bgAnimListener;
	/**
	 * Sets translateX to the gap between the target button's left edge and the current one's,
	 * updates currentFocusIndex, then starts the slide. Example: topic hidden, focus 0, moving
	 * right targets info (2), so translateX is infoBtn.left minus hotspotBtn.left and page 1 is
	 * reported. At either end no slide starts and the key lock is released at once.
	 */
	private void exeAnimation(int curIdx, boolean isDirectToRight) {
		switch (curIdx) {
		case 0:
			if (isDirectToRight) {
				if(AppContext.isHideShowThem()){
					translateX = infoBtn.getLeft() - hotspotBtn.getLeft();
					currentFocusIndex = 2;
				}else{
					translateX = topicBtn.getLeft() - hotspotBtn.getLeft();
					currentFocusIndex = 1;
				}
				Log.e(TAG, "==currentFocusIndex="+currentFocusIndex +"========translateX==========" + translateX);
				setBgTranslateAnim(translateX, translateY);
			} else {
				keydownFinished = true;
			}
			break;
		case 1:
			if (isDirectToRight) {
				translateX = infoBtn.getLeft() - topicBtn.getLeft();
				currentFocusIndex = 2;
			} else {
				translateX = hotspotBtn.getLeft() - topicBtn.getLeft();
				currentFocusIndex = 0;
			}
			setBgTranslateAnim(translateX, translateY);
			break;
		case 2:
			if (isDirectToRight) {
				translateX = personBtn.getLeft() - infoBtn.getLeft();
				currentFocusIndex = 3;
			} else {
				if(AppContext.isHideShowThem()){
					translateX = hotspotBtn.getLeft() - infoBtn.getLeft();
					currentFocusIndex = 0;
				}else{
					translateX = topicBtn.getLeft() - infoBtn.getLeft();
					currentFocusIndex = 1;
				}
			}
			setBgTranslateAnim(translateX, translateY);
			break;
		case 3:
			if (isDirectToRight) {
				translateX = searchBtn.getLeft() - personBtn.getLeft();
				currentFocusIndex = 4;
			} else {
				translateX = infoBtn.getLeft() - personBtn.getLeft();
				currentFocusIndex = 2;
			}
			setBgTranslateAnim(translateX, translateY);
			break;
		case 4:
			if (isDirectToRight) {
				keydownFinished = true;
			} else {
				currentFocusIndex = 3;
				translateX = personBtn.getLeft() - searchBtn.getLeft();
				setBgTranslateAnim(translateX, translateY);
			}
			break;
		}
		// With the topic button hidden, indexes above 0 shift down by one to give the page number,
		// e.g. person (3) becomes page 2.
		if(AppContext.isHideShowThem() && currentFocusIndex > 0){
			switchFragment(currentFocusIndex-1);		
		}else{
			switchFragment(currentFocusIndex);
		}
	}

	/**
	 * Any previous slide is reset, then a new 50 ms linear translation from the indicator's
	 * current place is started. fillAfter keeps it at the end point until the end handler converts
	 * the offset into a margin.
	 */
	private void setBgTranslateAnim(int x, int y) {
		if (bgTranslateAnim != null) {
			bgTranslateAnim.reset();
		}
		bgTranslateAnim = new TranslateAnimation(0, x, 0, y);
		bgTranslateAnim.setAnimationListener(bgAnimListener);
		bgTranslateAnim.setDuration(50);
		bgTranslateAnim.setFillAfter(true);
		bgTranslateAnim.setFillEnabled(true);
		bgTranslateAnim.setRepeatCount(0);
		bgTranslateAnim.setInterpolator(new LinearInterpolator());
		indicatorView.startAnimation(bgTranslateAnim);
	}

	/**
	 * Uses View.hasFocus(), not the field. When focused, every button is plain. Otherwise only the
	 * button at index gets its selected drawable, e.g. index 2 gives info selected and the rest
	 * plain.
	 */
	public void setViewSelection(int index) {
		currentSelectIndex = index;
		if (hasFocus()) {
			if(AppContext.isMainPage){
				hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn);
			}else{
				hotspotBtn.setImageResource(R.drawable.nav_theme_btn);
			}
			topicBtn.setImageResource(R.drawable.nav_topic_btn);
			infoBtn.setImageResource(R.drawable.nav_fx_btn);
			personBtn.setImageResource(R.drawable.nav_gr_btn);
			searchBtn.setImageResource(R.drawable.nav_search_btn);
		} else {
			if (index == 0) {
				if(AppContext.isMainPage){
					hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn_selected);
				}else{
					hotspotBtn.setImageResource(R.drawable.nav_theme_btn_selected);
				}
			} else {
				if(AppContext.isMainPage){
					hotspotBtn.setImageResource(R.drawable.nav_hotpot_btn);
				}else{
					hotspotBtn.setImageResource(R.drawable.nav_theme_btn);
				}
			}
			if (index == 1) {
				topicBtn.setImageResource(R.drawable.nav_topic_btn_selected);
			} else {
				topicBtn.setImageResource(R.drawable.nav_topic_btn);
			}
			if (index == 2) {
				infoBtn.setImageResource(R.drawable.nav_fx_btn_selected);
			} else {
				infoBtn.setImageResource(R.drawable.nav_fx_btn);
			}
			if (index == 3) {
				personBtn.setImageResource(R.drawable.nav_gr_btn_selected);
			} else {
				personBtn.setImageResource(R.drawable.nav_gr_btn);
			}
			if (index == 4) {
				searchBtn.setImageResource(R.drawable.nav_search_btn_selected);
			} else {
				searchBtn.setImageResource(R.drawable.nav_search_btn);
			}
		}
	}

	/**
	 * Takes a page number and moves the indicator to its button without animation. With topic
	 * hidden, page 1 maps to button 2. It does nothing if already there. The indicator is placed 4
	 * px left of the button's edge.
	 */
	public void resetFocusBgPosition(int curIdex) {	
		if(AppContext.isHideShowThem() && curIdex > 0){
			curIdex = curIdex + 1;		
		}
		if (currentFocusIndex == curIdex){
			return;
		}
		currentFocusIndex = curIdex;
		View v = getPositionButtonView(currentFocusIndex);
		// Index 5 has no button; getPositionButtonView returns null for anything outside 0 to 4,
		// so repositioning is skipped.
		if (currentFocusIndex != 5) {
			LayoutParams lp = (LayoutParams) indicatorView.getLayoutParams();
			lp.leftMargin = v.getLeft() - 4;
			indicatorView.setLayoutParams(lp);
			indicatorView.invalidate();
		}
		setViewSelection(currentFocusIndex);
	}

	private View getPositionButtonView(int index) {
		View v = null;
		switch(index){
			case 0:
				v = hotspotBtn;
				break;
			case 1:
				v = topicBtn;
				break;
			case 2:
				v = infoBtn;
				break;
			case 3:
				v = personBtn;
				break;
			case 4:
				v = searchBtn;
				break;
		}
		return v;
	}
 
	/**
	 * Returns the field, which is set on focus gain and cleared only by D-pad down.
	 */
	public boolean getFocused() {
		return hasFocus;
	}

	/**
	 * Maps a button's view id to its index. Any other view, including the strip itself, gives -1.
	 */
	private int getMouseOnBtnId(View v) {
		int ret = -1;
		switch (v.getId()) {
		case R.id.nav_hotspot:
			ret = 0;
			break;
		case R.id.nav_topic:
			ret = 1;
			break;
		case R.id.nav_info:
			ret = 2;
			break;
		case R.id.nav_person:
			ret = 3;
			break;
		case R.id.nav_search:
			ret = 4;
			break;
		}
		return ret;
	}

	/**
	 * Entering a button moves the indicator under it. Exit only hides it when the view is not a
	 * button, which is the strip, so moving between buttons keeps it visible. Returning false
	 * leaves default hover handling in place.
	 */
	@Override
	public boolean onHover(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_HOVER_ENTER:
			if(getMouseOnBtnId(v)>-1){
				zoomOut(v);
			}
			break;
		case MotionEvent.ACTION_HOVER_EXIT:
			if(getMouseOnBtnId(v) == -1){
				zoomIn();
			}
			break;

		}
		return false;
	}
	
	@SuppressLint("NewApi")
	private void setGenericMotionListener(View btn){
		btn.setOnGenericMotionListener(new View.OnGenericMotionListener() {
			
			@Override
			public boolean onGenericMotion(View v, MotionEvent event) {
				// A primary-button press reports the button's raw 0 to 4 index as the page, then
				// fires the click listener. Any exception is logged and the event is not consumed.
				if(event.getButtonState() == MotionEvent.BUTTON_PRIMARY){
					try{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							int index = getMouseOnBtnId(v);
							if(index>-1){
								switchFragment(index);
								onStripClick.onStripClick();
							}
						}
					}catch(Exception e){
						Log.e(TAG, e.toString());
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * Jumps the indicator, with the same 4 px offset as resetFocusBgPosition, and shows it.
	 * translateX is set to the button's left edge.
	 */
	private void zoomOut(View v){
		translateX = v.getLeft();
		LayoutParams lp = (LayoutParams) indicatorView.getLayoutParams();
		lp.leftMargin = v.getLeft() - 4;
		indicatorView.setLayoutParams(lp);
		indicatorView.setVisibility(VISIBLE);
	}
	private void zoomIn(){
		indicatorView.setVisibility(INVISIBLE);
	}
}
