// Stand-in for the TCL user-center AIDL interface com.ralsadex.usercenter.aidl.IUserCenterService
// (generated from the vendor's .aidl, not in the tree). Only an in-process binder that implements this
// interface is accepted; the TCL user-center service itself is not present, so TCLConfig never binds.
package com.ralsadex.usercenter.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUserCenterService extends IInterface {
    void addListener(IUserCenterListener listener, String appId) throws RemoteException;
    void userPayAndLogin(String appId, String tradeInfo, String userInfo, String productType) throws RemoteException;

    abstract class Stub {
        /**
         * Generated AIDL code wraps a remote binder in a proxy; here a remote binder gives null.
         */
        public static IUserCenterService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.ralsadex.usercenter.aidl.IUserCenterService");
            return local instanceof IUserCenterService ? (IUserCenterService) local : null;
        }
    }
}
