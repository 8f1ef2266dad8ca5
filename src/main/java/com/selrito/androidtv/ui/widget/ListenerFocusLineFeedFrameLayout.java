/*
 * A focusable FrameLayout that watches D-pad moves near the screen edges while it is focused.
 * onKeyDown records the last key code, and onAttachedToWindow caches the root view.
 * getFocusedRect, which focus search asks the focused view for, uses both to decide what to do.
 * Near the right or left edge it either notifies the ItemListener of a page change or, with no
 * listener, returns a rectangle moved to the opposite side one row lower or higher. handleLastKey
 * throttles the page callbacks to one per 100 ms.
 */
package com.selrito.androidtv.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtils;

import app.presenter.ItemListener;

import app.common.Logger;

public final class ListenerFocusLineFeedFrameLayout extends FrameLayout {

  public ItemListener presenterListener;
  public final Rect localRect = new Rect();
  public final Rect rootRect = new Rect();
  public final int edgeDistance;
  public final int topDistance;
  /**
   * -1 means no key-down has been recorded yet.
   */
  public int lastKeyCode = -1;
  public ViewGroup rootView;
  /**
   * This holds the System.nanoTime() of the last page callback that handleLastKey actually sent.
   */
  public long lastKeyTime;

  public ListenerFocusLineFeedFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ListenerFocusLineFeedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    Intrinsics.checkNotNullParameter(context, "context");
    // These are margins in pixels, measured from the root's right and left edges and from its top,
    // inside which the edge handling in getFocusedRect starts.
    edgeDistance = AppUtils.INSTANCE.scale(120);
    topDistance = AppUtils.INSTANCE.scale(120);
    AppUtils.INSTANCE.setFocusEnabled(this, true);
  }

  public final int getEdgeDistance() {
    return edgeDistance;
  }

  public final int getTopDistance() {
    return topDistance;
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    View rootView = getRootView();
    // The cache is null when the root is not a ViewGroup; then no coordinate conversion happens
    // and rootRect keeps its last value, all zeros at first.
    this.rootView = rootView instanceof ViewGroup ? (ViewGroup) rootView : null;
  }

  public final ItemListener getPresenterListener() {
    return presenterListener;
  }

  public final void setPresenterListener(final ItemListener itemListener) {
    presenterListener = itemListener;
  }

  @Override public void getFocusedRect(final Rect outRect) {
    boolean isFocused = isFocused();
    if (isFocused) {
      ViewGroup rootView = this.rootView;
      if (rootView != null) {
        rootView.getDrawingRect(rootRect);
      }
      // localRect is first taken in this view's own coordinates and then converted into root
      // coordinates, so it can be compared with rootRect.
      getDrawingRect(localRect);

      ViewGroup rootView1 = this.rootView;
      if (rootView1 != null) {
        rootView1.offsetDescendantRectToMyCoords(this, localRect);
      }
      // Example with a margin of 120 and a root right edge of 1920: a view whose right edge is at
      // 1850 gives 1970 > 1920, so a RIGHT press counts as reaching the edge.
      if (localRect.right + edgeDistance > rootRect.right && lastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
        ItemListener itemListener = presenterListener;
        if (itemListener == null) {
          getDrawingRect(localRect);
          ViewGroup rootView2 = this.rootView;
          if (rootView2 != null) {
            rootView2.offsetDescendantRectToMyCoords(this, localRect);
          }
          // The rectangle becomes one view-width wide, ending at the root's left edge and shifted
          // down one view height, so a rightward search starts from the left side of the next row.
          localRect.left = 0 - getMeasuredWidth();
          localRect.right = 0;
          localRect.bottom += getMeasuredHeight();
          localRect.top += getMeasuredHeight();
          ViewGroup rootView3 = this.rootView;
          if (rootView3 != null) {
            // The rectangle is converted back to this view's coordinates, because getFocusedRect
            // must report outRect in the coordinates of the view it is called on.
            rootView3.offsetRectIntoDescendantCoords(this, localRect);
          }
          if (outRect == null) return;
          outRect.set(localRect);
          return;
        } else {
          handleLastKey(true);
        }
      } else if (localRect.left - edgeDistance < rootRect.left && lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
        ItemListener itemListener = presenterListener;
        if (itemListener == null) {
          getDrawingRect(localRect);
          ViewGroup rootView2 = this.rootView;
          if (rootView2 != null) {
            rootView2.offsetDescendantRectToMyCoords(this, localRect);
          }
          // This mirrors the right-edge case: the rectangle starts just past the root's right edge
          // and moves up one view height, so a leftward search starts from the right side of the
          // row above.
          localRect.left = rootRect.right;
          localRect.right = localRect.left + getMeasuredWidth();
          localRect.bottom -= getMeasuredHeight();
          localRect.top -= getMeasuredHeight();
          ViewGroup rootView3 = this.rootView;
          if (rootView3 != null) {
            rootView3.offsetRectIntoDescendantCoords(this, localRect);
          }
          if (outRect == null) return;
          outRect.set(localRect);
          return;
        } else {
          handleLastKey(false);
        }
      } else if (localRect.top < topDistance && lastKeyCode == KeyEvent.KEYCODE_DPAD_UP) {
        super.getFocusedRect(outRect);
        ItemListener itemListener = presenterListener;
        if (itemListener != null) {
          itemListener.onPageChanged(3);
        }
        return;
      }
    }
    // This is reached when the view is not focused, when no edge case applies, and after
    // handleLastKey has sent a left or right page callback.
    super.getFocusedRect(outRect);
  }

  @Override public boolean onKeyDown(final int keyCode, final KeyEvent event) {
    if (event == null) {
      return super.onKeyDown(keyCode, event);
    }
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      // Only the latest key is remembered, so getFocusedRect reacts to the press that started the
      // current focus search.
      lastKeyCode = keyCode;
    } else {
      lastKeyCode = -1;
    }
    return super.onKeyDown(keyCode, event);
  }

  public final void handleLastKey(boolean isDpadRight) {
    long nanoTime = System.nanoTime();
    // 100000000 ns is 100 ms, so repeated focus queries during one press or a fast repeat send at
    // most one callback per 100 ms.
    if (nanoTime - lastKeyTime > 100000000) {
      lastKeyTime = nanoTime;
      Logger.debugWithTag("LastKey", "handleLastKey");
      ItemListener itemListener;
      if (isDpadRight) {
        itemListener = presenterListener;
        if (itemListener != null) {
          // RIGHT reports page code 2 and LEFT reports 1, the same codes LoginView uses for LEFT.
          itemListener.onPageChanged(2);
        }
      } else {
        itemListener = presenterListener;
        if (itemListener != null) {
          itemListener.onPageChanged(1);
        }
      }
    }
  }
}
