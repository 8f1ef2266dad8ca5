/*
 * Plays one video whose URL comes from a system entry fetched by id 2, and fetches it again each
 * time playback ends, so the video repeats. onCreateView sets up focus and listeners, turns the
 * music setting off, and posts ACTION_START_UPDATE after 200 ms. handleMessage requests the entry
 * and starts the VideoView when the ACTION_GET_SCHOOL reply carries a URL. Listeners set on the
 * MediaPlayer at prepare time hide the progress bar on the first buffering update and re-request
 * on completion unless the shared result flag was cleared by an error. A one-second poller also
 * hides the bar during playback, and onDestroyView removes it and restarts the music.
 */
package com.selrito.androidtv.info;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.selrito.androidtv.CustomMediaController;
import com.selrito.androidtv.MainActivity;
import com.selrito.androidtv.data.SystemData;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

public class SchoolFragment extends InfoCommonFragment {
	private static final String TAG = "ATV_SchoolFragment";
	private static final int ACTION_START_UPDATE = 1000;
	private static final int ACTION_GET_SCHOOL = 1001;
	private VideoView mVideoView = null;
	private ProgressBar mProgressBar = null;

	/**
	 * This is set true on the first buffering update and never reset in this class. The background
	 * and progress-bar change therefore happen only for the first prepared source.
	 */
	private boolean mIsReady = false;

	private CustomMediaController mMc = null;

	/**
	 * The error listener clears this, and once it is cleared completions restart music instead of
	 * fetching again.
	 */
	private boolean result = true;

	private Handler mPollHandler = null;
	private Runnable mPollRunnable = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = onCreateView(inflater, container, savedInstanceState, R.layout.fragment_info_school_layout);

		setMenuListOfInfo();

		mProgressBar = (ProgressBar) v.findViewById(R.id.info_school_progressBar);

		mVideoView = (VideoView) v.findViewById(R.id.info_school_videoView);
		
		// Up, down and right from the video point back at itself. Only left, which the key
		// listener also handles, leaves it.
		mVideoView.setNextFocusUpId(R.id.info_school_videoView);
		mVideoView.setNextFocusDownId(R.id.info_school_videoView);
		mVideoView.setNextFocusLeftId(R.id.info_menu_textView_school);
		mVideoView.setNextFocusRightId(R.id.info_school_videoView);
		
		mMenuNew.setNextFocusRightId(R.id.info_menu_textView_new);
		mMenuExperience.setNextFocusRightId(R.id.info_menu_textView_experience);
		mMenuMember.setNextFocusRightId(R.id.info_menu_member_benefit);

		mMenuSchool.setNextFocusRightId(R.id.info_menu_textView_school);
		mMenuCategory.setNextFocusRightId(R.id.info_menu_textView_category);
		mMenuAbout.setNextFocusRightId(R.id.info_menu_textView_about);

		mOrderBtn.setNextFocusRightId(R.id.info_menu_order_button);
		mHomeBtn.setNextFocusRightId(R.id.info_menu_home_button);

		mMenuSchool.requestFocus();
		

		mVideoView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (null != event && event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						setFocusOnMenu();
						result = true;
						break;
					default:
						break;
					}
				}
				return result;
			}

		});
		// The buffering and completion listeners are registered on the MediaPlayer each time a
		// source is prepared.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp){
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						if (!mIsReady) {
							mIsReady = true;
							mVideoView.setBackgroundColor(getResources().getColor(R.color.none));
							if (mProgressBar.getVisibility() != View.GONE) {
								mProgressBar.setVisibility(View.GONE);
							}
						}
					}
				});
				// Requests the video again when playback ends
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The repeat request goes through handleMessage's ACTION_GET_SCHOOL case,
						// which sets the URI and starts playback again.
						if (result) {
							HttpUtility mHttpUtility = new HttpUtility();
							mHttpUtility.getSystemById(mHandler, ACTION_GET_SCHOOL, 2);
						}
						else{
							MainActivity.startMusicByConfig(getActivity());
						}
					}
				});
			}
		});
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2){
				mProgressBar.setVisibility(View.INVISIBLE);
				result = false;
				// Returning false leaves the error to VideoView's default handling.
				return false;
			}
		});

		mVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (null != mMc) {
						mMc.show(5000);
					}
				} else {
					if (null != mMc) {
						mMc.hide();
					}
				}
			}
		});

		// Unlike the news page, music is set here before the fetch, not when the reply arrives.
		MainActivity.setMusic(getActivity(), false, false);
		mHandler.sendEmptyMessageDelayed(ACTION_START_UPDATE, 200);

		mMenuSchool.setSelected(true);
		
		// Checks every second and hides the progress bar once playback runs
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Polls once a second until the view is destroyed.
				mVideoView.getCurrentPosition();
				if (mVideoView.isPlaying()) {
					mProgressBar.setVisibility(View.GONE);
				}
				handler.postDelayed(this, 1000);
			}
		};
		// The fields are stored before the first post, so onDestroyView can always find the
		// runnable to remove.
		mPollHandler = handler;
		mPollRunnable = runnable;
		handler.postDelayed(runnable, 1000);
		return v;
	}
	
	@Override
	public void onDestroyView() {
		if (null != mPollHandler && null != mPollRunnable) {
			mPollHandler.removeCallbacks(mPollRunnable);
		}
		// Clearing the fields makes a second onDestroyView call skip the removal.
		mPollHandler = null;
		mPollRunnable = null;
		MainActivity.startMusicByConfig(getActivity());
		super.onDestroyView();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

		case ACTION_START_UPDATE:
			if (isAdded()) {
				HttpUtility mHttpUtility = new HttpUtility();
				// This is the same request the completion listener repeats, with the same reply
				// code.
				mHttpUtility.getSystemById(mHandler, ACTION_GET_SCHOOL, 2);
			}
			break;

		case ACTION_GET_SCHOOL:
			if (isAdded()) {
				Bundle bundle = msg.getData();
				String response = bundle.getString("response");
				JsonResponseHandler respHandler = new JsonResponseHandler(getActivity(), response);

				if (respHandler.getErrorCode() == 0) {
					SystemData item = new SystemData(respHandler.getJsonObject());
					// A null URL plays nothing and only hides the progress bar.
					if (null != item.getUrl()) {
						mVideoView.setVideoURI(Uri.parse(item.getUrl() + "&df=3"));
						mVideoView.start();
					} else {
						if (mProgressBar.getVisibility() != View.GONE) {
							mProgressBar.setVisibility(View.GONE);
						}
					}
				}
			}
			// Clicks are re-enabled for every reply, whether or not it succeeded or the fragment
			// is still attached.
			HttpUtility.setClickable(true);
			break;

		}

	}

	/**
	 * This posts a focus request to the information tab so it runs after the current event, and
	 * skips it if the tab view is null.
	 */
	private void setFocusOnTab() {
		if (null != mHandler) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (null != mTabInf) {
						mTabInf.requestFocus();
					}
				}
			});
		}
	}

	/**
	 * This posts the focus change back to the school menu entry so it runs after the key event has
	 * been handled.
	 */
	private void setFocusOnMenu() {
		if (null != mHandler) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (null != mMenuSchool) {
						mMenuSchool.requestFocus();
					}
				}
			});
		}
	}
}
