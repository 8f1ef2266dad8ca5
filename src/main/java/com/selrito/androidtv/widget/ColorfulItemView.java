/*
 * Builds a colored tile from XML attributes. init reads text, description, background and icon
 * from the colorfulItemView styleable, inflates the tile layout and applies those values to its
 * children. Each constructor runs init, and the code-only constructor passes null attrs, so every
 * attribute falls back to its default. After construction, setItemText and setImageIcon change the
 * label and icon in place.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.R;

public class ColorfulItemView extends CommonCustomView {

    private int backgroundColor;
    private int iconImage;
    private String textString;
    private TextView itemText;
    private TextView descView;
    private String description;
    private RelativeLayout contentContainer;

    public ColorfulItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ColorfulItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColorfulItemView(Context context) {
        super(context);
        init(context, null);
    }

    protected void init(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.colorfulItemView);
        // A missing text or description resolves to the empty string resource.
        textString = context.getString(mTypedArray.getResourceId(R.styleable.colorfulItemView_itemText,R.string.empty_string));
        description = context.getString(mTypedArray.getResourceId(R.styleable.colorfulItemView_description,R.string.empty_string));
        // Background and icon both default to the white color resource. Because the icon id goes
        // to setImageResource, a missing iconImage shows that color as the image.
        backgroundColor = mTypedArray.getResourceId(R.styleable.colorfulItemView_background, R.color.white);
        iconImage = mTypedArray.getResourceId(R.styleable.colorfulItemView_iconImage, R.color.white);

        View view = LayoutInflater.from(context).inflate(R.layout.colorful_item_layout, null);
        contentContainer = (RelativeLayout) view.findViewById(R.id.item_content_container);
        // backgroundColor holds a resource id, not a color value, which is why it goes through
        // setBackgroundResource.
        contentContainer.setBackgroundResource(backgroundColor);
        mFocusImage = (ImageView) view.findViewById(R.id.image_view_focus);
        mContentImageView = (ImageView) view.findViewById(R.id.image_view_icon);
        mContentImageView.setImageResource(iconImage);
        itemText = (TextView) view.findViewById(R.id.item_text);
        itemText.setText(textString);
        descView=(TextView) view.findViewById(R.id.item_description);
        descView.setText(description);
        setHoverListener(view);
        // Unlike the other tiles, this one adds no centering rule, so the inflated view sits at
        // the top-left of this RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        addView(view, params);
    }

    public void setItemText(String textString) {
        itemText.setText(textString);
    }

    /**
     * This reads back the TextView, so it reflects the latest setItemText and not the textString
     * captured at construction.
     */
    public String getItemText() {
        return itemText.getText().toString();
    }


    public void setImageIcon (int icon) {
        mContentImageView.setImageResource(icon);
    }

}
