/*
 * Supplies the current location for the nearby-shops feature from three sources in falling
 * priority: a one-shot device fix, an IP lookup, and a built-in default. locateAddress starts the
 * device fix in the background. onLocated either stores the fix or falls back to loadIpLocation,
 * and initLocationClient does the same when it throws. getCurrentLocation reads whichever source
 * is set, and getCenterPoint derives a cached LatLonPoint from that source's rectangle. That cache
 * is cleared whenever a new source arrives. The remaining helpers map error codes to messages,
 * bucket and format distances, and convert point types.
 */
package app.poi

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps2d.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.selrito.androidtv.mvp.data.AMapLocationData
import app.channel.ChannelConfig
import app.common.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import network.ApiService

object AMapUtil {

    private var TAG = "AMapUtil"

    /**
     * Last-resort value returned by getCurrentLocation when neither a device fix nor an IP lookup
     * has succeeded. It is a var, so reassigning it changes that fallback. Its rectangle field
     * holds semicolon-separated "longitude,latitude" pairs that getCenterPoint parses.
     */
    var DEFAULT_LOCATION = AMapLocationData(
        "110000", "北京市", "OK", "10000", "北京市",
        "116.0119343,39.66127144;116.7829835,40.2164962", "1"
    )

    /**
     * Set only by a successful device fix in onLocated. While it is non-null, locateAddress does
     * not start another fix.
     */
    private var clientLocation: AMapLocationData? = null
    /**
     * Set by loadIpLocation only when the response has a non-blank city and rectangle. While it is
     * non-null, further IP lookups are skipped.
     */
    private var ipLocationData: AMapLocationData? = null

    /**
     * Cached result of getCenterPoint. It is cleared each time clientLocation or ipLocationData is
     * replaced, so the next call re-parses the new rectangle.
     */
    private var cityCenter: LatLonPoint? = null

    /**
     * 获取城市名称
     */
    fun getCity2(): String {
        val location = getCurrentLocation()
        return location.city
    }

    /**
     * 默认经度,纬度
     */
    fun getCenterPoint(): LatLonPoint {
        // The loop keeps the last entry that is non-blank and contains a comma, so the default
        // rectangle yields 116.7829835,40.2164962. A device fix stores a single pair, which is
        // used as is. The hard-coded string is used only when no entry qualifies.
        if (cityCenter == null) {
            val location = getCurrentLocation()
            val polyStrList = location.rectangle.split(";")
            var firstPoint = "116.0119343,39.66127144"
            for (value in polyStrList) {
                if (value.isBlank() || !value.contains(",")) {
                    continue
                } else {
                    firstPoint = value
                }
            }
            val center = firstPoint.split(",")
            cityCenter = LatLonPoint(center[1].toDouble(), center[0].toDouble())
        }
        return cityCenter!!
    }

    /**
     * 获取错误信息
     */
    fun getErrorMessage(rCode: Int): String {
        // Every listed code throws AMapException, and only unlisted codes return a message.
        when (rCode) {
            2100 -> throw AMapException("找不到对应的userid信息,请检查您提供的userid是否存在")
            2101 -> throw AMapException("App key未开通“附近”功能,请注册附近KEY")
            4000 -> throw AMapException("短串分享认证失败")
            4001 -> throw AMapException("短串请求失败")
            1001 -> throw AMapException("用户签名未通过")
            1002 -> throw AMapException("用户key不正确或过期")
            1003 -> throw AMapException("请求服务不存在")
            1004 -> throw AMapException("访问已超出日访问量")
            1005 -> throw AMapException("用户访问过于频繁")
            1006 -> throw AMapException("用户IP无效")
            1007 -> throw AMapException("用户域名无效")
            1008 -> throw AMapException("用户MD5安全码未通过")
            1009 -> throw AMapException("请求key与绑定平台不符")
            1010 -> throw AMapException("IP访问超限")
            1011 -> throw AMapException("服务不支持https请求")
            1012 -> throw AMapException("权限不足，服务请求被拒绝")
            1013 -> throw AMapException("开发者删除了key，key被删除后无法正常使用")

            1806 -> throw AMapException("http或socket连接失败 - ConnectionException")
            1100 -> throw AMapException("请求服务响应错误")
            1101 -> throw AMapException("引擎返回数据异常")
            1102 -> throw AMapException("服务端请求链接超时")
            1103 -> throw AMapException("读取服务结果超时")
            1200 -> throw AMapException("请求参数非法")
            1201 -> throw AMapException("缺少必填参数")
            1202 -> throw AMapException("请求协议非法")
            1203 -> throw AMapException("其他未知错误")

            1800 -> throw AMapException("没有对应的错误")
            1801 -> throw AMapException("协议解析错误 - ProtocolException")
            1802 -> throw AMapException("socket 连接超时 - SocketTimeoutException")
            1803 -> throw AMapException("url异常 - MalformedURLException")
            1804 -> throw AMapException("未知主机 - UnKnowHostException")

            1900 -> throw AMapException("未知错误")
            1901 -> throw AMapException("无效的参数 - IllegalArgumentException")
            1902 -> throw AMapException("IO 操作异常 - IOException")
            1903 -> throw AMapException("空指针异常 - NullPointException")

            2000 -> throw AMapException("tableID格式不正确不存在")
            2001 -> throw AMapException("ID不存在")
            2002 -> throw AMapException("服务器维护中")
            2003 -> throw AMapException("key对应的tableID不存在")

            2200 -> throw AMapException("已开启自动上传")
            2201 -> throw AMapException("USERID非法")
            2202 -> throw AMapException("NearbyInfo对象为空")
            2203 -> throw AMapException("两次单次上传的间隔低于7秒")
            2204 -> throw AMapException("Point为空，或与前次上传的相同")

            3000 -> throw AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内")
            3001 -> throw AMapException("规划点（起点、终点、途经点）附近搜不到路")
            3002 -> throw AMapException("路线计算失败，通常是由于道路连通关系导致")
            3003 -> throw AMapException("起点终点距离过长")
            else -> return "查询失败 错误码：$rCode"
        }
    }

