/*
 * Shared helpers for an app whose layouts are drawn for a 1920px-wide screen: they scale pixel
 * sizes, highlight and enlarge focused views, show toasts from any thread, cache JSON text in
 * files, convert JSON with Gson, store login state and the device id, and build QR page URLs. The
 * object holds two pieces of shared state: the needsRefresh flag and widthScale. widthScale is
 * read from App.instance display metrics once, when the object is first used, so App.instance must
 * be ready before any call.
 */
package app.util

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.selrito.androidtv.App
import com.selrito.androidtv.mvp.data.LoginData
import com.selrito.androidtv.utils.getColorCompat
import com.syvivel.leisureTime.R

import app.channel.ChannelConfig
import app.common.AppConfig
import app.common.DeviceUtil
import app.common.LoginDataStore
import app.common.Logger
import app.prefs.LoginManager
import app.shared.SharedInstance
import app.storage.AppPreferences

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.pow

object AppUtils {
    /** The object itself, under the name its Java callers use. */
    @JvmField val instance = this

    /**
     * Set by setNeedsRefresh, read by isNeedsRefresh, and reset to false by clearLogin unless it
     * is called with reset = false.
     */
    private var needsRefresh = false

    /**
     * Returned by getMargin as is, without going through scale.
     */
    private const val margin = 46

    // scale relative to a 1920px-wide design
    private val widthScale = 1.0 * App.instance.resources.displayMetrics.widthPixels / 1920

    private val sharedInstance = SharedInstance()

    fun getMargin() = margin

