package com.ralsadex.usercenter.sdk;

/**
 * Result codes; the comments give each one's meaning. Codes 4xxx mark failures and 1xxx mark
 * success or UI events.
 */
public interface Const
{
	int checkSigFailed = 4011;// 校验key失败
	int payFaild = 4010;// 第三方支付失败
	int creditPayFailed = 4008;// 租机宝消费支付失败
	int resetPasswordError = 4009;// 创建新的密码失败
	int getUserPersonInfoError = 4005;// 获取个人信息失败
	int autoLogInError = 4004;// 自动登录失败
	int userLogInError = 4003;// 用户登录失败
	int userRegisterError = 4002;// 用户注册失败
	int verifyCodeError = 4001;// 获取验证码失败
	int phoneIsNotRegistError = 4013;//该手机号还未注册
	int phoneIsRegistError = 4012;//该手机号已注册

	int loginTCloudFailed = 4007;// 用户登录TCloud失败
	int updateTCloudUserFailed = 4006;// 更新TCloud用户资源信息失败

	int paySuccess = 1012;// 支付消息提示
	int creditPaySuccess = 1017;// 租机宝支付成功
	int resetPasswordSuccess = 1022;// 创建新的密码
	int getInfoSuccess = 1002;// 获取个人信息提示
	int userLogInSuccess = 1003;// 用户登录提示
	int autoLogInSuccess = 1005;// 自动登陆成功

	int updateTCloudUserSuccess = 1013;// 更新TCloud用户资源信息成功
	int loginTCloudSuccess = 1014;// 登入TCloud成功

	int startUserLogin = 1006;// 开始登录
	int getVerifyCode = 1001;// 提示获取验证码

	int userRegisterSuccess = 1007;// 用户注册提示

	int initialWeChatView = 1008;// 微信签约view显示
	int initialAlipayView = 1009;// 支付宝签约view显示

	/**
	 * Mark a QR code being displayed and dismissed; any new code must not reuse one of these
	 * values.
	 */
	int displayQRCode = 1004;
	int dismissQRCode = 1021;
	int wechatQRCodeGet = 1018;//微信二维码链接获取成功
	
	int logOutFinish = 1020;//用户中心主页面销毁

	int updateCreditInfo = 1015;// 更新租机宝信息

	int allCreditRecordSuccess = 1025;//获取租机宝总账单
	int costRecordSuccess = 1024;//获取租机宝消费账单
	int searchRecordSuccess = 1023;//搜索租机宝总账单

	int checkCreditAccessSuccess = 1026;//查询是否授权租机宝
	
	int getCreditStatusSuccess = 1027;//获取授权租机宝状态
	int recentCostSuccess = 1028;//最近的一笔租机宝消费
	int loginGetUserInfoSuccess = 1029;//用户登录通知并获取用户信息通知
	int checkSigSuccess = 1030;//查询是否建立密钥成功
	int getQQQrcodeSuccess = 1031;//获取qq二维码返回值
	int initInfoSuccess = 1016;//初始化界面成功
}
