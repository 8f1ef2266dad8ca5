package com.selrito.androidtv.mvp.data

import api.ApiResult
import update.AppUpdateInfo

/**
 * App更新信息
 *
 * @property comment 更新日志
 * @property download_url 下载地址
 * @property is_force 是否强制
 * @property version_number 更新版本号
 */
data class AppUpdateData(
    val comment: String,
    val is_force: Boolean,
    val download_url: String,
    val version_number: String
) : ApiResult(), AppUpdateInfo {
    /**
     * Maps the API field names onto AppUpdateInfo, so update handling need not know this
     * response's field names.
     */
    override fun getIsForce(): Boolean = is_force
    override fun getAppUrl(): String = download_url
    override fun getAppVersion(): String = version_number
}
