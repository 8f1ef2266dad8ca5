// Stand-in for the Lenovo STV pay SDK's answer bean com.lenovo.stv.payment.models.LepayData (the pay QR
// code addresses the pay server returns).
package com.lenovo.stv.payment.models;

public class LepayData {
    public String qrCodeUrlAli;
    public String qrCodeUrlWebchat;
}
