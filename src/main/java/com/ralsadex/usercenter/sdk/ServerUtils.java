/*
 * Resolves the certificate folder under the JVM working directory and creates RSASign objects,
 * each pairing one .p12 name from ServerConstants with its password.
 */
package com.ralsadex.usercenter.sdk;

import android.content.Context;

import java.io.File;

/**
 * 服务器常用的工具类
 */
public class ServerUtils
{

	/**
	 * 获取跟路径
	 * 
	 * @return 当前工作目录
	 */
	public static String getCurProjectPath()
	{
		return System.getProperty("user.dir");
	}

	/**
	 * 获取证书的文件夹
	 * 
	 * @return 当前工作目录下的证书文件夹路径，以分隔符结尾
	 */
	public static String getCurCertPath()
	{
		// With user.dir "/x" and separator "/", this gives "/x/cert/"; the trailing separator lets
		// a file name follow directly.
		return System.getProperty("user.dir") + File.separator + ServerConstants.CERT + File.separator;
	}

	/**
	 * 创建使用睿和通商户证书做RSA签名的工具对象
	 */
	public static RSASign getRSASignObject(Context context)
	{
		RSASign lRsaSign = new RSASign(ServerConstants.P12FILE1, context, ServerConstants.MERCHANT_CERT_PWD_HYT);
		return lRsaSign;
	}

	/**
	 * 创建使用天猫云屏证书做RSA签名的工具对象
	 */
	public static RSASign getRSASignObjectOfTCloud(Context context)
	{
		RSASign lRsaSign = new RSASign(ServerConstants.P12FILE2, context, ServerConstants.MERCHANT_CERT_PWD_TCLOUD);
		return lRsaSign;
	}
}
