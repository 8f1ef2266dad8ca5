/*
 * Holds the partner ID, private key and notify URL as static values that the payment code reads
 * through getters; the URL is built from HttpURL.SERVER_URL when the class loads.
 */
package com.cynovia.alipay;

import com.selrito.androidtv.util.HttpURL;

public class Config {
    
    private static String partner = "PARTNER_ID_PLACEHOLDER";
    private static String partnerNotifyUrl = HttpURL.SERVER_URL+"orderServlet?method=notify_ali";
    private static String prikey = "PRIVATE_KEY_PLACEHOLDER";
    
    public static String getPartner()
    {
    	return partner;
    }
    public static String getPartnerNotifyUrl()
    {
    	return partnerNotifyUrl;
    }
    public static String getPrikey()
	{
		return prikey;
		
	}
}
