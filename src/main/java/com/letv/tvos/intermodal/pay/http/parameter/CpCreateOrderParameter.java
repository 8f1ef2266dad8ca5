/*
 * Extends the common order parameters with product details, an external order id and a signature,
 * all supplied by the caller. Its combineParams first takes the parent's result, which already
 * holds the sign, user, device, quantity and expiry fields. It then adds each product field only
 * when that field is non-empty. The product image is the only field set after construction,
 * through setProductImg.
 */
package com.letv.tvos.intermodal.pay.http.parameter;

import com.letv.core.utils.StringUtils;
import com.letv.coresdk.http.impl.LetvBaseParameter;

public class CpCreateOrderParameter extends CommonCreateOrderParameter {
    private static final long serialVersionUID = 3834540408700058014L;

    private String productId;

    private String productName;

    private String productPrice;

    private String productImg;

    private String orderId;

    /**
     * Wire names differ from the field names: productId is sent as externalProductId, orderId as
     * externalOrderId and productPrice as price.
     */
    private static final String PRODUCT_PRICE = "price";

    private static final String PRODUCT_ID = "externalProductId";

    private static final String PRODUCT_IMG = "productImg";

    private static final String PRODUCT_NAME = "productName";

    private static final String ORDER_ID = "externalOrderId";

    /**
     * Any of these strings may be null or empty; such values are left out of the combined
     * parameters rather than rejected.
     */
    public CpCreateOrderParameter(String productId, String productName, String productPrice, String orderId, String sign) {
        this.productId = productId;
        this.productName = productName;
        this.productPrice = productPrice;
        this.orderId = orderId;
        // Stored on the base class, where combineBaseParams copies it under the sign key.
        this.setSign(sign);
    }

    @Override
    public LetvBaseParameter combineParams() {
        // The parent's object is extended and returned, so the product keys sit alongside appKey,
        // skuCnt and the other common keys.
        LetvBaseParameter letvBaseParameter = super.combineParams();

        if (!StringUtils.equalsNull(getProductId())){
            letvBaseParameter.put(PRODUCT_ID, getProductId());
        }

        if (!StringUtils.equalsNull(getProductName())){
            letvBaseParameter.put(PRODUCT_NAME, getProductName());
        }

        if (!StringUtils.equalsNull(getProductPrice())){
            letvBaseParameter.put(PRODUCT_PRICE, getProductPrice());
        }

        // Stays absent unless setProductImg was called with a non-empty value, since the
        // constructor does not take an image.
        if (!StringUtils.equalsNull(getProductImg())){
            letvBaseParameter.put(PRODUCT_IMG, getProductImg());
        }

        if (!StringUtils.equalsNull(getOrderId())){
            letvBaseParameter.put(ORDER_ID, getOrderId());
        }
        
        return letvBaseParameter;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductImg() {
        return productImg;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

}
