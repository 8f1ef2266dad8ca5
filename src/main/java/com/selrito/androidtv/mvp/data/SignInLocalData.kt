package com.selrito.androidtv.mvp.data

/**
 * isSign uses 0 for not signed, -1 for no task today, 1 for signed.
 */
data class SignInLocalData(
    val type: Int,
    var points: Int,
    var isSign:Int //0未签到 -1今天无任务 1已签到
)
