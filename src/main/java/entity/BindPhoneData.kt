package entity

/**
 * What the scan-to-bind dialog shows: titleRes and bindRes are string resource ids (Int); any
 * other value, null included, leaves the dialog's default text.
 */
class BindPhoneData(val titleRes: Any?, val bindRes: Any?)
