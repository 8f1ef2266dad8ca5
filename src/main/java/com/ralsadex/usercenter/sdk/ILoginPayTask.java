package com.ralsadex.usercenter.sdk;

/**
 * 供游戏sdk使用的接口
 *
 */
public interface ILoginPayTask {
	/**
	 * 用户查询接口
	 * @param mcode 用户米码（目前必选是“TLC”和“other”）   e.g.:UserInfo user = ILoginPayTask.isUserLogin("TLC");
	 * @return UserInfo 如果返回成功，且UserInfo.defaultUserIconBitmapArray != null ,则把defaultUserIconBitmapArray 转化未Bitmap来使用  e.g.:用getBitmap(user.defaultUserIconBitmapArray)
	 */
	public UserInfo isUserLogin(String mcode);
	
	/**
	 * 用户登录接口
	 * @param mcode 要登录的用户米码（目前必选是“TLC”和“other”）  e.g.: isUserLogin("TCL")
	 * @param bindNeedShowWhenTimeout 当用户登录过期后，是否需要展示登录页面，TRUE代表展示，FALSE代表不展示
	 * @param userLoginListener 用户登录接口的监听器
	 */
	public void userLogin(String mcode,Boolean bindNeedShowWhenTimeout,ILoginListener userLoginListener);
	
	
	/**
	 * 查询用户的 状态
	 *           e.g.: 
	 *           ILoginPayTask.getUserState("TCL");
	 * @param mcode 要查询的用户米码（目前必选是“TLC”和“other”）
	 * @return  0: MSGStatus.MSG_OK				成功
	 * 			-1: MSGStatus.MSG_FAIL  		失败
	 *   		-2:  MSGStatus.MSG_NET_FAIL    	网络失败
	 */
	public int getUserState(String mcode);

	/**
	 * 查询当前用户的资料
	 * @param mcode 要查询的用户米码（目前必选是“TLC”和“other”）
	 * @return UserInfo     e.g.:   
	 *                     UserInfo user=ILoginPayTask.getUserDetail("TCL");
	 *                     if(user!=null){
	 *                     	UserName= user.userName;           //用户名
	 *                     	PhotoSmall=user.usericonSmallUrl;  //用户头像小图
	 *                     	PhotoBig= user.usericonBigUrl;     //用户头像大图
	 *                     	BalanceValue=user.balanceValue;    //用户米币数
				UnreadMsgValue= user.unreadMessageValue;     //未读消息数
				IntegralValue= user.integralValue;           //总消费
				Level= user.levelValue;                      //等级
				BalanceUrl=  user.balanceUrl;                 //余额跳转URL
				MessageUrl= user.messageUrl;                  //消息跳转URL
				}
	 */
	public UserInfo getUserDetail(String mcode);
	
	/**
	 * 获取当前用户收货地址
	 * @param getAddressListener 获取收货地址的监听器
	 */
	public void getDeliveryAddress(IAddressListener getAddressListener);
	
	/**
	 * 编辑当前用户收货地址
	 * @param editAddressListener 编辑收货地址的监听器
	 */
	public void editDeliveryAddress(IAddressListener editAddressListener);

	/**
	 * 根据OutGamerID调用U盟支付方法

	 * @param loginListener 调用U盟支付的监听器 
	 * @param tradeInfo 交易信息    e.g:TradeInfo tradeInfo = new TradeInfo();   [  Product_name:产品名称]  [  Product_id:产品id]
	 *													    tradeInfo.setProduct_name("pos");  //所有字段必填	                   			   [  product_desc:产品描述]	    [    		 [  Appstore_pkgname:应用包名]         [  out_trade_no:商户订单号]
	 *                                                      tradeInfo.setProduct_id("201501160065232368"); 	tradeInfo.setProduct_desc("pos desc");					tradeInfo.setAppstore_pkgname("com.syvivel.leisureTime"); 	  tradeInfo.setOut_trade_no("23061hyt1421045196JXP2430V1");
	 *                                                      [  TIME_EXPIRE:过期时间是可选字段     1h=1小时,1d=1天]                                             [  amount:该支付方式下，用户需要支付的总金额，单位为分       ]
	 *                                                      tradeInfo.setTime_expire("1h");									 tradeInfo.setAmount("1");   //最低下单金额为1分，只支持整数
	 *                                                      [ Notify_url:第三方服务器通知地址                                                                               ]
	 *                                                      tradeInfo.setNotify_url("http://203.0.113.10:8084/app/jsp/pay/return_pay.jsp");
	 *                                                      
	 *                                                       [ Gamer_ID:防诈骗：角色id          备注：如果需要支持防诈骗，则必填   子渠道卖家     不填全从U盟取值，填写以参数角值为准]
     *														 tradeInfo.setGamer_ID("2536027");
	 * @param user 调用U盟支付的用户信息 e.g.:  UserInfo user = ILoginPayTask.isUserLogin("other");
	 *                                   String gamerId = "123";   //这个gamerId需要游戏传过来
	 *                                   if ( isUserLogin("other")== null || gamerId == null || ()) {
	 *                                    		ILoginPayTask.userLogin("other",true/false, listener);  //listener是用户登录接口的监听器
	 *                                   } else {
	 *                                    		ILoginPayTask1.userPay(OutGamerID, tradeInfo);  //根据OutGamerID调用U盟支付方法
	 *                                   }
	 */
	public void userPay(IPayListener loginListener, TradeInfo tradeInfo, UserInfo user);

	/**
	 * 根据OutGamerID调用U盟支付"支付宝"方法
	 * @param loginListener 调用U盟支付的监听器 
	 * @param tradeInfo 交易信息  如果要支持防诈骗，则余额字段Gamer_ID请务必要填写
	 * @param user 调用U盟支付的用户信息
	 * @param payType 如果是支付宝，请填写alipay 如果支付宝支付失败会跳入正常支付模块的Activity
	 */
	public void userPayDirect(IPayListener loginListener, TradeInfo tradeInfo, UserInfo user, String payType);
}
