/*
 * Sign-in response with activity id, lucky message, sign count and points.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class SignInData(
    val activity_id: Int,
    val lucky_info_message: String,
    val sign_count: Int,
    val sign_point: Int
) : ApiResult()
