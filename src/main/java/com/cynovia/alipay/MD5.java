/*
 * Makes and checks MD5 signatures by appending the key to the text, encoding it with the given
 * charset and hashing it to lowercase hex. sign and verify share getContentBytes and getMd5, and
 * verify compares the recomputed hex with the one it is given.
 */
package com.cynovia.alipay;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 
* 功能：MD5签名类 
*详细：定义了和支付宝对接中关于MD5数据签名的函数 
*/

public class MD5 {
	/**
	 * 定义了和支付宝对接中关于MD5数据签名的函数 
	 * @param text 要签名的字符串
	 * @param key 密钥
	 * @param input_charset 编码格式
	 * @return 签名结果字符串
	 */
	public static String sign(String text, String key, String input_charset) {
		// The key goes straight after the text with no separator, so text "a=1" and key "k" hash
		// "a=1k".
		text = text + key;
		String sign = getMd5(getContentBytes(text, input_charset));

		return  sign;
	}
	
    /** 
     * MD5计算 
     */  
    public static String getMd5(byte[] data) {  
         MessageDigest md5;  
         byte[] messageDigest;  
         try {  
             md5 = MessageDigest.getInstance("MD5");  
             md5.update(data);  
             messageDigest = md5.digest();  
             StringBuffer hexString = new StringBuffer();  
             String temp;  
             for (int i = 0; i < messageDigest.length; i++) {  
                 // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as
                 // ff; a one-digit value like 0x0A gives "a" and is padded to "0a", so 16 bytes
                 // always yield 32 characters.
                 temp = Integer.toHexString(0xFF & messageDigest[i]);  
                 if (temp.length() == 1) {  
                     temp = "0" + temp;  
                 }  
                 hexString.append(temp);  
             }  
             return hexString.toString();  
         } catch (NoSuchAlgorithmException e) {  
             e.printStackTrace();  
         }  
         // Reached only when no MD5 provider is available.
         return null;  
    } 	

	/**
	 * 验签名
	 * @param text
	 * @param sign
	 * @param key
	 * @param input_charset
	 * @return
	 */
	public static boolean verify(String text, String sign, String key, String input_charset) {
		text = text + key;
		String mysign = getMd5(getContentBytes(text, input_charset));

		// The comparison is case-sensitive, so an uppercase hex signature does not match.
		if(mysign.equals(sign)) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/** 
	 * @param content 
	 * @param charset 
	 * @return 
	 * @throws RuntimeException 编码集不支持时
	 */  
	private static byte[] getContentBytes(String content, String charset) {  
		// A null or empty charset uses the platform default; an unsupported charset becomes an
		// unchecked RuntimeException.
		if (charset == null || "".equals(charset)) {  
			return content.getBytes();  
		}  
		try {  
			return content.getBytes(charset);  
		} catch (UnsupportedEncodingException e) {  
			throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);  
		}  
	} 
}
