/*
 * Holds one price option of a product: period, old and new price, sale text, label and product id.
 * ProductListData fills it from one "price_array" entry.
 */
package com.selrito.androidtv.entity;

public class ProductPriceData {
    private String itemPeriod;
    private double oldPrice;
    private double newPrice;
    private String saleDesc;
    /**
     * Set only when the semicolon-separated "product_id" list has an entry at this option's index;
     * otherwise it stays null.
     */
    private String productID;
    private String label;

    public ProductPriceData() {
        super();
    }

    public double getNewPrice() { return newPrice; }

    public void setNewPrice(final double _newprice) { this.newPrice = _newprice; }

    public double getOldPrice() { return oldPrice; }

    public void setOldPrice(final double _oldPrice) { this.oldPrice = _oldPrice; }

    public String getItemPeriod() { return itemPeriod; }

    public void setItemPeriod(final String _itemPeriod) { this.itemPeriod = _itemPeriod; }

    public String getProductID() {  return productID;  }
    public void setProductID(final String _proID) {this.productID = _proID; }

    public String getSaleDesc() {  return saleDesc; }
    public void setSaleDesc(final String _saleDesc) { this.saleDesc = _saleDesc;  }

    public String getLabel() { return label; }
    public void setLabel(final String _label) { this.label = _label; }

}
