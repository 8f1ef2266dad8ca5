/*
 * Fetches a list of news items and plays their videos one after another in a VideoView, looping
 * back to the first after the last. onCreateView posts ACTION_START_UPDATE after 200 ms.
 * handleMessage then requests the list and, when the ACTION_GET_NEWS reply arrives, fills
 * mFreshList, sizes the video to its container and starts playback at mCurrentFresh. The
 * completion listener advances mCurrentFresh, and the error listener clears the shared result
 * flag, after which completions start the background music instead of the next video. A one-second
 * poller hides the progress bar while video plays, and onDestroyView stops the poller and restarts
 * the music.
 */
package com.selrito.androidtv.info;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.selrito.androidtv.CustomMediaController;
import com.selrito.androidtv.MainActivity;
import com.selrito.androidtv.data.BasicItem;
import com.selrito.androidtv.utility.HttpUtility;
import com.selrito.androidtv.utility.ImageUtility;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.utility.JsonResponseHandler;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFragment extends InfoCommonFragment {
	private static final String TAG = "ATV_NewFragment";

	/**
	 * These are message codes for mHandler. The first starts the fetch, and the second carries the
	 * server reply.
	 */
	private static final int ACTION_START_UPDATE              = 1000;
	private static final int ACTION_GET_NEWS      = 1001;

	private RelativeLayout relative;
	private VideoView mVideoView = null;
	private ProgressBar mProgressBar = null;
	private ImageView mImageView = null;

	/**
	 * This is false until the first buffering update after a new source is set. The completion
	 * listener resets it before each new video.
	 */
	private boolean mIsReady = false;
	private CustomMediaController mMc = null;
	/**
	 * This is the index into mFreshList of the video playing now. It starts at 0, or at the item
	 * whose id matches startId.
	 */
	private int mCurrentFresh = 0;
	/**
	 * This holds the "fresh_id" argument. It becomes null if the bundle lacks that key, which the
	 * match in handleMessage guards against.
	 */
	private String startId = "";

	/**
	 * The error listener sets this to false and nothing in this class sets it back to true. After
	 * any error, every later completion starts music instead of advancing.
	 */
	private boolean result = true;

	private ArrayList<BasicItem> mFreshList = new ArrayList<BasicItem>();

	/**
	 * The handler and runnable are kept so that onDestroyView can remove the pending poll.
	 */
	private Handler mPollHandler = null;
	private Runnable mPollRunnable = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = onCreateView(inflater, container, savedInstanceState, R.layout.fragment_info_new_layout);


		setMenuListOfInfo();

		mVideoView = (VideoView) v.findViewById(R.id.info_new_videoView);
		mProgressBar = (ProgressBar) mView.findViewById(R.id.info_new_progressBar);
		mImageView = (ImageView) mView.findViewById(R.id.info_new_imageView);
		
		// Down and right from the image view point at itself, so only left (to the menu) or up (to
		// the tab) move focus away.
		mImageView.setNextFocusUpId(R.id.tab_information);
		mImageView.setNextFocusDownId(R.id.info_new_imageView);
		mImageView.setNextFocusLeftId(R.id.info_menu_textView_new);
		mImageView.setNextFocusRightId(R.id.info_new_imageView);
		
		mMenuNew.setNextFocusRightId(R.id.info_menu_textView_new);
		mMenuExperience.setNextFocusRightId(R.id.info_menu_textView_experience);
		mMenuMember.setNextFocusRightId(R.id.info_menu_member_benefit);

		mMenuSchool.setNextFocusRightId(R.id.info_menu_textView_school);
		mMenuCategory.setNextFocusRightId(R.id.info_menu_textView_category);
		mMenuAbout.setNextFocusRightId(R.id.info_menu_textView_about);

		mOrderBtn.setNextFocusRightId(R.id.info_menu_order_button);
		mHomeBtn.setNextFocusRightId(R.id.info_menu_home_button);

		relative = (RelativeLayout) v.findViewById(R.id.info_new_videoView_container);
		
		// D-pad left on the video returns focus to the news menu entry and consumes the key. Other
		// keys fall through to default handling.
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
		// Returning false leaves the error to VideoView's own handling. The flag change means a
		// later completion starts the music.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2){
				result = false;
				mProgressBar.setVisibility(View.INVISIBLE);
				return result;
			}
		});
		// Plays the next item when one finishes, wrapping around to the first
		mVideoView
		.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// For example, with 3 items and mCurrentFresh at 2, the increment gives 3, which
				// is not below 3, so the else branch resets to 0 and replays the first item.
				mCurrentFresh++;
				if (mCurrentFresh < mFreshList.size()) {
					if (result) {
						mp.reset();
						mIsReady = false;
						mProgressBar.setVisibility(View.VISIBLE);
						// The same suffix is appended every time a source is set, here, below and
						// when playback first starts.
						mVideoView.setVideoURI(Uri.parse(mFreshList.get(mCurrentFresh).getVideoUrl() + "&df=3"));
						mVideoView.start();
						if (mProgressBar.getVisibility() != View.GONE) {
							mProgressBar.setVisibility(View.GONE);
						}
					}
					else{
						MainActivity.startMusicByConfig(getActivity());
					}
				} else {
					mCurrentFresh = 0;
					if (result) {
						mp.reset();
						mIsReady = false;
						mProgressBar.setVisibility(View.VISIBLE);
						mVideoView.setVideoURI(Uri.parse(mFreshList.get(mCurrentFresh).getVideoUrl() + "&df=3"));
						mVideoView.start();
						if (mProgressBar.getVisibility() != View.GONE) {
							mProgressBar.setVisibility(View.GONE);
						}
					}
					else{
						MainActivity.startMusicByConfig(getActivity());
					}
				}
			}
		});
		Bundle bundle = getArguments();
		if (null != bundle) {
			startId = bundle.getString("fresh_id");
		}

		// The short delay lets onCreateView return before the network request starts in
		// handleMessage.
		mHandler.sendEmptyMessageDelayed(ACTION_START_UPDATE, 200);

		mMenuNew.setSelected(true);
		mMenuNew.requestFocus();

		// Checks every second and hides the progress bar once playback runs
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// Re-posts itself every second until onDestroyView removes it.
				mVideoView.getCurrentPosition();
				if (mVideoView.isPlaying()) {
					mProgressBar.setVisibility(View.GONE);
				}
				handler.postDelayed(this, 1000);
			}
		};
		handler.postDelayed(runnable, 1000);
		mPollHandler = handler;
		mPollRunnable = runnable;
		return v;
	}
	
	@Override
	public void onDestroyView() {
		// This restores the music that handleMessage switched off with setMusic before playback.
		MainActivity.startMusicByConfig(getActivity());
		if (null != mPollHandler && null != mPollRunnable) {
			mPollHandler.removeCallbacks(mPollRunnable);
		}
		super.onDestroyView();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {

		case ACTION_START_UPDATE:
			// isAdded stops a delayed message from starting a request once the fragment has been
			// detached.
			if (isAdded()) {
				HttpUtility mHttpUtility = new HttpUtility();
				// The reply comes back on mHandler under ACTION_GET_NEWS, handled by the next
				// case.
				mHttpUtility.getFreshExpressList(mHandler, ACTION_GET_NEWS);
			}
			break;

		case ACTION_GET_NEWS:
			if (isAdded()) {
				Bundle bundle = msg.getData();
				String response = bundle.getString("response");
				JsonResponseHandler respHandler = new JsonResponseHandler(getActivity(), response);

				// The list is parsed and played only when the error code is 0. Otherwise nothing
				// plays, but clickability is still restored below.
				if (respHandler.getErrorCode() == 0) {
					JSONArray freshArrayObject = JsonData.getJSONArray(respHandler.getJsonObject(), "fresh_list");
					// A bad entry is logged and skipped, so later items get list positions one
					// lower than their array index. mCurrentFresh is set from the list position of
					// the matching item.
					for (int i = 0; i < freshArrayObject.length(); i++) {
						try {
							JSONObject itemObject = freshArrayObject.getJSONObject(i);
							BasicItem currentItem = new BasicItem(itemObject, 6);
							mFreshList.add(currentItem);
							// For example, with startId "b" and items a, b and c, size is 2 right
							// after b is added, so mCurrentFresh becomes 1. If ids repeat, the
							// last match wins.
							if (null != startId && startId.equals(currentItem.getId())) {
								mCurrentFresh = mFreshList.size() - 1;
							}
						} catch (JSONException e) {
							Log.e(TAG, e.toString() + ", index = " + i);
						}
					}

					// The video takes the container's size as measured when the reply arrives. If
					// layout has not yet run, both values are 0.
					int height = relative.getHeight();
					int width = relative.getWidth();
					ViewGroup.LayoutParams laParams = mVideoView.getLayoutParams();
					laParams.height = height;
					laParams.width = width;
					mVideoView.setLayoutParams(laParams);
					// The buffering listener is attached at each prepare. The mIsReady guard makes
					// the background change and progress-bar hide run once per source.
					mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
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
						}
					});

					mVideoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								if (null != mMc){
									mMc.show(5000);
								}
							} else {
								if (null != mMc) {
									mMc.hide();
								}
							}
						}
					});
					// Music is set here only on a successful reply, just before playback starts.
					MainActivity.setMusic(getActivity(), false, false);
					mVideoView.setVisibility(View.VISIBLE);
					mMenuNew.setNextFocusRightId(R.id.info_menu_textView_new);
					// An empty list leaves the video visible but with no source, and the
					// completion listener never fires.
					if (!mFreshList.isEmpty()) {
						mVideoView.setVideoURI(Uri.parse(mFreshList.get(mCurrentFresh).getVideoUrl() + "&df=3"));
						mVideoView.start();
					}
				}
			}
			// This runs for every ACTION_GET_NEWS message, even when detached or on an error code,
			// so clicks are always re-enabled after a fetch.
			HttpUtility.setClickable(true);
			break;

		default:
			break;
		}
	}

	/**
	 * The focus request is posted so it runs after the current key event has been handled.
	 */
	private void setFocusOnMenu() {
		if (null != mHandler) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (null != mMenuNew) {
						mMenuNew.requestFocus();
					}
				}
			});
		}
	}

	/**
	 * Downloads a bitmap in the background, then shows it in mImageView and hides the progress bar
	 * on the UI thread.
	 */
	protected class GetNewImageTask extends AsyncTask<Integer, Integer, Long> {

		private Bitmap mBitmap = null;
		private String mPrefixFileName = null;
		private String mUrl = null;

		public GetNewImageTask(String url, String prefixFileName) {
			mUrl = url;
			mPrefixFileName = prefixFileName;
		}

		@Override
		protected Long doInBackground(Integer... params) {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			try {
				mBitmap = ImageUtility.getBitmapFromRemote(getActivity(), mUrl, mPrefixFileName);
			} catch (NullPointerException exception) {
				;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// The result is dropped if the fragment is no longer attached when the download ends.
			if (isAdded()) {
				if (null != mBitmap && null != mImageView) {
					mProgressBar.setVisibility(View.GONE);
					mImageView.setImageBitmap(mBitmap);
					mImageView.setVisibility(View.VISIBLE);
					mMenuNew.setNextFocusRightId(R.id.info_menu_textView_new);
				}
			}
		}

	}
	
	/**
	 * Only all-lowercase or all-uppercase extensions match, so "a.Png" returns false while "a.PNG"
	 * returns true.
	 */
	private boolean isImage(String url) {
		return url.endsWith(".png") || url.endsWith(".PNG") || url.endsWith(".jpg") || url.endsWith(".JPG") || url.endsWith(".jpeg") || url.endsWith(".JPEG");
	}
}
