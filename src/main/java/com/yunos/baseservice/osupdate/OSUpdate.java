/*
 * Wraps a bound update service. The constructor only requests an asynchronous bind; once the
 * connection callback stores the service interface and registers the listener, checkUpdate,
 * download, verify and install forward to it. Before that, after a disconnect, or when a remote
 * call throws, each of those methods returns ERROR instead. destory unregisters the listener and
 * unbinds, using the same connection object this instance bound with.
 */
package com.yunos.baseservice.osupdate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.yunos.osupdate.service.IUpdateService;

public class OSUpdate {
    
    public static final int STATUS_CANCEL = 13;
    
    public static final int STATUS_CHECKING = 1;
    public static final int STATUS_CHECK_OK = 2;
    public static final int STATUS_CHECK_ERROR = 3;
    
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_DOWNLOAD_OK = 5;
    public static final int STATUS_DOWNLOAD_ERROR = 6;
    
    public static final int STATUS_IDLE = 0;
    
    public static final int STATUS_INSTALLING = 10;
    public static final int STATUS_INSTALL_OK = 11;
    public static final int STATUS_INSTALL_ERROR = 12;
    
    public static final int STATUS_VERIFYING = 7;
    public static final int STATUS_VERIFY_OK = 8;
    public static final int STATUS_VERIFY_ERROR = 9;
    
    /**
     * These are result codes. The four forwarding methods produce ERROR themselves; any other code
     * can only come back from the service.
     */
    public static final int OK = 200;
    public static final int ERROR = 201;
    public static final int NO_UPDATE = 202;
    public static final int NETWORK_ERROR = 203;
    public static final int STORAGE_ERROR = 204;
    public static final int SERVICE_BUSY = 500;


    private Context mContext;
    private OsupdateListener mListener;

    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected; every
     * forwarding method checks it first.
     */
    private IUpdateService updateService;

    // 创建ServiceConnection对象
    private ServiceConnection myServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            //             得到Service对象
            updateService = IUpdateService.Stub.asInterface(iBinder);
            try {
                //                将监听器对象传给Service，这样Service就能回调其中的方法了
                updateService.registerListener(null, mListener);
            }
            catch (RemoteException remoteException) {
                // If registration fails, the interface stays stored, so forwarding calls still go
                // through without the listener registered.
                remoteException.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            updateService = null;
        }
    };

    public OSUpdate(Context context, OsupdateListener l) {
        this.mContext = context;
        this.mListener = l;
        // bindService only starts the bind, and the connection arrives later through the callback,
        // so calls made right after construction return ERROR.
        mContext.bindService(new Intent("com.yunos.osupdate.service.UpdateService"),
                myServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public int checkUpdate() {
        if (updateService != null) {
            try {
                return updateService.checkUpdate();
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Reached when the service is not connected or the remote call threw.
        return ERROR;
    }

    public int download() {
        if (updateService != null) {
            try {
                return updateService.download();
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ERROR;
    }

    public int install() {
        if (updateService != null) {
            try {
                return updateService.install();
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        return ERROR;
    }

    public int verify() {
        if (updateService != null) {
            try {
                return updateService.verify();
            }
            catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ERROR;
    }


    
    public void destory(){
        // Runs only while connected; after a disconnect, neither unregistering nor unbinding
        // happens.
        if(updateService != null){
            try {
                updateService.unregisterListener(null, mListener);
            }
            catch (RemoteException e) {
                e.printStackTrace();
                Log.e("yunos_sdk", "error:", e);
            }
            // Unbinds even if unregistering threw, because the exception is caught above.
            mContext.unbindService(myServiceConnection);            
        }
    }
}
