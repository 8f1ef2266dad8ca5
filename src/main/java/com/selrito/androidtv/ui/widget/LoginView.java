/*
 * Turns D-pad key-down events into page-change callbacks on an ItemListener. LEFT reports 1, but
 * only while showLeft is set; UP always reports 3. The event still goes on to the default dispatch
 * afterwards, so normal key handling is not blocked.
 */
package com.selrito.androidtv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import app.presenter.ItemListener;

public final class LoginView extends View {

  public ItemListener presenterListener;
  public boolean showLeft;

  public LoginView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LoginView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  public final ItemListener getPresenterListener() {
    return presenterListener;
  }

  public final boolean getShowLeft() {
    return showLeft;
  }

  public final void setPresenterListener(final ItemListener itemListener) {
    presenterListener = itemListener;
  }

  public final void setShowLeft(final boolean showLeft) {
    this.showLeft = showLeft;
  }

  @Override public boolean dispatchKeyEvent(final KeyEvent event) {
    // A null event and key-up events send no callback, so a single press is reported once, on its
    // down event.
    boolean isDown = event != null && event.getAction() == KeyEvent.ACTION_DOWN;
    if (isDown) {
      int keyCode = event.getKeyCode();
      if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT && showLeft)) {
        ItemListener itemListener = presenterListener;
        if (itemListener != null) {
          itemListener.onPageChanged(1);
        }
      } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
        ItemListener itemListener = presenterListener;
        if (itemListener != null) {
          itemListener.onPageChanged(3);
        }
      }
    }
    // This returns the default result whether or not a callback was sent, so the event is never
    // marked as consumed here.
    return super.dispatchKeyEvent(event);
  }
}
