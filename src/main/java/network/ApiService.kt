/*
 * A thin HTTP client for the app's server. Each public method names a path, a reply class and its
 * form fields, and hands them to call, which runs post on the shared IO scope and parses the reply
 * with Gson. createOrder and fetchBody skip the parsing and return the raw reply or bytes.
 * Requests belong to no screen: the scope lives as long as the object, so leaving a screen does
 * not stop a request. The error helpers at the end log a Throwable or turn it into text for the
 * user.
 */
package network

import api.ApiResult
import app.common.AppConfig
import app.common.Logger
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.selrito.androidtv.mvp.data.AMapLocationData
import com.selrito.androidtv.mvp.data.AppUpdateData
import com.selrito.androidtv.mvp.data.CardChangeData
import com.selrito.androidtv.mvp.data.CardListData
import com.selrito.androidtv.mvp.data.CustomDialogData
import com.selrito.androidtv.mvp.data.EnterAppData
import com.selrito.androidtv.mvp.data.FavoriteTeacherData
import com.selrito.androidtv.mvp.data.FavoriteListData
import com.selrito.androidtv.mvp.data.FavoriteStudentData
import com.selrito.androidtv.mvp.data.CommonInterestListData
import com.selrito.androidtv.mvp.data.PlayListData
import com.selrito.androidtv.mvp.data.FindData
import com.selrito.androidtv.mvp.data.FlipCardData
import com.selrito.androidtv.mvp.data.HeaderUpdateData
import com.selrito.androidtv.mvp.data.LoginData
import com.selrito.androidtv.mvp.data.LoginQrResult
import com.selrito.androidtv.mvp.data.MyOrderListData
import com.selrito.androidtv.mvp.data.OrderProductData
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.mvp.data.PersonalInfoData
import com.selrito.androidtv.mvp.data.PlazaData
import com.selrito.androidtv.mvp.data.PointListData
import com.selrito.androidtv.mvp.data.ProductListData
import com.selrito.androidtv.mvp.data.ProgramListData
import com.selrito.androidtv.mvp.data.ReboListData
import com.selrito.androidtv.mvp.data.RecommendData
import com.selrito.androidtv.mvp.data.SearchProgramData
import com.selrito.androidtv.mvp.data.ShowDetailsData
import com.selrito.androidtv.mvp.data.SignInData
import com.selrito.androidtv.mvp.data.TeacherDetailData
import com.selrito.androidtv.mvp.data.TeacherListData
import com.selrito.androidtv.mvp.data.VideoOjb5x
import com.selrito.androidtv.mvp.data.VideoSendPointData
import com.selrito.androidtv.mvp.data.VideoThemeData
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import okhttp3.ResponseBody

/**
 * 服务端接口
 *
 * Every call is a form POST to [AppConfig.getServerHost] + path carrying the signed common parameters
 * of [AppConfig.buildCommonParams] (token included when logged in) and the call's own parameters. The
 * reply is JSON: the [ApiResult] fields plus the model's own fields, parsed with Gson. Each call starts
 * at once on the IO dispatcher and hands back its Deferred; a transport or parse failure comes out of
 * await() as the exception.
 */
object ApiService {

    /**
     * Makes the object reachable from Java as the static field ApiService.instance; it is the same
     * single object as ApiService itself.
     */
    @JvmField
    val instance: ApiService = this

    private const val TAG = "ApiService"

    /**
     * One Gson instance is shared by all concurrent requests; Gson is thread-safe, so this needs
     * no locking.
     */
    private val gson = Gson()

    /**
     * SupervisorJob keeps one failed request from cancelling the others in the same scope.
     * Dispatchers.IO supplies threads meant for the blocking connection calls in post.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // ------------------------------------------------------------------
    // 启动 / 首页
    // ------------------------------------------------------------------

    fun enterDataAsync(): Deferred<EnterAppData> = call("api/app/enter", EnterAppData::class.java)

    /**
     * checkAppUpdate and getAppUpdate send the same request to the same path and parse the same
     * reply type.
     */
    fun checkAppUpdate(): Deferred<AppUpdateData> = call("api/app/update", AppUpdateData::class.java)

    fun getAppUpdate(): Deferred<AppUpdateData> = call("api/app/update", AppUpdateData::class.java)

    fun getRecommendData(): Deferred<RecommendData> = call("api/home/recommend", RecommendData::class.java)