    /**
     * Tries sources in order: device fix, then IP result, then DEFAULT_LOCATION. Because of that
     * final fallback the result is never null.
     */
    fun getCurrentLocation(): AMapLocationData {
        var location = clientLocation
        if (location == null) {
            location = ipLocationData
            if (location == null) {
                location = DEFAULT_LOCATION
            }
        }
        return location
    }

    /**
     * [距离，1:1km以内，2:1-5km,3:5km以上]
     */
    fun getDistanceLevel(distance: Int): Int {
        // Lower bounds are inclusive: 999 gives 1, 1000 and 4999 give 2, and 5000 or more gives 3.
        // Negative input also gives 1.
        if (distance < 1000) {//1km以内
            return 1
        } else if (distance < 5000) {//5km以内
            return 2
        }
        return 3//5km以上
    }

    fun locateAddress(context: Context) {
        // Starts a device fix only when the channel config enables shops and no fix is stored yet.
        // The client is set up inside a GlobalScope coroutine, and the result arrives later
        // through onLocated.
        if (ChannelConfig.config.showShop && clientLocation == null) {
            GlobalScope.launch {
                initLocationClient(context)
            }
        }
    }

    fun formatDistance(distance: Int): String {
        // Values under 1000 are shown as whole meters. Larger values are divided by 1000.0 and
        // shown with two decimals, so 1234 becomes "1.23公里" and 1000 becomes "1.00公里".
        return if (distance < 1000) {
            "$distance 米"
        } else {
            val data = distance / 1000.0
            String.format("%.2f公里", data)
        }
    }

    private fun loadIpLocation() {
        // Skips the request if an IP result is already stored. The lookup runs on the IO
        // dispatcher, and failures are only logged, leaving getCurrentLocation on its previous
        // source.
        if (ipLocationData == null) {
            MainScope().launch(Dispatchers.IO) {
                try {
                    val data = ApiService.getIpLocation().await()
                    // A response with a blank city or rectangle is ignored, so the previous source
                    // stays in use. Clearing cityCenter makes getCenterPoint re-parse the new
                    // rectangle.
                    if (!data.city.isBlank() && !data.rectangle.isBlank()) {
                        ipLocationData = data
                        cityCenter = null
                    }
                    Logger.infoWithTag(TAG, "locationIP ipAddress=$ipLocationData")
                } catch (e: Exception) {
                    Logger.errorWithTag(TAG, "$e")
                }
            }
        }
    }

    private fun initLocationClient(context: Context) {
        try {
            // Requests one high-accuracy fix with an address, refusing mock locations. It uses a
            // 30 s HTTP timeout and no cached fix, so each call asks for a fresh position.
            val option = AMapLocationClientOption()
            option.locationPurpose =
                AMapLocationClientOption.AMapLocationPurpose.SignIn   //LocationPurpose指设置单次定位的定位场景
            option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            option.isOnceLocation = true
            option.isOnceLocationLatest = true
            option.isNeedAddress = true
            option.isMockEnable = false
            option.httpTimeOut = 30000
            option.isLocationCacheEnable = false

            AMapLocationClient(context).apply {
                // Every callback goes to onLocated, which either stores a success or falls back to
                // the IP lookup.
                setLocationListener { location ->
                    onLocated(location)
                }
                setLocationOption(option)
                stopLocation()
                startLocation()
            }
        } catch (e: Exception) {
            // If building or starting the client throws, the IP lookup becomes the fallback
            // source.
            Logger.errorWithTag(TAG, "initLocalClient e:$e")
            loadIpLocation()
        }
    }

    private fun onLocated(location: AMapLocation?) {
        Logger.infoWithTag(
            TAG,
            "amapLocation=$location"
        )
        if (location != null) {
            // Only LOCATION_SUCCESS updates clientLocation; a failure code or a null callback
            // calls loadIpLocation instead. On success the rectangle field holds the single
            // "longitude,latitude" of the fix, so getCenterPoint returns exactly that point once
            // cityCenter is cleared.
            if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                //定位成功
                clientLocation = AMapLocationData(
                    location.adCode,
                    location.city,
                    "OK",
                    location.errorInfo,
                    location.province,
                    "${location.longitude},${location.latitude}",
                    "1"
                )
                cityCenter = null
            } else {
                //定位失败
                loadIpLocation()
                Logger.infoWithTag(
                    TAG,
                    "client定位失败,errorCode=${location.errorCode}," +
                            "errorInfo=${location.errorInfo}"
                )
            }
        } else {
            //定位失败
            loadIpLocation()
            Logger.infoWithTag(TAG, "client定位失败,amapLocation=null")
        }
    }

    /**
     * Converts each point in order with toLatLng. An empty input gives an empty list.
     */
    fun toLatLngList(shapes: List<LatLonPoint>): ArrayList<LatLng> {
        val data = arrayListOf<LatLng>()
        shapes.forEach {
            data += toLatLng(it)
        }
        return data
    }

    /**
     * Copies latitude and longitude into the map model type, passing latitude first.
     */
    fun toLatLng(latLonPoint: LatLonPoint): LatLng {
        return LatLng(latLonPoint.latitude, latLonPoint.longitude)
    }


}
