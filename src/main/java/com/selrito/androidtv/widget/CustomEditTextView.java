/*
 * Extends EditText with focus and validation feedback shown through two ImageViews that the caller
 * supplies. Gaining focus shows the focus image and hides the status image. Losing focus runs
 * isInputCorrect, which shows the status image with an ok icon or an error icon. The validation
 * mode is the value last passed to setInputType, which is stored locally and defaults to 0.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import com.selrito.androidtv.R;

public class CustomEditTextView extends EditText implements TextWatcher {

    /**
     * String.matches needs the whole text to match, so this accepts exactly eleven digits, the
     * first of them a 1.
     */
    public static final String telRegex = "[1]\\d{10}";
    private int inputType = 0x00;

    public CustomEditTextView(Context context) {
        super(context);
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private ImageView focusImage;
    private ImageView tipsImage; // status image

    public void setFocusImage(ImageView image) {
        this.focusImage = image;
    }

    public void setTipsImage(ImageView image) {
        this.tipsImage = image;
    }

    /**
     * The value is kept only as the validation mode that isInputCorrect reads: 0 checks a phone
     * number, 1 checks for four characters, and any other value checks for non-empty text.
     */
    @Override
    public void setInputType(int type) {
        this.inputType = type;
    }

    public void showFocusImage(boolean focus) {
        if (focusImage != null) {
            focusImage.setVisibility(focus ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showFocusImage(focused);
        if (focused) {
            tipsImage.setVisibility(GONE);
        } else {
            isInputCorrect();
        }
    }

    /**
     * The status image is made visible before any check, so every call leaves it shown. In mode 1,
     * "123" shows the error icon and returns false, while "1234" shows the ok icon and returns
     * true.
     */
    public boolean isInputCorrect() {
        tipsImage.setVisibility(VISIBLE);
        switch (inputType) {
            case 0x00:
                if (!this.getText().toString().matches(telRegex) || this.getText().toString().length() != 11) {
                    tipsImage.setImageResource(R.drawable.login_error_notify);
                    return false;
                }
                tipsImage.setImageResource(R.drawable.input_format_ok);
                break;
            case 0x01:
                if (this.getText().toString().length() != 4) {
                    tipsImage.setImageResource(R.drawable.login_error_notify);
                    return false;
                }
                tipsImage.setImageResource(R.drawable.input_format_ok);
                break;
            // Any mode other than 0 or 1 accepts any non-empty text, even a single space.
            default:
                if (this.getText().toString().length() <= 0) {
                    tipsImage.setImageResource(R.drawable.login_error_notify);
                    return false;
                }
                tipsImage.setImageResource(R.drawable.input_format_ok);
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
