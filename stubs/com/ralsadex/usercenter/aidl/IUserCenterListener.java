// Stand-in for the TCL user-center AIDL interface com.ralsadex.usercenter.aidl.IUserCenterListener
// (generated from the vendor's .aidl, which is not in the tree): the callbacks TCLConfig implements.
package com.ralsadex.usercenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUserCenterListener extends IInterface {
    void isUserLogin(boolean isLogin) throws RemoteException;
    void onAutoLoginFail() throws RemoteException;
    void onAutoLoginSuccess(String token) throws RemoteException;
    void onGetAddressFail(String reason) throws RemoteException;
    void onGetAddressSuccess(String list) throws RemoteException;
    void onLoginFail() throws RemoteException;
    void onLoginSuccess() throws RemoteException;
    void onLogoutFail() throws RemoteException;
    void onLogoutSuccess() throws RemoteException;
    void onMemberExpires(String info) throws RemoteException;
    void onPayFail(String reason, String payType, String tradeNo) throws RemoteException;
    void onPayQRCodeFail(String reason, String payType, String tradeNo) throws RemoteException;
    void onPayQRCodeSuccess(String qrUrl, String payType, String tradeNo) throws RemoteException;
    void onPaySuccess(String payType, String tradeNo) throws RemoteException;
    void userDetail(String info) throws RemoteException;

    /**
     * Generated AIDL stubs attach their descriptor and unpack calls in onTransact; this one does
     * neither, so calls through the binder reach no method.
     */
    abstract class Stub extends Binder implements IUserCenterListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
