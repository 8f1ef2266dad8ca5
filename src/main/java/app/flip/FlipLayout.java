/*
 * A FrameLayout that draws its children through a Camera rotation about the vertical axis through
 * its centre, to show a card flipping between a front and a back view. startFlip animates
 * rotationAngle between 0 and 180 through setRotation, which stores the angle and requests a
 * redraw. dispatchDraw then builds the transform and shows only the face that matches the angle.
 * isFlipping blocks a second flip while one is running, and flipListener is told the side and the
 * flipping state when a flip starts and when it ends.
 */
package app.flip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.functions.Function2;

import java.util.Locale;

import kotlin.text.StringsKt;

import kotlin.Unit;

public class FlipLayout extends FrameLayout {
    /**
     * Camera, matrix and value array are reused on every draw so no objects are allocated per
     * frame.
     */
    public Camera camera = new Camera();
    public Matrix matrix = new Matrix();
    public float[] matrixValues = new float[9];
    /**
     * 翻转角度
     */
    public int rotationAngle;
    /**
     * Set in init from the display metrics and used to scale the perspective terms in
     * dispatchDraw.
     */
    public float density = 1;

    //正面view
    public View frontView;
    //反面view
    public View backView;

    /**
     * 是否为翻面中
     */
    public boolean isFlipping = false;

    /**
     * 当前是否是正面
     */
    public boolean isFrontSide = true;
    /**
     * Called with (isFrontSide, isFlipping): (true, true) when a flip starts from the front, then
     * (false, false) when it ends.
     */
    public Function2<? super Boolean, ? super Boolean, Unit> flipListener;

    public FlipLayout(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        // From API 23 only brands whose lowercased name contains "xiaomi" use a software layer;
        // below API 23 every device uses one.
        if (Build.VERSION.SDK_INT >= 23) {
            String brand = Build.BRAND.toLowerCase(Locale.ROOT);
            if (StringsKt.contains(brand, "xiaomi", false)) {
                //小米机型使用软件绘制
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } else {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        density = getResources().getDisplayMetrics().density;
        // Makes the framework run this layout's own drawing, which the flip transform depends on.
        setWillNotDraw(false);
    }

    /**
     * 绘制过程
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // A view with zero width or height is not laid out yet, so nothing is drawn, including the
        // children.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;

        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT);
        }

        if (canvas != null) {
            canvas.save();
        }
        //先执行平移
        camera.save();
        matrix.setTranslate(0, 0);
        //再执行变化
        int currentAngle = rotationAngle;
        // From 90 degrees on, the camera turns by angle minus 180, so the back face is not drawn
        // mirrored: 120 becomes -60, which tilts like 60 seen from the other side.
        if (currentAngle < 90) {
            camera.rotateY(currentAngle);
        } else {
            camera.rotateY(currentAngle - 180);
        }
        camera.getMatrix(matrix);
        camera.restore();

        matrix.getValues(matrixValues);
        // Indices 6 and 7 are the matrix's perspective terms; dividing them by density, such as
        // 3.0, cuts the foreshortening to a third on denser screens.
        matrixValues[6] = matrixValues[6] / density; //调整移动的数值，由于支持不同的density，所以要处理一下
        matrixValues[7] = matrixValues[7] / density; //调整移动的数值
        matrix.setValues(matrixValues);
        //translate都是以当前控件左上角为原点进行的，需要预和后都translate
        matrix.preTranslate(-centerX, -centerY); //以当前控件中心点为中心
        matrix.postTranslate(centerX, centerY);
        if (canvas != null) {
            canvas.setMatrix(matrix);
        }
        // The same 90-degree split as the camera angle picks the face, so the face that is visible
        // always matches the transform.
        if (rotationAngle < 90) {
            if (frontView != null) {
                frontView.setVisibility(View.VISIBLE);
            }
            if (backView != null) {
                backView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (frontView != null) {
                frontView.setVisibility(View.INVISIBLE);
            }
            if (backView != null) {
                backView.setVisibility(View.VISIBLE);
            }
        }
        // Children are drawn through the transformed canvas, and restore then drops the transform
        // for anything drawn after this.
        super.dispatchDraw(canvas);
        if (canvas != null) {
            canvas.restore();
        }
    }

    /**
     * 开始翻转动画
     */
    public void startFlip() {
        // Calls made while a flip is running are ignored rather than queued.
        if (isFlipping) return;
        isFlipping = true;
        if (flipListener != null) {
            flipListener.invoke(isFrontSide, isFlipping);
        }
        // From the front the angle runs 0 to 180, and from the back 180 to 0, so each flip undoes
        // the previous one.
        ValueAnimator animator = ObjectAnimator.ofInt(isFrontSide ? new int[]{0, 180} : new int[]{180, 0});
        animator.setDuration(1000);
        animator.addUpdateListener(it -> {
            // The last frame applies the end angle, then toggles the side and clears the
            // listeners.
            if (it.getAnimatedFraction() == 1.0f) {
                setRotation(Integer.parseInt(it.getAnimatedValue().toString()));
                isFrontSide = !isFrontSide;
                isFlipping = false;
                if (flipListener != null) {
                    flipListener.invoke(isFrontSide, isFlipping);
                }
                // Removing the update listener after the last frame keeps a late callback from
                // toggling the side a second time.
                animator.removeAllUpdateListeners();
            } else {
                setRotation(Integer.parseInt(it.getAnimatedValue().toString()));
            }
        });
        animator.start();
    }

    /**
     * Does nothing when the back is showing, so it can only turn the card from front to back.
     */
    public void flipIfFrontSide() {
        if (isFrontSide) {
            startFlip();
        }
    }

    /**
     * 主动设置旋转角度
     */
    public void setRotation(int angle) {
        // Takes an int, so it overloads View.setRotation(float) instead of replacing it and leaves
        // the view's own rotation property alone; postInvalidate lets the animator callback
        // request a redraw.
        rotationAngle = angle;
        postInvalidate();
    }

    public void setBackView(View backView) {
        this.backView = backView;
    }

    public void setFrontView(View frontView) {
        this.frontView = frontView;
    }

    public View getBackView() {
        return backView;
    }

    public View getFrontView() {
        return frontView;
    }

    /**
     * True while the front face is the resting side, and it only changes when a flip ends.
     */
    public boolean getCardSides() {
        return isFrontSide;
    }

    public void setOnFlippingListener(Function2<? super Boolean, ? super Boolean, Unit> listener) {
        flipListener = listener;
    }
}
