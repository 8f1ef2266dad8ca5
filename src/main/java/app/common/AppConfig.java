/*
 * Holds process-wide settings as static fields behind the INSTANCE singleton: the Application, the
 * server host, image size constants and a timestamp format. setApplication must run before
 * getDeviceId, getDimenPx or buildCommonParams, because each goes through getApplication, which
 * throws while no Application is set. buildCommonParams builds a sorted parameter map for
 * requests. It takes the device id from getDeviceId, which falls back to DeviceUtil and stores the
 * result in AppPreferences, and then copies DeviceUtil.preDeviceId, which that lookup may fill as
 * a side effect.
 */
package app.common;

import android.app.Application;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.DimenRes;

import app.storage.AppPreferences;

import com.zhy.bylife.Sign;

import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;

import kotlin.math.MathKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class AppConfig {
    public static final AppConfig INSTANCE;
    public static Application application;
    public static boolean debug;
    public static String serverHost;
    public static boolean enabled;
    public static final int largeSize;
    public static final int smallSize;
    /**
     * The pattern yields a fixed 17-digit stamp running from year to milliseconds; Locale.US keeps
     * the digits ASCII whatever the device locale is.
     */
    public static final SimpleDateFormat timeFormat;

    static {
        AppConfig appConfig = new AppConfig();
        INSTANCE = appConfig;
        enabled = true;
        largeSize = 200;
        smallSize = 100;
        timeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
    }

    public final Application getApplication() {
        Application app = application;
        // Throws UninitializedPropertyAccessException until setApplication has stored an
        // Application.
        if (app == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appInstance");
        }

        return app;
    }

    /**
     * Falls back to the system property app.server.host (e.g. a server on this machine), then to the
     * built-in Base64 host, when the stored host is null or StringsKt.isBlank reports it. The result is
     * cached in serverHost.
     */
    public final String getServerHost() {
        String host = serverHost;
        if (host == null || StringsKt.isBlank((CharSequence) host)) {
            host = serverHost = System.getProperty("app.server.host");
        }
        // The system property is cached even when it is blank, so this second check decides
        // whether the built-in default replaces it.
        if (host == null || StringsKt.isBlank((CharSequence) host)) {
            byte[] decodedBytes = Base64.decode("aHR0cHM6Ly9iZXN0aW4ubmV0LmNuLw==", 0);
            Intrinsics.checkNotNullExpressionValue(decodedBytes, "decode(SERVER_HOST, Base64.DEFAULT)");
            serverHost = new String(decodedBytes, Charsets.UTF_8);
        }

        host = serverHost;
        Intrinsics.checkNotNull(host);
        return host;
    }

    public final TreeMap<String, String> buildCommonParams() {
        // A TreeMap keeps its keys in ascending order, so Sign.get and the log line both receive
        // the parameters sorted by name.
        TreeMap map = new TreeMap();
        map.put("channel_id", "1013");
        map.put("device_id", this.getDeviceId());
        map.put("category_id", "7");
        map.put("app_version", String.valueOf(com.blankj.utilcode.util.AppUtils.getAppVersionCode()));
        map.put("build_version", Build.VERSION.SDK_INT + ";AndroidTV");
        String timestamp = timeFormat.format(Calendar.getInstance().getTime());
        double random = Math.random();
        double scale = (double)10000;
        // Math.random() * 10000 rounds to a value from 0 to 10000 with no zero padding, so the
        // 17-digit stamp gains 1 to 5 digits; for example, 0.00042 gives 4 and adds one digit.
        map.put("timestamp", timestamp + MathKt.roundToInt(random * scale));
        // Sign.get receives the map as it stands here; device_manufacturer, device_model, token
        // and pre_device_id are put only afterwards.
        String sign = Sign.get(map, "SIGN_KEY_PLACEHOLDER");
        Intrinsics.checkNotNullExpressionValue(sign, "get(map, BuildConfig.BylifeSign)");
        map.put("sign", sign);
        String manufacturer = Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
        // When every character survives an ISO-8859-1 round trip, the ISO-8859-1 bytes are decoded
        // again as UTF-8. Plain ASCII such as "TV-1" comes back unchanged, and a string holding
        // characters outside ISO-8859-1 is put as it is.
        boolean manufacturerSafe = isUtf8Safe(manufacturer);
        byte[] encoded;
        Charset charset;
        if (manufacturerSafe) {
            charset = Charsets.ISO_8859_1;
            encoded = manufacturer.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(encoded, "this as java.lang.String).getBytes(charset)");
            charset = Charsets.UTF_8;
            map.put("device_manufacturer", new String(encoded, charset));
        } else {
            map.put("device_manufacturer", manufacturer);
        }

        String model = Build.MODEL;
        Intrinsics.checkNotNullExpressionValue(model, "MODEL");
        if (isUtf8Safe(model)) {
            charset = Charsets.ISO_8859_1;
            encoded = model.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(encoded, "this as java.lang.String).getBytes(charset)");
            charset = Charsets.UTF_8;
            map.put("device_model", new String(encoded, charset));
        } else {
            map.put("device_model", model);
        }

        String token = AppPreferences.Companion.getInstance(this.getApplication()).getToken();
        // Only a null token is left out; any other string, even an empty one, is sent.
        if (token != null) {
            map.put("token", token);
        }

        // getDeviceId, called above for device_id, reaches DeviceUtil.getInstallationId, which
        // fills preDeviceId, only when AppPreferences holds no id. Values that are null, blank or
        // "null" are skipped here.
        Boolean notBlank = DeviceUtil.isNotBlank(DeviceUtil.preDeviceId);
        Intrinsics.checkNotNullExpressionValue(notBlank, "strNotNull(DeviceUtility.sPreDeviceID)");
        if (notBlank) {
            map.put("pre_device_id", DeviceUtil.preDeviceId);
        }

        // The auth token is kept out of the log output
        TreeMap logged = new TreeMap(map);
        logged.remove("token");
        Logger.debugWithTag("CommonParams", String.valueOf(logged));
        return map;
    }

    /**
     * A stored id is reused. When it is null or matches StringsKt.isBlank, the id from DeviceUtil is stored,
     * so it stays stable from then on.
     */
    public final String getDeviceId() {
        AppPreferences.Companion preferences = AppPreferences.Companion;
        String id = preferences.getInstance(this.getApplication()).getDeviceId();
        if (id == null || StringsKt.isBlank((CharSequence) id)) {
            // DeviceUtil caches its own id, so repeated fallbacks in one process return the same
            // value.
            id = DeviceUtil.getDeviceId(this.getApplication());
            preferences.getInstance(this.getApplication()).setDeviceId(id);
        }

        return id;
    }

    public final int getDimenPx(@DimenRes int resId) {
        // Returns whole pixels for the current display density.
        return this.getApplication().getResources().getDimensionPixelSize(resId);
    }

    public final int getLargeSize() {
        return largeSize;
    }

    public final int getSmallSize() {
        return smallSize;
    }

    public final boolean isDebug() {
        return debug;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean isUtf8Safe(String input) {
        Charset charset = Charsets.ISO_8859_1;
        byte[] bytes = input.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        // True only when the ISO-8859-1 round trip gives back an equal string, meaning every
        // character lies in U+0000..U+00FF. Characters outside that range are encoded as '?' and
        // fail the comparison, and empty input returns true.
        return Intrinsics.areEqual(input, new String(bytes, charset));
    }

    public final void setApplication(Application app) {
        Intrinsics.checkNotNullParameter(app, "<set-?>");
        application = app;
    }
}