    fun getPlazaData(): Deferred<PlazaData> = call("api/home/plaza", PlazaData::class.java)

    /**
     * A null dialogId leaves dialog_id out of the form entirely, because post skips null values.
     */
    fun getCustomDialog(dialogId: String?): Deferred<CustomDialogData> =
        call("api/app/dialog", CustomDialogData::class.java, "dialog_id" to dialogId)

    fun findList(): Deferred<FindData> = call("api/home/find", FindData::class.java)

    fun getReboList(): Deferred<ReboListData> = call("api/program/hot", ReboListData::class.java)

    // ------------------------------------------------------------------
    // 节目
    // ------------------------------------------------------------------

    fun getPersonPrograms(columnId: String?): Deferred<ProgramListData> =
        call("api/program/list", ProgramListData::class.java, "column_id" to columnId)

    fun getShowDetails(programId: String?): Deferred<ShowDetailsData> =
        call("api/program/detail", ShowDetailsData::class.java, "program_id" to programId)

    /**
     * Numbers go as their decimal text: page 2 with pageSize 20 adds page=2&page_size=20 to the
     * common fields.
     */
    fun searchProgram(keyword: String, page: Int, pageSize: Int): Deferred<SearchProgramData> =
        call(
            "api/program/search", SearchProgramData::class.java,
            "keyword" to keyword, "page" to page, "page_size" to pageSize
        )

    /** favorite true adds the program to the user's favorites, false removes it. */
    fun postProgramAction(programId: String?, columnId: String?, favorite: Boolean): Deferred<ApiResult> =
        call(
            "api/program/favorite", ApiResult::class.java,
            "program_id" to programId, "column_id" to columnId, "status" to if (favorite) 1 else 0
        )

    /** The reply's return_msg is the program's like count after adding [count]. */
    fun likeProgram(programId: String?, count: Int): Deferred<ApiResult> =
        call("api/program/like", ApiResult::class.java, "program_id" to programId, "count" to count)

    /**
     * Only program_id is sent, and the reply is read as a plain ApiResult.
     */
    fun programPlayCall(programId: String?): Deferred<ApiResult> =
        call("api/program/play", ApiResult::class.java, "program_id" to programId)

    fun getThemeDetail(themeId: String?): Deferred<VideoThemeData> =
        call("api/theme/detail", VideoThemeData::class.java, "theme_id" to themeId)

    // ------------------------------------------------------------------
    // 播放记录 / 日志
    // ------------------------------------------------------------------

    fun updateRecord(
        programId: String?, columnId: String?, time: Long, isSameVideo: Boolean, videoId: String?
    ): Deferred<ApiResult> = playRecord(programId, columnId, time, if (isSameVideo) 1 else 0, videoId, null)

    /**
     * Both booleans end up in is_same_video with opposite senses. updateRecord with isSameVideo
     * true sends 1, while uploadPlayRecord with isFirst true sends 0. So a first upload reads as
     * not the same video, and any later one as the same.
     */
    fun uploadPlayRecord(
        programId: String?, columnId: String?, time: Long, isFirst: Boolean, videoId: String?
    ): Deferred<ApiResult> = playRecord(programId, columnId, time, if (isFirst) 0 else 1, videoId, null)

    /**
     * This overload passes null for is_same_video, so that field is left out, and sends status
     * instead; the three ids come from the VideoOjb5x.
     */
    fun updateRecord(video: VideoOjb5x, time: Long, status: String?): Deferred<ApiResult> =
        playRecord(video.program_id, video.column_id, time, null, video.video_id, status)

    /**
     * Each overload fills only some of these fields. post drops every null, so the server sees
     * only the fields that overload gives. time is sent as its decimal text.
     */
    private fun playRecord(
        programId: String?, columnId: String?, time: Long, same: Int?, videoId: String?, status: String?
    ): Deferred<ApiResult> = call(
        "api/record/play", ApiResult::class.java,
        "program_id" to programId, "column_id" to columnId, "time" to time,
        "is_same_video" to same, "video_id" to videoId, "status" to status
    )

    /**
     * reportEvent, reportRecord, uploadRecord, recordErrorAsync, the three-string updateRecord and
     * requestQrCode all build the same api/log/upload request from the same three arguments; only
     * the method name differs.
     */
    fun reportEvent(type: String, contentId: String, content: String): Deferred<ApiResult> =
        uploadLog(type, contentId, content)