    /**
     * Builds lowercase hex, two digits per digest byte, so the result is 32 characters; if any
     * exception occurs it returns "" instead.
     */
    fun md5(content:String):String{
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(content.toByteArray(charset("UTF-8")))
            val sb = StringBuffer()
            for (b in digest.digest()) {
                // Kotlin bytes are signed, so masking maps -1 to 255 ("ff") rather than -1
                // ("ffffffff"); a byte of 10 gives "a", which the next branch pads to "0a".
                val i = b.toInt() and 0xff
                var tmpStr = Integer.toHexString(i)

                if (tmpStr.length == 1) {
                    sb.append("0").append(Integer.toHexString(i))
                } else {
                    sb.append(Integer.toHexString(i))
                }
            }

            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Posts to the current activity; when there is none, the action is silently dropped.
     */
    fun runOnUiThread(action:()->Unit){
        with(App.instance.currentActivity()){
            this?.runOnUiThread { action()}
        }
    }

    /**
     * Overwrites cacheDir/json_<key>.txt using the platform default charset; write errors are
     * swallowed, so a failed save is only seen as a miss in readJsonCache.
     */
    fun saveJsonCache(key:String, s: String){
        try {
            val file = File(App.instance.cacheDir, "json_$key.txt")
            val fos = FileOutputStream(file)
            fos.write(s.toByteArray())
            fos.close()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Reads the file saveJsonCache wrote for the same key; a missing or unreadable file gives
     * null.
     */
    fun readJsonCache(key:String): String?{
        return try {
            val file = File(App.instance.cacheDir, "json_$key.txt")
            val fis = FileInputStream(file)
            val buffer: ByteArray = fis.readBytes()
            fis.close()
            String(buffer)
        } catch (ignored: Exception) {
            null
        }
    }

    fun setFocusEnabled(view: View?, enabled:Boolean){
        view?.isClickable = enabled
        view?.isFocusable = enabled
        view?.isFocusableInTouchMode = enabled
    }

    /**
     * On focus it sets focusBg, animates to the given scale and turns off clipping on ancestors so
     * the enlarged view is not cut off. On blur it restores scale 1 and sets unFocusBg, where the
     * default 0 removes the background. Clipping is not turned back on.
     */
    @JvmOverloads
    fun applyFocusState(
        view: View?,
        hasFocus: Boolean,
        scale: Float = 1.05f,
        focusBg: Int = R.drawable.focus_background,
        unFocusBg: Int = 0
    ){
        if (null == view){
            return
        }

        if (hasFocus){
            //正常为R.drawable.focus_background
            view.setBackgroundResource(focusBg)
            view.animate().scaleX(scale).scaleY(scale).start()
            setParentClipChildren(view,false)

        }else{
            view.setBackgroundResource(unFocusBg)
            view.animate().scaleX(1f).scaleY(1f).start()
        }
    }

    fun setParentClipChildren(view: View, clipChildren:Boolean){
        val p = view.parent
        // Walks up the ancestors recursively and stops at the first FrameLayout or at a parent
        // that is not a ViewGroup. The log comes after the recursive call, so the outermost
        // ancestor is logged first.
        if (p is ViewGroup && p !is FrameLayout){
            p.clipChildren = clipChildren
            setParentClipChildren(p, clipChildren)

            Logger.infoWithTag("setChildrenClip","set clipChildren $clipChildren,${p.javaClass.canonicalName}")
        }
    }

    /**
     * Null or non-numeric input gives default, e.g. "12a" → 0.
     */
    fun parseIntOrDefault(s:String?, default:Int=0):Int{
        return try {
            if (null == s){
                default
            }else{
                Integer.parseInt(s)
            }
        } catch (e: NumberFormatException) {
            default
        }
    }

    /**
     * Scaled width minus one border, clamped at 0. getWidthWithoutBorder subtracts two borders and
     * is not clamped.
     */
    fun getSafeWidth(v:Int) = (scale(v)-getBorderSize()).let {
        if (it<0) 0 else it
    }

    fun getBorderSize() = AppConfig.INSTANCE.getDimenPx(R.dimen.border)

    /**
     * Truncates toward zero: on a 1280px screen, scale(300) = 200 and scale(100) = 66.67 → 66.
     */
    fun scale(v: Int) = (v * widthScale).toInt()
    fun getColor(@ColorRes colorId:Int) = App.instance.getColorCompat(colorId)
    fun getString2(@StringRes id:Int) = App.instance.resources.getString(id)

    /**
     * The first call generates an id through DeviceUtil and stores it; later calls return the
     * stored value.
     */
    fun getDeviceId():String{
        var id = AppPreferences.getInstance(App.instance).getDeviceId()
        if (id.isNullOrBlank()){
            id = DeviceUtil.getDeviceId(App.instance)
            AppPreferences.getInstance(App.instance).setDeviceId(id)
        }

        return id
    }

    /**
     * Returns "" when the service is not a WifiManager or any exception is thrown.
     */
    fun getMacAddress2():String{
        try {
            val mainActivityActWeakReference = App.instance.applicationContext
            val wifi = mainActivityActWeakReference.getSystemService(Context.WIFI_SERVICE)
            if (wifi is WifiManager) {
                val info = wifi.connectionInfo
                return info.macAddress
            }
        }catch(ignored:Exception){ }
        return ""
    }

    fun isLoggedIn() = LoginManager.getInstance(App.instance).isLoggedIn()

    fun setNeedsRefresh(v:Boolean){
        needsRefresh = v
    }

    fun isNeedsRefresh() = needsRefresh

    fun clearLogin(reset:Boolean = true){
        LoginManager.getInstance(App.instance).clearLogin()
        if (reset) needsRefresh = false
    }

    fun saveToken(token:String){
        AppPreferences.getInstance(App.instance).setToken(token)
    }

    /**
     * Writes the token to preferences and also hands the whole LoginData to LoginDataStore.
     */
    fun saveLoginData(data:LoginData){
        AppPreferences.getInstance(App.instance).setToken(data.token)
        LoginDataStore.instance.update(data)
    }

    fun showToastFromRes(@StringRes id:Int){
        showToast(App.instance.resources.getString(id))
    }

    /**
     * Off the main thread this goes through runOnUiThread, so with no current activity the toast
     * is never shown.
     */
    fun showToast(message: String?) = run {
        if (isMainThread()) {
            Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show()
        } else {
            runOnUiThread(ToastMessage(message))
        }
    }

    private class ToastMessage(val message: String?): ()->Unit {
        override fun invoke() {
            Toast.makeText(App.instance, message, Toast.LENGTH_LONG).show()
        }
    }

    fun isMainThread(): Boolean = Looper.getMainLooper() == Looper.myLooper()

    fun getWidthWithBorder(rawWidth: Int): Int = scale(rawWidth)+ getBorderSize()*2

    fun getWidthWithoutBorder(rawWidth: Int): Int = scale(rawWidth)- getBorderSize()*2

    /**
     * Parses with the default locale and time zone. An unparsable string, such as "", or a result
     * of exactly 0 ms falls back to the current time, so the result is never 0.
     */
    fun parseTime(systemTime:String):Long{
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        var time:Long = 0
        try {
            val date = df.parse(systemTime)
            date?.let{
                time = it.time
            }
        }catch (ignored:ParseException){
        }

        if (time==0L){
            time = System.currentTimeMillis()
        }
        return time
    }

    /**
     * Uses the largest unit whose value is at least 1: 1536 → 1.5 KB → "1.50 KB", while 1023 →
     * "1023B". Formatting uses the default locale, so the decimal separator can differ.
     */
    fun formatFileSize(apkSize: Long): String{
        return when {
            apkSize / 1024.0.pow(3) >= 1-> {
                "%.2f GB".format(apkSize/ 1024.0.pow(3))
            }
            apkSize / 1024.0.pow(2) >= 1-> {
                "%.2f MB".format(apkSize/ 1024.0.pow(2))
            }
            apkSize / 1024.0.pow(1) >= 1-> {
                "%.2f KB".format(apkSize/ 1024.0.pow(1))
            }
            else->{
                "${apkSize}B"
            }
        }
    }

    /**
     * The page path is appended directly to the host string. Types 1–4 choose the url value, and 3
     * and 4 share qrFind. For type 3 a non-null userName is joined to qrFind with "@" inside the
     * same parameter. Any other type adds no url parameter, so the query begins with "&device_id".
     */
    fun buildQrUrl(type: Int, lastRegisterTime: Long, userName: String? = null): String {
        val sb = StringBuffer()
        sb.append(AppConfig.INSTANCE.getServerHost())
        sb.append("pageServlet?")

        when(type){
            1->{
                sb.append("url=qrLogin")
            }
            2->{
                sb.append("url=qrRegister")
            }
            3->{
                sb.append("url=qrFind")
                if (userName!=null)
                    sb.append("@user_name=$userName")
            }
            4->{
                sb.append("url=qrFind")
            }
        }
        sb.append("&device_id=${getDeviceId()}")
            .append("&start_time=$lastRegisterTime")
            .append("&channel_id=${ChannelConfig.channel.id}")
        return sb.toString()
    }

    /**
     * Null or blank gives "". Otherwise it keeps the text before the first "?", e.g. "a/b?x=1" →
     * "a/b".
     */
    fun stripQuery(u:String?):String{
        return if (u.isNullOrBlank()){
            ""
        }else if (u.contains("?")){
            u.substringBefore("?")
        }else{
            u
        }
    }

    /**
     * Creates a new Gson with HTML escaping off on each call; malformed JSON gives null instead of
     * throwing.
     */
    fun <T> fromJson2(s: String?, classOfT:Class<T>):T?{
        return try {
            GsonBuilder().disableHtmlEscaping().create().fromJson(s, classOfT)
        }catch(ignored:JsonParseException){
            null
        }
    }

    fun toJsonString(o: Any): String {
        return try {
            GsonBuilder().disableHtmlEscaping().create().toJson(o)
        }catch (ignored:JsonParseException){
            ""
        }
    }

    /**
     * Expects exactly four "#"-separated fields, and a non-numeric field becomes 0. "1#2#3#4" →
     * [1,2,3,4] and "x#2#3#4" → [0,2,3,4], but "1#2#0#4" and "1#2#3" give null.
     */
    fun parseFourInts(string:String):IntArray?{
        val split = string.split("#")
        return if (4==split.size){
            val ints = IntArray(4)
            ints[0] = parseIntOrDefault(split[0])
            ints[1] = parseIntOrDefault(split[1])
            ints[2] = parseIntOrDefault(split[2])
            ints[3] = parseIntOrDefault(split[3])

            if (ints[2]==0||ints[3]==0){
                null
            }else{
                ints
            }
        }else{
            null
        }
    }

    /**
     * Replacements run in order: "/n" and "<br/>" become newlines, a backslash before an
     * apostrophe is dropped, and a doubled backslash becomes a single one.
     */
    fun unescapeText(string: String):String{
        return if (string.isEmpty()){
            ""
        }else{
            string
                .replace("/n","\n")
                .replace("<br/>","\n")
                .replace("\\'","'")
                .replace("\\\\", "\\")
        }
    }
}
