/*
 * Pairs a login success flag with its token; neither field may be null.
 */
package com.selrito.androidtv.mvp.data

data class LoginInfo(
    val is_login_succ: Boolean,
    val token: String,
)
