/*
 * Parses a product catalogue reply that also carries session data. paserjson first stores the
 * common result, device id, last order type, token, user id, anonymity flag and balance, whatever
 * the return code, and pushes the device id and available points into AppContext. Only when the
 * code is 0 does it read "product_list", turning each entry into a ProductItemData whose price
 * options come from "price_array". A semicolon-separated "product_id" string is split and paired
 * by index with those price entries. Any exception is printed and the list from an earlier parse
 * is kept.
 */
package com.selrito.androidtv.entity;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.util.JsonData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListData extends CommonEntity {
    private ArrayList<ProductItemData> productList = new ArrayList<>();

    private int deviceID;
    private int LastPayType;

    private String token;
    private String userID;
    private int isAnon;
    private double userBalance;

    /**
     * Fallback background colour for products that send no "bg_color".
     */
    private static final String  DEFAULT_COLOR =  "FF9B2F";
    public ProductListData() {
        super();
    }

    @Override public ProductListData paserjson(JSONObject jsonObject) {
        try{
            setCommonResult(jsonObject);
             setDeviceID(JsonData.getInt(jsonObject, "device_id", 0));
             // Read a second time so the global device id matches the field set on the line above.
             AppContext.setUserDeviceID(JsonData.getInt(jsonObject, "device_id", 0));
             setLastPayType(JsonData.getInt(jsonObject, "last_order_type", 0));
             setToken(JsonData.getString(jsonObject, "token", null));
             setUserID(JsonData.getString(jsonObject, "user_id", null));
             setIsAnon(JsonData.getInt(jsonObject, "is_anon", 0));
             setUserBalance(JsonData.getDouble(jsonObject, "balance", 0.0) );

           // Checks the anonymity state held by AppContext, not the "is_anon" value parsed just
           // above, so the order in which that global is updated decides which branch runs.
           if(    AppContext.isAnon()) {
               AppContext.setAvailablePoints(0);
           } else {
               AppContext.setAvailablePoints(JsonData.getInt(jsonObject, "available_points", 0));
           }

             JSONArray plist = new JSONArray();
            // On a nonzero code plist stays the empty array made above and an empty product list
            // is stored.
            if(getReturnCode()==0) {  plist =  JsonData.getJSONArray(jsonObject, "product_list");}
            ArrayList<ProductItemData> items =  new ArrayList<>();
            if(plist != null){
                  for(int i = 0; i< plist.length(); i++){
                            JSONObject productItem = (JSONObject)plist.get(i);
                            ProductItemData productItemData = new ProductItemData();
                            productItemData.setBgColor(JsonData.getString(productItem, "bg_color", DEFAULT_COLOR));
                            productItemData.setKeyWords(JsonData.getString(productItem, "key_words", ""));
                            // When the key is absent setDescription is not called, so the item
                            // keeps whatever ProductItemData starts with.
                            if(productItem.has("description") ) {
                                 String descTxt = JsonData.getString(productItem, "description",null);
                                 if(descTxt != null) {
                                        // Turns HTML line breaks into newlines, e.g. "Fast<br>HD"
                                        // becomes "Fast" and "HD" on two lines.
                                        descTxt =descTxt.replace("<br>", "\n");
                                 }
                                 productItemData.setDescription(descTxt);
                             }
                            productItemData.setPriceNew(JsonData.getString(productItem, "price_new", null));
                            productItemData.setProductID(JsonData.getString(productItem, "id", null));
                            productItemData.setProductName(JsonData.getString(productItem, "name", null));
                            productItemData.setTime(JsonData.getString(productItem, "time", null));
                            String[] productIDs =null;
                            String profduct_str = JsonData.getString(productItem, "product_id", null);
                            // A blank or missing string leaves productIDs null, so no price entry
                            // gets a product id; "a;b" splits into ["a", "b"], and trailing empty
                            // parts such as in "a;b;" are dropped by split.
                            if(profduct_str != null && profduct_str.trim().length() > 0 ) {
                                productIDs = profduct_str.split(";");
                            }
                            JSONArray priceList = new JSONArray();
                            priceList =  JsonData.getJSONArray(productItem, "price_array");
                            // Without a "price_array" setPriceList is never called, so the item
                            // keeps its initial price list.
                            if(priceList !=null) {
                                ArrayList<ProductPriceData> productPriceDatas = new ArrayList<>();
                                for(int k = 0; k<priceList.length(); k++) {
                                    JSONObject productPrice  = (JSONObject)priceList.get(k);
                                    ProductPriceData productPriceData = new ProductPriceData();
                                    // Pairs ids and prices by position: with ids ["a", "b"] and
                                    // three prices, prices 0 and 1 get "a" and "b", and price 2
                                    // keeps a null product id.
                                    if(productIDs != null && productIDs.length >= k+1) {
                                            productPriceData.setProductID(productIDs[k]);
                                    }
                                    productPriceData.setItemPeriod(JsonData.getString(productPrice, "time", null));
                                    productPriceData.setNewPrice(JsonData.getDouble(productPrice, "new_price", 0.0));
                                    productPriceData.setOldPrice(JsonData.getDouble(productPrice, "old_price", 0.00));
                                    productPriceData.setSaleDesc(JsonData.getString(productPrice, "sale_description", null));
                                    // Falls back to an empty string rather than null, so callers
                                    // can display it without a null check.
                                    productPriceData.setLabel(JsonData.getString(productPrice, "label", ""));
                                    productPriceDatas.add(productPriceData);
                                }
                                productItemData.setPriceList(productPriceDatas);
                            }
                            items.add(productItemData);
                  }
            }
            // Swaps in the new list whole, dropping products from any earlier parse.
            setProductList(items);
      	}catch(Exception ex) { ex.printStackTrace();}
        return this;
    }

    public ArrayList<ProductItemData> getProductList() { return productList; }

    public void setProductList(ArrayList<ProductItemData> productList) { this.productList = productList; }

    public int getDeviceID() { return deviceID; }

    public void setDeviceID(int deviceID) { this.deviceID = deviceID; }

    public int getLastPayType() { return LastPayType; }

    public void setLastPayType(int lastPayType) { LastPayType = lastPayType; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getUserID() { return userID; }

    public void setUserID(String userID) { this.userID = userID; }

    public int getIsAnon() { return isAnon; }

    public void setIsAnon(int isAnon) { this.isAnon = isAnon; }

    public double getUserBalance() {return userBalance; }

    public void setUserBalance(final double _userBalancevoid) {this.userBalance = _userBalancevoid; }
}
