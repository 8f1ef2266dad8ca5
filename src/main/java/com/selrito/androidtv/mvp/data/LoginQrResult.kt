/*
 * Holds a non-null user_name and password pair as an ApiResult subclass.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class LoginQrResult(
    val user_name: String,
    val password: String
) : ApiResult()
