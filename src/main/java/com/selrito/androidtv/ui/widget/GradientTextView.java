/*
 * Draws the text with a horizontal two-color linear gradient that spans only the centered width of
 * the measured text. The colors are read from styled attributes once, at construction. Each change
 * of size or text rebuilds the shader, because its x coordinates depend on both the view width and
 * the text width. While either color is 0, applyGradient leaves the paint as it is.
 */
package com.selrito.androidtv.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selrito.androidtv.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GradientTextView extends TextView {

  public static final Companion companion = new Companion(null);
  public int startColor;
  public int endColor;

  public GradientTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    Intrinsics.checkNotNullParameter(context, "context");
    readAttributes(context, attrs);
  }

  /**
   * The gradient's endpoints are computed from getWidth(), so a resize must rebuild the shader or
   * the colors stay anchored to the old width.
   */
  @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    applyGradient();
  }

  /**
   * New text has a different measured width, so the gradient's start and end x must be recomputed.
   */
  @Override public void setText(final CharSequence text, final BufferType type) {
    super.setText(text, type);
    applyGradient();
  }

  public static final class Companion {
    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * The result is measured from the text bounds of the whole current text, so multi-line text is
   * treated as one run.
   */
  private float[] getTextPosition() {
    float[] position = new float[2];
    Rect textBounds = new Rect();
    getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);
    // These are the left and right edges of the measured text when it is centered in the view,
    // in the view's own coordinates. For example, width 400 and text width 100 give 150 and 250.
    position[0] = (float) (getWidth()) / 2 - (float) textBounds.width() / 2;
    position[1] =
        (float) (getWidth()) / 2 + (float) textBounds.width() / 2;
    return position;
  }

  public final void readAttributes(Context context, AttributeSet attributeSet) {
    if (attributeSet != null) {
      TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet,
          R.styleable.GradientTextView);
      // Both colors default to 0 when the attribute is absent; startColor comes from index 1 of
      // the styleable array and endColor from index 0.
      Intrinsics.checkNotNullExpressionValue(styledAttributes,
          "context.obtainStyledAttr\u2026yleable.GradientTextView)");
      startColor =
          styledAttributes.getColor(1, 0);
      endColor = styledAttributes.getColor(0, 0);
      // The TypedArray is released right after the two reads; reading from it after recycle() is
      // not allowed.
      styledAttributes.recycle();
    }
  }

  public final void applyGradient() {
    // Because 0 is both the default and fully transparent black, a view without both attributes
    // keeps its plain text color.
    if (startColor != 0 && endColor != 0) {
      float[] position = getTextPosition();
      // y is 0 at both ends, so the gradient runs purely left to right; CLAMP keeps startColor
      // left of the text and endColor right of it.
      LinearGradient linearGradient =
          new LinearGradient((float) position[0], 0f, position[1],
              0f, new int[] { startColor, endColor }, null,
              Shader.TileMode.CLAMP);
      getPaint().setShader(linearGradient);
    }
  }
}
