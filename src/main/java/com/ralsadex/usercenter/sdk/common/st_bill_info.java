/*
 * Describes one bill entry: product name, price, trade time, pay channel, package name, pay status
 * and spend type. All are kept as strings and exposed through getter and setter pairs. It
 * implements Serializable with a fixed serialVersionUID, so instances can be written and read back
 * as Java objects.
 */
package com.ralsadex.usercenter.sdk.common;

import java.io.Serializable;

public class st_bill_info implements Serializable
{
    /**
     * Fixed at 1L; if it changes, instances serialized under the old value fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String productName;

    /**
     * The price is a String, so no numeric parsing or rounding happens here.
     */
    private String productPrice;

    private String productOutTradeTime;

    private String payChannel;

    private String pkgName;

    private String payStaus;

    private String spendType;

    public String getProductName()
    {
        return productName;
    }

    public void setProductName(String productName)
    {
        this.productName = productName;
    }

    public String getProductPrice()
    {
        return productPrice;
    }

    public void setProductPrice(String productPrice)
    {
        this.productPrice = productPrice;
    }

    public String getproductOutTradeTime()
    {
        return productOutTradeTime;
    }

    public void setProductOutTradeTime(String productOutTradeTime)
    {
        this.productOutTradeTime = productOutTradeTime;
    }

    public String getPayChannel()
    {
        return payChannel;
    }

    public void setPayChannel(String channel)
    {
        this.payChannel = channel;
    }

    public String getpkgName()
    {
        return pkgName;
    }

    public void setpkgName(String name)
    {
        this.pkgName = name;
    }

    public String getpayStaus()
    {
        return payStaus;
    }

    public void setpayStaus(String status)
    {
        this.payStaus = status;
    }

    public String getspendType()
    {
        return spendType;
    }

    public void setspendType(String type)
    {
        this.spendType = type;
    }
}
