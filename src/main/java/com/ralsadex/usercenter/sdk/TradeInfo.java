/*
 * Holds the fields of a single payment order as a mutable bean: the app, the merchant, the
 * product, the amount, the notify address and the expiry. Each field has a plain getter and
 * setter, named after the field with a lowercase get or set prefix. Nothing is validated or
 * derived, so unset strings stay null and the amount stays 0.
 */
package com.ralsadex.usercenter.sdk;

public class TradeInfo {

	private String request_id;			//用于唯一标识每一次支付请求
	private String app_no;  	 	    //应用ID
	private String app_pkgname;         //第三方调用该SDK的应用包名
	private String out_trade_no;		//商户订单号
	private String order_time;			//订单时间
	private String currency;			//CNY/USD
	private String product_name;		//产品名称
	private String product_id;	    	//产品id
	private String product_desc;    	//产品描述
	/**
	 * This is the only numeric order field; it is an int, so it holds whole values only and is 0
	 * until set.
	 */
	private int    total_amount;		//总金额
	private String notify_url;			//通知地址
	/**
	 * This is the one field with a preset value. An order built without settime_expire still
	 * carries "8", and it is stored as a string, not a number.
	 */
	private String time_expire = "8";	//订单过期时间
	private String merchant_code;       //商户号
	private String thirduser_params;    //用于透传的第三方参数

	/**
	 * The flag starts false and is read and written through getCreditPayFlag and setCreditPayFlag,
	 * whose names differ from the field name.
	 */
	private boolean creditPayDismissFlag = false;
	
	public String getrequest_id() {
		return request_id;
	}
	public void setrequest_id(String request_id) {
		this.request_id = request_id;
	}
	public String getapp_no() {
		return app_no;
	}
	public void setapp_no(String app_no) {
		this.app_no = app_no;
	}
	public String getapp_pkgname() {
		return app_pkgname;
	}
	public void setapp_pkgname(String app_pkgname) {
		this.app_pkgname = app_pkgname;
	}
	public String getout_trade_no() {
		return out_trade_no;
	}
	public void setout_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}
	public String getorder_time() {
		return order_time;
	}
	public void setorder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getcurrency() {
		return currency;
	}
	public void setcurrency(String currency) {
		this.currency = currency;
	}
	public String getproduct_name() {
		return product_name;
	}
	public void setproduct_name(String product_name) {
		this.product_name = product_name;
	}
	public String getproduct_id() {
		return product_id;
	}
	public void setproduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getproduct_desc() {
		return product_desc;
	}
	public void setproduct_desc(String product_desc) {
		this.product_desc = product_desc;
	}
	public int gettotal_amount() {
		return total_amount;
	}
	public void settotal_amount(int total_amount) {
		this.total_amount = total_amount;
	}
	public String getnotify_url() {
		return notify_url;
	}
	public void setnotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
	public String gettime_expire() {
		return time_expire;
	}
	public void settime_expire(String time_expire) {
		this.time_expire = time_expire;
	}
	public String getmerchant_code() {
		return merchant_code;
	}
	public void setmerchant_code(String merchant_code) {
		this.merchant_code = merchant_code;
	}
	public String getthirduser_params() {
		return thirduser_params;
	}
	public void setthirduser_params(String thirduser_params) {
		this.thirduser_params = thirduser_params;
	}
	public boolean getCreditPayFlag() {

        return this.creditPayDismissFlag;
    }
    public void setCreditPayFlag(boolean flag) {

        this.creditPayDismissFlag = flag;
    }

    /**
     * The backing field mcode is declared after these accessors further down, which Java allows,
     * and it is null until set.
     */
    public String getMcode() {
        return mcode;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    private String mcode;

}
