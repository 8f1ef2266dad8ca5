/*
 * Gates device location on runtime location permissions. checkAndRequest asks
 * findPermissionsToRequest which permissions are missing and requests them through
 * PermissionHelper. onPermissionResult then either shows a tip or starts AMapUtil.locateAddress.
 * When nothing needs requesting, location starts at once. The shared needCheck flag is cleared
 * after the first result, so later calls skip the check and locate directly. updatePrivacy
 * separately reports privacy consent to the map services SDK.
 */
package app.poi

import android.Manifest
import android.annotation.TargetApi
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.maps2d.MapsInitializer
import com.amap.api.services.core.ServiceSettings
import app.common.Logger
import app.common.ToastHelper
import app.permission.PermissionHelper
import java.lang.reflect.Method

object PermissionChecker {

    private const val TAG = "AMapPermissions"

    /**
     * Background location is listed here, but findDeniedPermissions always skips it, so it is
     * never requested.
     */
    private val permissions  = listOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    /**
     * Cleared after the first permission result. From then on findPermissionsToRequest returns
     * null and checkAndRequest goes straight to locating.
     */
    private var needCheck = true

    fun checkAndRequest(activity: AppCompatActivity?) {
        Logger.infoWithTag(TAG, "地图版本 :: " + MapsInitializer.getVersion())
        //需要请求定位权限
        val findPermissionsToRequest = findPermissionsToRequest(activity)
        // Null and empty both mean nothing to request, including when the denied-permission lookup
        // failed, so location starts immediately.
        if (!findPermissionsToRequest.isNullOrEmpty()) {
            PermissionHelper.fromActivity(activity).buildRequest(findPermissionsToRequest)
                .request { allGranted, grantedList, deniedList ->
                    onPermissionResult(activity, allGranted, grantedList, deniedList)
                }
        } else {
            activity?.let { act ->
                AMapUtil.locateAddress(act)
            }
        }
    }

    private fun findPermissionsToRequest(context: Context?): List<String>? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //target api 版本
            val targetSdkVersion = context?.applicationInfo?.targetSdkVersion
            if (targetSdkVersion!! >= Build.VERSION_CODES.M) {
                if (needCheck) {
                    //需要校验
                    return findDeniedPermissions(context, permissions)
                }
            }
        }
        return null
    }

    private fun onPermissionResult(activity: AppCompatActivity?,
                                   allGranted: Boolean, grantedList: List<String>,
                                   deniedList: List<String>) {
        // Set before the outcome is checked, so a denial also stops any later prompt for the rest
        // of the process.
        needCheck = false   //请求过一次，不请求了
        Logger.infoWithTag(TAG, "permissions allGranted = $allGranted")
        Logger.infoWithTag(TAG, "permissions grantedList = $grantedList")
        Logger.infoWithTag(TAG, "permissions deniedList = $deniedList")
        if (!allGranted) {
            showPermissionTip(activity)
        } else {
            //允许
            activity?.let {
                AMapUtil.locateAddress(it)
            }
        }
    }

    private fun showPermissionTip(activity: AppCompatActivity?) {
        ToastHelper.show(activity, "当前应用缺少必要权限,附近功能无法准确定位")
    }

    /**
     * Tells the map services SDK that the privacy notice was shown and accepted; both flags are
     * always passed as true.
     */
    fun updatePrivacy(context: Context?) {
        //隐私政策声明
        ServiceSettings.updatePrivacyShow(context, true, true)
        ServiceSettings.updatePrivacyAgree(context, true)
    }

    private fun checkPermission(permission: String): Int {
        var result = -1
        try {
            val method: Method? = PermissionChecker::class.java.getMethod(
                "checkSelfPermission", String::class.java
            )
            result = method?.invoke(this, permission) as Int
        } catch (ignore: Throwable) {
        }
        return result
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun findDeniedPermissions(context: Context?,
                                      permissions: List<String>): List<String>? {
        return try {
            val denyPermissionList = mutableListOf<String>()
            if (Build.VERSION.SDK_INT >= 23
                && context!!.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M
            ) {
                for (perm in permissions) {
                    val flag = context.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED
                    // A permission goes on the request list when it is not granted, or when it is
                    // granted but shouldShowRationale reports true. ACCESS_BACKGROUND_LOCATION is
                    // never added.
                    if (flag && !shouldShowRationale(perm) || Manifest.permission.ACCESS_BACKGROUND_LOCATION == perm) {
                        continue
                    }
                    denyPermissionList.add(perm)
                }
            }
            denyPermissionList
        } catch (ignore: Throwable) {
            Logger.errorWithTag("findDeniedPermissions", ignore.toString())
            // Any failure, including a null context, yields null, which checkAndRequest treats as
            // nothing to request.
            null
        }
    }

    private fun shouldShowRationale(permission: String): Boolean {
        var result = false
        try {
            // Looks up a public shouldShowRequestPermissionRationale(String) on this object by
            // reflection. If the lookup or the call fails, the error is logged and false is
            // returned.
            val method: Method? = PermissionChecker::class.java.getMethod(
                "shouldShowRequestPermissionRationale", String::class.java
            )
            result = method?.invoke(this, permission) as Boolean
        } catch (e: Throwable) {
            Logger.errorWithTag(TAG, "$e")
        }
        return result
    }

}
