/*
 * Carries the app-entry payload as an API result, including a debug flag.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class EnterAppData (
    val background_image: String,
    val enter_intercept_list: List<EnterIntercept>,
    val exit_intercept_list: List<ExitIntercept>,
    val info_version: InfoVersion?,
    val login_info: LoginInfo?,
    val notice_list: List<EnterNotice>,
    val is_debug: Boolean
) : ApiResult()
