/*
 * Constants for payment state and for order result codes, with most error codes paired with a
 * Chinese message constant.
 */
package com.letv.tvos.intermodal.pay.model;

public class OrderCode {
	/**
	 * Payment-state values overlap the result codes: CODE_NOT_PAY and CODE_SUCCESS are both 0, and
	 * CODE_HAS_PAY and CODE_COMMON_ERROR are both 1, so a bare number does not show which set it
	 * belongs to.
	 */
	public static final int CODE_NOT_PAY = 0;// 未支付

	public static final int CODE_HAS_PAY = 1;// 已支付

	// 订单信息状态码
	public static final int CODE_SUCCESS = 0;

	/**
	 * Has no matching message constant, unlike the numbered errors.
	 */
	public static final int CODE_ERRORS = -9998;

	public static final int CODE_COMMON_ERROR = 1;// 通用错误

	public static final int CODE_PARAMETER_ERROR = 2;// 参数错误:sku,price和externalProductId不能同时为空

	public static final int CODE_SIGN_ERROR = 3;// 签名错误

	public static final int CODE_MERCHANT_NONE = 4;// 商户不存在

	public static final int CODE_ORDER_PAYED = 5;// 此订单已经支付

	public static final int CODE_ORDER_NONE = 6;// 订单不存在或者已经退款

	/**
	 * Codes 101 and 102 sit apart from the 1 to 6 range, which keeps load failure and cancellation
	 * distinct from the listed order errors.
	 */
	public static final int CODE_DATA_NULL = 101;// 数据加载失败

	public static final int CODE_CANCEL = 102;// 取消支付

	// 订单信息信息
	public static final String MESSAGE_COMMON_ERROR = "通用错误";

	public static final String MESSAGE_PARAMETER_ERROR = "参数错误:sku,price和externalProductId不能同时为空";

	public static final String MESSAGE_SIGN_ERROR = "签名错误";

	public static final String MESSAGE_MERCHANT_NONE = "商户号不存在";

	public static final String MESSAGE_ORDER_PAYED = "此订单已经支付";

	public static final String MESSAGE_DATA_NULL = "数据加载失败";

	public static final String MESSAGE_CANCEL = "取消支付";

	public static final String MESSAGE_ORDER_NONE = "订单不存在或者已经退款";
}
