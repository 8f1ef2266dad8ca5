/*
 * Renders one product package tile from a ProductItemData. Every constructor calls initView, which
 * inflates the layout and caches its child views, so bindData can only run after construction.
 * bindData fills the name, icon, background colour and either a monthly points price or the
 * keyword text, depending on isGuangDiantong. It also stores the item and the computed pointMonth
 * for callers. zoomOut and zoomIn show and hide the keyword text before handing over to the
 * superclass.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.ProductItemData;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.ImageUtility;

import java.util.ArrayList;

public class ProductPakageView extends CommonCustomView{
    private final String TAG = "ATV_ProductPakageView";
    private TextView productNameView;
    private TextView pointView;
    private TextView keywordsView;
    private RelativeLayout contentContainer;
    private ProductItemData itemData;
    /**
     * Monthly points shown in the price label; it stays 0 until bindData runs with isGuangDiantong
     * set and a non-empty price list.
     */
    private int pointMonth = 0;

    public ProductPakageView(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        initView(mContext, null);
    }

    public ProductPakageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView(context, attrs);
    }

    public ProductPakageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView(context, attrs);
    }


    /**
     * The layout is inflated with a null parent, so its root gets no layout params from the XML;
     * addView supplies MATCH_PARENT params instead. Clipping is turned off on this view so
     * children can draw past its bounds.
     */
    private void initView(Context context, Object attrs) {

        View convertView = LayoutInflater.from(context).inflate(R.layout.order_item_view_layout, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentImageView = (ImageView) convertView.findViewById(R.id.theme_icon_view);
        productNameView = (TextView) convertView.findViewById(R.id.theme_package_name);
        pointView = (TextView) convertView.findViewById(R.id.theme_package_point);
        keywordsView = (TextView) convertView.findViewById(R.id.product_keywords);
        mFocusImage = (ImageView) convertView.findViewById(R.id.item_bg_focus);
        contentContainer = (RelativeLayout) convertView.findViewById(R.id.item_content_container);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        CommonUtility.setGenericMotionListener(this);
        setHoverListener(convertView);
        addView(convertView, params);
    }

    /**
     * Product ID "2" gets the larger icon size and top margin from resources, centred at the top;
     * the iconSize and iconTopMargin read first are not applied here.
     */
    public void bindData(ProductItemData itemData, boolean isGuangDiantong){

        float iconSize = getResources().getDimension(R.dimen.order_package_item_icon);
        float iconTopMargin = getResources().getDimension(R.dimen.order_package_item_icon_top);

        if("2".equals(itemData.getProductID())){
            int bigIconSize = (int) getResources().getDimension(R.dimen.order_package_item_big_icon);
            int bigIconTopMargin = (int) getResources().getDimension(R.dimen.order_package_item_big_icon_top);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bigIconSize, bigIconSize);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin = bigIconTopMargin;
            mContentImageView.setLayoutParams(layoutParams);
        }
        productNameView.setText(itemData.getProductName());
        if(isGuangDiantong){
            ArrayList<ProductPriceData> priceList = itemData.getPriceList();
            if (priceList.size() > 0){
                // The first price whose period is "30" wins, and its newPrice is multiplied by 100
                // before conversion to an int.
                for(int i = 0; i < priceList.size(); i ++) {
                    if("30".equals(priceList.get(i).getItemPeriod())) {
                        pointMonth = CommonUtility.toInteger(priceList.get(i).getNewPrice() * 100);
                        break;
                    }
                }
                // Example: a list with periods "90" and "365" and no "30" leaves pointMonth at 0,
                // so the first entry's price is converted and then multiplied by 100.
                if(pointMonth == 0) { // 如果没有月套餐，则取第一个价格
                    pointMonth = CommonUtility.toInteger(itemData.getPriceList().get(0).getNewPrice()) * 100; // 积分为价格的100倍
                }
            }

            pointView.setText("兑换价格：" + pointMonth + "分/月");
            productNameView.setAlpha(0.8f);
            pointView.setVisibility(VISIBLE);
        }else {
            // The keywords start out GONE here; only zoomOut makes them visible.
            keywordsView.setText(itemData.getKeyWords());
            keywordsView.setVisibility(GONE);
        }

        // The container background must be a GradientDrawable or this cast throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable)contentContainer.getBackground();
        // The icon index is the numeric product ID minus 2, so ID "2" uses index 0 and ID "5" uses
        // index 3. A non-numeric ID throws NumberFormatException from Integer.parseInt, and an ID
        // below 2 gives a negative index.
        mContentImageView.setImageResource(ImageUtility.topicIocnDrawables[(Integer.parseInt(itemData.getProductID()) - 2)]);
        // bgColor is expected as hex digits without the leading "#", for example "FF8800".
        // Color.parseColor throws IllegalArgumentException on anything it cannot parse.
        drawable.setColor(Color.parseColor("#" + itemData.getBgColor()));

        // The tag holds the product ID as a String.
        setTag(itemData.getProductID());
        this.itemData = itemData;
    }

    @Override
    public void zoomOut() {
        // The visibility change is followed by a re-layout request so the shown keywords are
        // measured before the superclass runs.
        keywordsView.setVisibility(View.VISIBLE);
        keywordsView.invalidate();
        keywordsView.requestLayout();
        keywordsView.setSelected(false);
        super.zoomOut();
    }

    @Override
    public void zoomIn() {
        keywordsView.setSelected(false);
        keywordsView.setVisibility(View.INVISIBLE);
        super.zoomIn();
    }

    public ProductItemData getItemData() {
        return itemData;
    }

    public void setItemData(ProductItemData itemData) {
        this.itemData = itemData;
    }

    public int getPointMonth() {
        return pointMonth;
    }

    public void setPointMonth(int pointMonth) {
        this.pointMonth = pointMonth;
    }
}
