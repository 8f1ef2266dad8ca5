package update

/**
 * A newer app version on offer: the update check's answer (AppUpdateData) or the version part of
 * the enter data (InfoVersion). The update dialog reads only these.
 */
interface AppUpdateInfo {
    /** Download address of the APK. */
    fun getAppUrl(): String

    /** Version number of the offered build. */
    fun getAppVersion(): String

    /** True when the update is mandatory. */
    fun getIsForce(): Boolean
}
