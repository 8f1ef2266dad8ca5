/*
 * Plays a category video fetched from the server. After a 200 ms start message, handleMessage
 * requests system record 3 through HttpUtility, parses the response into SystemData, and starts
 * the VideoView on its URL. Background music is switched off while the view exists and restarted
 * through startMusicByConfig in onDestroyView. On completion the same request is sent again, which
 * restarts playback, unless the error listener has cleared result, in which case music is
 * restarted instead. A one-second poll hides the progress bar while playing, and left on the video
 * returns focus to the category menu entry.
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

public class CategoryFragment extends InfoCommonFragment {
	private static final String TAG = "ATV_CategoryFragment";
	private static final int ACTION_START_UPDATE = 1000;
	private static final int ACTION_GET_CAT = 1001;
	private VideoView mVideoView = null;
	private ProgressBar mProgressBar = null;
	/**
	 * Set on the first buffering callback, so the background is cleared and the progress bar
	 * hidden only once.
	 */
	private boolean mIsReady = false;
	private CustomMediaController mMc = null;
	/**
	 * Cleared by the error listener; at completion it chooses between fetching the video again and
	 * restarting music.
	 */
	private boolean result = true;
	private int old_duration = 0;
	private Handler mPollHandler = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = onCreateView(inflater, container, savedInstanceState, R.layout.fragment_info_category_layout);
		setMenuListOfInfo();

		mProgressBar = (ProgressBar) view.findViewById(R.id.info_category_progressBar);
		mVideoView = (VideoView) view.findViewById(R.id.info_category_videoView);
		// Up, down and right point back at the video itself, so only left can lead out of it,
		// toward the category entry.
		mVideoView.setNextFocusUpId(R.id.info_category_videoView);
		mVideoView.setNextFocusDownId(R.id.info_category_videoView);
		mVideoView.setNextFocusLeftId(R.id.info_menu_textView_category);
		mVideoView.setNextFocusRightId(R.id.info_category_videoView);

		// Each menu entry's right target is itself, so pressing right on an entry keeps focus
		// there.
		mMenuNew.setNextFocusRightId(R.id.info_menu_textView_new);
		mMenuExperience.setNextFocusRightId(R.id.info_menu_textView_experience);
		mMenuMember.setNextFocusRightId(R.id.info_menu_member_benefit);
		mMenuSchool.setNextFocusRightId(R.id.info_menu_textView_school);
		mMenuCategory.setNextFocusRightId(R.id.info_menu_textView_category);
		mMenuAbout.setNextFocusRightId(R.id.info_menu_textView_about);
		mOrderBtn.setNextFocusRightId(R.id.info_menu_order_button);
		mHomeBtn.setNextFocusRightId(R.id.info_menu_home_button);
		mVideoView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a left key-down is consumed; every other key returns false, so VideoView's
				// default handling still runs.
				boolean result = false;
				if (event != null) {

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_LEFT:
							setFocusOnMenu();
							result = true;
							break;
						}
					}
				}
				return result;
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// No error so far: fetch record 3 again; ACTION_GET_CAT then sets the URI
						// and calls start, so the video loops.
						if (result) {
							HttpUtility utility = new HttpUtility();
							utility.getSystemById(mHandler, ACTION_GET_CAT, 3);
						} else {
							MainActivity.startMusicByConfig(getActivity());
						}
					}
				});
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						if (!mIsReady) {
							mIsReady = true;
							// The first buffering update means data is arriving, so the
							// placeholder background and spinner are removed.
							mVideoView.setBackgroundColor(getResources().getColor(R.color.none));
							if (mProgressBar.getVisibility() != View.GONE)
								mProgressBar.setVisibility(View.GONE);
						}
					}
				});
			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mProgressBar.setVisibility(View.INVISIBLE);
				// Returning false does not consume the error, and clearing result makes a later
				// completion restart music instead of fetching the video again.
				result = false;
				return false;
			}
		});
		mMc = new CustomMediaController(getActivity());

		mVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mMc != null) {
						// The controller is shown for 5 * 1000 = 5000 ms each time the video gains
						// focus, and hidden when it loses focus.
						mMc.show(5 * 1000);
					}
				} else {
					if (mMc != null) {
						mMc.hide();
					}
				}
			}
		});
		// Music stays off while this screen is shown; onDestroyView turns it back on.
		MainActivity.setMusic(getActivity(), false, false);
		mHandler.sendEmptyMessageDelayed(ACTION_START_UPDATE, 200);

		mMenuCategory.setSelected(true);
		mMenuCategory.requestFocus();
		// This poll re-posts itself every second until its callbacks are removed in onDestroyView.
		final Handler handler = new Handler();
		mPollHandler = handler;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				mVideoView.getCurrentPosition();
				boolean isplaying = mVideoView.isPlaying();

				if (isplaying) {
					// 正在播放时隐藏进度条
					mProgressBar.setVisibility(View.GONE);
				}
				handler.postDelayed(this, 1000);// 每秒检查一次
			}
		};
		handler.postDelayed(runnable, 1000);
		return view;
	}

	@Override
	public void onDestroyView() {
		if (mPollHandler != null) {
			// A null token removes every pending callback and message on this handler, which ends
			// the self-reposting poll before mVideoView goes away.
			mPollHandler.removeCallbacksAndMessages(null);
			mPollHandler = null;
		}
		MainActivity.startMusicByConfig(getActivity());
		super.onDestroyView();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case ACTION_START_UPDATE:
			// isAdded guards against a delayed message arriving after the fragment is detached,
			// when getActivity would no longer be usable.
			if (isAdded()) {
				HttpUtility utility = new HttpUtility();
				utility.getSystemById(mHandler, ACTION_GET_CAT, 3);
			}
			break;
		case ACTION_GET_CAT:
			if (isAdded()) {
				JsonResponseHandler handler = new JsonResponseHandler(getActivity(), msg.getData()
						.getString("response"));
				if (handler.getErrorCode() == 0) {
					SystemData system = new SystemData(handler.getJsonObject());
					if (system.getUrl() != null) {
						// A parameter is appended with "&", e.g. ".../play?id=7" becomes
						// ".../play?id=7&df=3".
						mVideoView.setVideoURI(Uri.parse(system.getUrl() + "&df=3"));
						mVideoView.start();
					} else {
						// A response without a URL starts no playback, so only the spinner is
						// removed.
						if (mProgressBar.getVisibility() != View.GONE)
							mProgressBar.setVisibility(View.GONE);
					}
				}
			}
			// The shared click gate is reopened for any response, even when the fragment is no
			// longer added.
			HttpUtility.setClickable(true);
			break;
		}
	}

	/**
	 * Posted rather than called directly, so the focus change runs after the current key event
	 * finishes dispatching.
	 */
	private void setFocusOnMenu() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mMenuCategory != null)
						mMenuCategory.requestFocus();
				}
			});
		}
	}
}
