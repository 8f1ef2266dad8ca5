package com.ralsadex.usercenter.sdk;

/**
 * onQRCodeSuccess receives only the payqrcode field of the map described below, as one string; no
 * other field reaches the caller through this interface.
 */
public interface IPayListener {
	/**
	 * 用户支付失败
	 * @param msg
	 */
	public void onTradeFail(String msg);
	/**
	 * 用户支付成功
	 *
	 */
	public void onTradeSuccess();
	/**
	 * 支付二维码信息返回成功
	 * @param retMap = { 
							"totalamount" = X,
							"productname" = X,
							"productid" = X,
							"paychannel" = 4,
							"payqrcode" = <qrcode>,
							"outputmessage" = [OK],
							"productdesc" = X,
							"moduleid" = M001,
							"curtimemill" = 1421142391347,
							"outputcode" = [0],
							"partnerid" = P001,
							"outgamerid" = X,
							"clienttype" = MID_SUNG_Q690T_L_Cmmcc_00_COM_VN_WB,
							"partnersign" = ComLab_JavaDemo_Sign1,
							"subject" = X,
							"otheramount" = 0]
	 *      
	 *      其中二维码字段为    "payqrcode" = <qrcode>,
	 */
	public void onQRCodeSuccess(String qrcode);
	/**
	 * 支付二维码信息返回失败
	 * @param msg
	 */
	public void onQRCodeFail(String msg);

}