    fun reportRecord(type: String, contentId: String, content: String): Deferred<ApiResult> =
        uploadLog(type, contentId, content)

    fun uploadRecord(type: String, contentId: String, content: String): Deferred<ApiResult> =
        uploadLog(type, contentId, content)

    fun recordErrorAsync(type: String, contentId: String, content: String): Deferred<ApiResult> =
        uploadLog(type, contentId, content)

    fun updateRecord(type: String, contentId: String, content: String): Deferred<ApiResult> =
        uploadLog(type, contentId, content)

    /** Also a log upload; the caller reads the reply's system_time. */
    fun requestQrCode(type: String, contentId: String, content: String): Deferred<ApiResult> =
        uploadLog(type, contentId, content)

    /**
     * Crash reports use the fixed type crash and content id 0, with the crash text as content.
     */
    fun reportCrash(content: String): Deferred<ApiResult> = uploadLog("crash", "0", content)

    /**
     * content is sent whole as one form field, URL-encoded by post, so a long crash text makes an
     * equally long request body.
     */
    private fun uploadLog(type: String, contentId: String, content: String): Deferred<ApiResult> =
        call("api/log/upload", ApiResult::class.java, "type" to type, "content_id" to contentId, "content" to content)

    /**
     * A null token is dropped, so the request then carries only the common fields.
     */
    fun registerPushToken(pushToken: String?): Deferred<ApiResult> =
        call("api/user/push_token", ApiResult::class.java, "push_token" to pushToken)

    /**
     * Carries no fields of its own beyond the common ones.
     */
    fun getIpLocation(): Deferred<AMapLocationData> = call("api/location/ip", AMapLocationData::class.java)

    // ------------------------------------------------------------------
    // 登录 / 用户
    // ------------------------------------------------------------------

    fun requestVerifyCode(phone: String): Deferred<ApiResult> =
        call("api/login/verify_code", ApiResult::class.java, "user_name" to phone)

    /**
     * Uses the same user_name key that requestVerifyCode uses for the phone, with the received
     * code as verify_code.
     */
    fun loginByAccount(account: String, password: String, code: String): Deferred<LoginData> =
        call(
            "api/login/account", LoginData::class.java,
            "user_name" to account, "password" to password, "verify_code" to code
        )

    /**
     * loginByPassword and registerAccount send the same two fields; only the path differs.
     */
    fun loginByPassword(account: String, password: String): Deferred<LoginData> =
        call("api/login/password", LoginData::class.java, "user_name" to account, "password" to password)

    fun registerAccount(account: String, password: String): Deferred<LoginData> =
        call("api/login/register", LoginData::class.java, "user_name" to account, "password" to password)

    /**
     * A null openId or loginType is dropped rather than sent as an empty value.
     */
    fun loginByThirdParty(openId: String?, loginType: String?): Deferred<LoginData> =
        call("api/login/third", LoginData::class.java, "open_id" to openId, "login_type" to loginType)

    /** Polls the QR login of this device; succeeds once a phone has confirmed it. */
    fun requestLoginQr(): Deferred<LoginQrResult> = call("api/login/qr", LoginQrResult::class.java)

    /**
     * requestUserInfo and getPersonData send the same request and parse the same reply type.
     */
    fun requestUserInfo(): Deferred<PersonData> = call("api/user/person", PersonData::class.java)

    fun getPersonData(): Deferred<PersonData> = call("api/user/person", PersonData::class.java)

    fun getPersonalInfo(): Deferred<PersonalInfoData> = call("api/user/info", PersonalInfoData::class.java)

    /**
     * The paged lists here and below send page and pageSize as decimal text; pointList takes its
     * page as a string and sends it unchanged.
     */
    fun getPlayList(page: Int, pageSize: Int): Deferred<PlayListData> =
        call("api/user/plays", PlayListData::class.java, "page" to page, "page_size" to pageSize)

    fun getFavoriteList(page: Int, pageSize: Int): Deferred<FavoriteListData> =
        call("api/user/favorites", FavoriteListData::class.java, "page" to page, "page_size" to pageSize)

    /** Other students who watched what the user watched. */
    fun getCommonInterests(page: Int, pageSize: Int): Deferred<CommonInterestListData> =
        call("api/user/common_interests", CommonInterestListData::class.java, "page" to page, "page_size" to pageSize)

