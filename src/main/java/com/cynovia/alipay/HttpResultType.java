/*
 * Names two kinds of HTTP result content: text or raw bytes.
 */
package com.cynovia.alipay;

/** 
 * http请求返回的结果内容类型 
 *  
 *  
 */  
public enum HttpResultType {  
    STRING, BYTES;  
}
