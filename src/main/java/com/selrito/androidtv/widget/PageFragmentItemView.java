/*
 * Shows a fixed-size tile with a loaded image and, when a video address is given, plays that video
 * over it in a SurfaceView. Playback needs two flags set from different paths: isVisible, set by
 * startRecommandPlayer, and surfaceCreated, set by the surface callbacks. Whichever of the two
 * arrives last starts the player, provided CommonUtility.isCouldPlayVideo allows it. The image
 * stays up until onPrepared hides it, and the stop and error paths show it again and release the
 * MediaPlayer. When the video ends, the same player is reset and prepared again so the clip loops.
 */
package com.selrito.androidtv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.util.CommonUtility;

import java.io.IOException;

public class PageFragmentItemView extends CommonCustomView
		implements OnCompletionListener, OnPreparedListener, OnErrorListener {

	private ImageView mThemeIcon;
	private int mWidth;
	private int mHeight;

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;
	private Uri videoPlayUrl;
	private String TAG = "PageFragmentItemView";
	/**
	 * Set by SurfaceViewListener; startRecommandPlayer does nothing while it is false, since the
	 * player would have no display to draw on.
	 */
	private boolean surfaceCreated = false;
	/**
	 * Keeps the last value passed to startRecommandPlayer, so a surface created later can still
	 * start playback, and zoomOut skips the parent's zoom while it is true.
	 */
	private boolean isVisible = false;

	public PageFragmentItemView(Context context, int widget, int height, String url, String videoPlayUrl, int type) {
		super(context);
		initView(context, widget, height, url, videoPlayUrl, type);
	}

	/**
	 * The root is inflated without a parent, then sized widget by height and centered. The theme
	 * icon shows only when type is 5. Video fields are set only for a non-null videoPlayUrl and
	 * stay null otherwise, which is what the null checks elsewhere rely on.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void initView(Context context, int widget, int height, String url, String videoPlayUrl, int type) {
		mWidth = widget;
		mHeight = height;
		View view = LayoutInflater.from(context).inflate(R.layout.page_fragement_item_layout, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widget, height);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		mThemeIcon = (ImageView) view.findViewById(R.id.theme_icon);
		if (type == 5) {
			mThemeIcon.setVisibility(View.VISIBLE);
		} else {
			mThemeIcon.setVisibility(View.GONE);
		}
		mFocusImage = (ImageView) view.findViewById(R.id.image_view_focus);
		mContentImageView = (ImageView) view.findViewById(R.id.page_fragement_item_image_view);

		setHoverListener(view);
		ImageLoader.getInstance().displayImage(url, mContentImageView, AppContext.roundedLoadingOption);

		if (videoPlayUrl != null) {
			surfaceView = (SurfaceView) view.findViewById(R.id.page_fragement_video);
			surfaceView.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
			lps.width = mWidth;
			lps.height = mHeight;
			surfaceView.setLayoutParams(lps);

			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.setFixedSize(mWidth, mHeight);
			surfaceHolder.addCallback(new SurfaceViewListener());
			this.videoPlayUrl = Uri.parse(videoPlayUrl);
		}

		setFocusable(true);
		setClickable(true);
		addView(view, lp);
		setClipChildren(false);
		setClipToPadding(false);
	}

	/**
	 * Acts only when the size changes: calling it with the tile's current 300 by 200 does nothing,
	 * even with a new url. Otherwise it reloads the image and resizes both this view, whose parent
	 * must give FrameLayout params, and the inflated root at child 0.
	 */
	public void updateView(int widget, int height, String url) {
		if (mWidth != widget || mHeight != height) {
			ImageLoader.getInstance().displayImage(url, mContentImageView, AppContext.roundedLoadingOption);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.getLayoutParams();
			lp.width = widget;
			lp.height = height;
			this.setLayoutParams(lp);
			RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) this.getChildAt(0).getLayoutParams();
			lps.width = widget;
			lps.height = height;
			this.getChildAt(0).setLayoutParams(lps);
			mWidth = widget;
			mHeight = height;
		}
	}

	/**
	 * The focus image is always shown, but the parent's zoom runs only while no video is
	 * requested.
	 */
	@Override
	public void zoomOut() {
		mFocusImage.setVisibility(View.VISIBLE);
		if (isVisible) {
			return;
		} else {
			super.zoomOut();
		}
	}

	/**
	 * Returning true tells MediaPlayer the error is handled, so onCompletion is not called for it.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError");
		mp.reset();
		mp.release();
		if (mp == mediaPlayer) {
			mediaPlayer = null;
		}
		mContentImageView.setVisibility(View.VISIBLE);
		return true;
	}

	/**
	 * The image is hidden only once the player is ready, so it covers the surface until video can
	 * actually play.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			if (videoPlayUrl != null && surfaceView != null && surfaceHolder != null) {
				mp.setDisplay(surfaceHolder);
				mContentImageView.setVisibility(View.GONE);
				mp.start();
			}
		} catch (Exception e) {
			Log.e(TAG, "onPrepared::" + e);
		}
	}

	/**
	 * To loop, the player must return to idle through reset before a new data source is accepted;
	 * prepareAsync then leads back to onPrepared, which starts it again.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.stop();
		Log.d(TAG, "onCompletion");
		// restart the video from the beginning
		if (videoPlayUrl != null) {
			try {
				mp.reset();
				RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
				lps.width = surfaceView.getWidth();
				lps.height = surfaceView.getHeight();

				surfaceView.setLayoutParams(lps);
				surfaceHolder = surfaceView.getHolder();
				surfaceHolder.addCallback(new SurfaceViewListener());
				mp.setDisplay(surfaceHolder);
				mp.setDataSource(getContext(), videoPlayUrl);
				mp.prepareAsync();
			} catch (Exception e) {
				Log.d(TAG, " error" + e);
				if (mediaPlayer != null) {
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				mContentImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void pauseVideoPlayer() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * isVisible is stored before the guard, so a start request made before the surface exists is
	 * remembered and carried out by surfaceCreated.
	 */
	public void startRecommandPlayer(boolean isStart) {
		isVisible = isStart;
		Log.d(TAG, "startRecommandPlayer isStart = " + isStart + ",videoPlayUrl is null " + (videoPlayUrl == null));

		if (videoPlayUrl == null || !surfaceCreated || !CommonUtility.isCouldPlayVideo) {
			return;
		} else {
			if (isStart) {
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.reset();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setOnPreparedListener(this);
					mediaPlayer.setOnCompletionListener(this);
					mediaPlayer.setOnErrorListener(this);
					mediaPlayer.setDisplay(surfaceHolder);
					try {
						mediaPlayer.setDataSource(getContext(), videoPlayUrl);
						mediaPlayer.prepareAsync();
					} catch (IOException e) {
						Log.e(TAG, "error" + e);
						mediaPlayer.reset();
						mediaPlayer.release();
						mediaPlayer = null;
						mContentImageView.setVisibility(View.VISIBLE);
					}
				} else {
					// An existing player may have been paused by pauseVideoPlayer; start resumes
					// it from where it stopped.
					mContentImageView.setVisibility(View.GONE);
					mediaPlayer.setDisplay(surfaceHolder);
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.start();
					}
				}
			} else {
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.reset();
					mediaPlayer.release();
					mediaPlayer = null;
					mContentImageView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Leaves isVisible unchanged, so if a new surface appears while it is still true, the video
	 * restarts from the beginning.
	 */
	public void setVideoDestory() {
		mContentImageView.setVisibility(View.VISIBLE);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private class SurfaceViewListener implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.e(TAG, "surfaceCreated");
			surfaceCreated = true;
			// Starts only when no player exists, so a surface recreated during playback does not
			// create a second player.
			if (videoPlayUrl != null && isVisible) {
				if (mediaPlayer == null) {
					startRecommandPlayer(true);
				}
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.e(TAG, "surfaceDestroyed");
			surfaceCreated = false;
			setVideoDestory();
		}
	}

}
