/*
 * Holds app update details; the overrides expose version_number, download_url and is_force through
 * AppUpdateInfo.
 */
package com.selrito.androidtv.mvp.data

import update.AppUpdateInfo

data class InfoVersion(
    val apk_size: String,
    val comment: String,
    val is_force: Boolean,
    val download_url: String,
    val version_number: String
) : AppUpdateInfo {
    override fun getAppVersion(): String {
        return version_number
    }

    override fun getAppUrl(): String {
        return download_url
    }

    override fun getIsForce(): Boolean {
        return is_force
    }

    /**
     * Not an override, so apk_size is reachable only through an InfoVersion reference, not through
     * AppUpdateInfo.
     */
    fun getAppSize(): String {
        return apk_size
    }
}