    /** The students the user follows. */
    fun getFocusUsers(page: Int, pageSize: Int): Deferred<FavoriteStudentData> =
        call("api/user/focus_users", FavoriteStudentData::class.java, "page" to page, "page_size" to pageSize)

    /** status 1 follows the student, 0 unfollows. */
    fun focusUser(userId: String?, status: Int): Deferred<ApiResult> =
        call("api/user/focus", ApiResult::class.java, "user_id" to userId, "status" to status)

    fun updateHeaderPortrait(headerIndex: Int): Deferred<HeaderUpdateData> =
        call("api/user/header", HeaderUpdateData::class.java, "header_index" to headerIndex)

    fun signIn(): Deferred<SignInData> = call("api/user/sign_in", SignInData::class.java)

    // ------------------------------------------------------------------
    // 教师
    // ------------------------------------------------------------------

    fun getTeacherList(): Deferred<TeacherListData> = call("api/teacher/list", TeacherListData::class.java)

    fun getTeacherDetail(teacherId: String?): Deferred<TeacherDetailData> =
        call("api/teacher/detail", TeacherDetailData::class.java, "teacher_id" to teacherId)

    /** favorite 1 follows the teacher, 0 unfollows. */
    fun getTeacherProgram(teacherId: String?, favorite: Int): Deferred<ApiResult> =
        call("api/teacher/favorite", ApiResult::class.java, "teacher_id" to teacherId, "status" to favorite)

    fun getFavoriteTeachers(page: Int, pageSize: Int): Deferred<FavoriteTeacherData> =
        call("api/teacher/favorites", FavoriteTeacherData::class.java, "page" to page, "page_size" to pageSize)

    // ------------------------------------------------------------------
    // 积分 / 卡券 / 商品
    // ------------------------------------------------------------------

    fun pointList(page: String): Deferred<PointListData> =
        call("api/point/list", PointListData::class.java, "page" to page)

    fun requestSendPoint(programId: String?): Deferred<VideoSendPointData> =
        call("api/point/video", VideoSendPointData::class.java, "program_id" to programId)

    fun flipCard(index: Int): Deferred<FlipCardData> =
        call("api/point/flip", FlipCardData::class.java, "index" to index)

    fun getCardList(): Deferred<CardListData> = call("api/card/list", CardListData::class.java)

    /**
     * A null code leaves verify_code out of the form.
     */
    fun bindCard(verifyCode: String?): Deferred<CardChangeData> =
        call("api/card/bind", CardChangeData::class.java, "verify_code" to verifyCode)

    fun getProductList(): Deferred<ProductListData> = call("api/product/list", ProductListData::class.java)

    /**
     * Same reply type as getProductList but a different path.
     */
    fun getExchangeProductList(): Deferred<ProductListData> =
        call("api/product/exchange_list", ProductListData::class.java)

    fun exchangeProduct(productId: String?): Deferred<ApiResult> =
        call("api/product/exchange", ApiResult::class.java, "product_id" to productId)

    // ------------------------------------------------------------------
    // 订单 / 支付
    // ------------------------------------------------------------------

    fun getOrderProducts(
        productId: String?, columnId: String?, programId: String?, productIds: String?
    ): Deferred<OrderProductData> = call(
        "api/order/products", OrderProductData::class.java,
        "product_id" to productId, "column_id" to columnId, "program_id" to programId, "product_ids" to productIds
    )

    /** Hands back the reply as it came: the order the pay channel starts from. */
    fun createOrder(payChannel: String?, productId: String?, month: String?, isRenew: Int): Deferred<String> =
        scope.async {
            // Unlike call, the reply body is returned as text without Gson and without a null
            // check, so any reply with a 2xx status comes back as a normal string. HTTP and
            // connection failures still come out of await as IOException.
            post(
                "api/order/create", arrayOf(
                    "pay_channel" to payChannel, "product_id" to productId, "month" to month, "is_renew" to isRenew
                )
            )
        }

    fun verifyPay(payChannel: String?, orderId: String?, payId: String?): Deferred<ApiResult> =
        call(
            "api/order/verify", ApiResult::class.java,
            "pay_channel" to payChannel, "order_id" to orderId, "pay_id" to payId
        )

    fun queryPayResult(qrKey: String?): Deferred<ApiResult> =
        call("api/order/query", ApiResult::class.java, "qr_key" to qrKey)

    fun myOrders(): Deferred<MyOrderListData> = call("api/order/mine", MyOrderListData::class.java)

    // ------------------------------------------------------------------
    // 下载
    // ------------------------------------------------------------------

