/*
 * Both fields are mutable, nullable and default to null when omitted.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class LoginData(
    var token: String? = null,
    var reg_msg: String? = null,
) : ApiResult()
