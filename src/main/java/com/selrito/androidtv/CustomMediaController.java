/*
 * Wraps the platform MediaController and keeps its own reference to the player, because the
 * button's click listener needs it. Overriding show(int) and hide() ties the button's visibility
 * to every way the controller appears or disappears.
 */
package com.selrito.androidtv;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;

/**
 * The players' media controller. When the screen has its own pause button, that button shows and
 * hides with the controller and switches the player between play and pause.
 */
public class CustomMediaController extends MediaController {

	private final ImageButton mPauseButton;
	private MediaPlayerControl mPlayer = null;

	public CustomMediaController(Context context) {
		// Without a pause button, the controller behaves like the platform one.
		this(context, null);
	}

	public CustomMediaController(Context context, ImageButton pauseButton) {
		super(context);
		mPauseButton = pauseButton;
		if (mPauseButton != null) {
			mPauseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks before setMediaPlayer has been called do nothing.
					if (mPlayer == null) {
						return;
					}
					if (mPlayer.isPlaying()) {
						mPlayer.pause();
					} else {
						mPlayer.start();
					}
					// Shows the controller again after the toggle, which keeps the button visible
					// and restarts the hide timeout.
					show();
				}
			});
		}
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		super.setMediaPlayer(player);
		mPlayer = player;
	}

	@Override
	public void show(int timeout) {
		super.show(timeout);
		if (mPauseButton != null) {
			mPauseButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		super.hide();
		if (mPauseButton != null) {
			mPauseButton.setVisibility(View.GONE);
		}
	}

}