    /** Plain GET of a full url, for downloads; the body is read whole before it is handed back. */
    fun fetchBody(url: String): Deferred<ResponseBody> = scope.async {
        // openConnection makes a GET by default, since no request method is set. The connection is
        // created here but opened by the first responseCode read below.
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 15_000
            // The read timeout is longer than post's 20 seconds; each timeout surfaces from await
            // as an IOException.
            conn.readTimeout = 30_000
            // Reading responseCode sends the request. Any status outside 200 to 299, for example
            // 404, ends the call with an IOException naming the code and url, without reading the
            // error body.
            if (conn.responseCode !in 200..299) {
                throw IOException("HTTP ${conn.responseCode} $url")
            }
            // The whole download is held in memory as one byte array, so a file needs that much
            // heap; use closes the stream even when reading fails.
            val bytes = conn.inputStream.use { it.readBytes() }
            // No media type is attached to the body, so a caller reading contentType gets null.
            ResponseBody.create(null, bytes)
        } finally {
            // finally disconnects on success and on every failure, including the status check
            // above.
            conn.disconnect()
        }
    }

    // ------------------------------------------------------------------
    // 错误处理
    // ------------------------------------------------------------------

    fun reportError(e: Throwable) {
        // Only Throwable.toString is logged, which is the class name and message, without the
        // stack trace.
        Logger.errorWithTag(TAG, e.toString())
    }

    /**
     * logError, logException, logFailure, reportException and handleError all forward to
     * reportError and do nothing else.
     */
    fun logError(e: Throwable) = reportError(e)

    fun logException(e: Throwable) = reportError(e)

    fun logFailure(e: Throwable) = reportError(e)

    fun reportException(e: Throwable) = reportError(e)

    fun handleError(e: Throwable) = reportError(e)

    /** Text for the user about a failed request. */
    fun errorMessage(e: Throwable): String = when (e) {
        is JsonParseException -> "数据返回错误\n请稍后重试或联系客服人员"
        is IOException -> "网络不给力哦，请检查您的网络"
        else -> e.message ?: e.toString()
    }

    // ------------------------------------------------------------------

    private fun <T> call(path: String, type: Class<T>, vararg params: Pair<String, Any?>): Deferred<T> =
        scope.async {
            // Failures reach the caller's await as they are: connection, timeout and status
            // failures as IOException, and a malformed body as Gson's JsonParseException family.
            // This is how errorMessage tells them apart.
            val body = post(path, params)
            // fromJson gives null for an empty body, which becomes a JsonParseException here, so
            // callers never see a null result. Whatever status fields the reply carries are not
            // checked here; a reply the server marks as failed still parses and is returned.
            gson.fromJson(body, type) ?: throw JsonParseException("empty reply from $path")
        }

    /** Null parameters are left out. */
    private fun post(path: String, params: Array<out Pair<String, Any?>>): String {
        // The call's parameters are written after the common ones, so a call key equal to a common
        // key replaces the common value.
        val map = AppConfig.INSTANCE.buildCommonParams()
        for ((key, value) in params) {
            if (value != null) {
                // Values become text with toString: an Int 1 sends 1, and a Long time sends its
                // digits.
                map[key] = value.toString()
            }
        }
        // Keys and values are each URL-encoded as UTF-8 and joined with & in the map's iteration
        // order. For example, keyword a b&c becomes keyword=a+b%26c, which form decoding reads
        // back as the original text.
        val form = map.entries.joinToString("&") {
            URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
        }.toByteArray(Charsets.UTF_8)
        // Host and path are joined with no separator, so the configured host must end with a slash
        // for paths such as api/app/enter.
        val conn = URL(AppConfig.INSTANCE.getServerHost() + path).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 15_000
            conn.readTimeout = 20_000
            conn.requestMethod = "POST"
            // doOutput lets the form be written as the request body.
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            // The body must be fully written and its stream closed before responseCode is read
            // below, which waits for the reply.
            conn.outputStream.use { it.write(form) }
            // Any status outside 200 to 299, for example 500, throws an IOException with the code
            // and path; the error body is not read.
            if (conn.responseCode !in 200..299) {
                throw IOException("HTTP ${conn.responseCode} $path")
            }
            // The whole reply is read and decoded as UTF-8, whatever charset the server declares.
            return conn.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
        } finally {
            conn.disconnect()
        }
    }
}
