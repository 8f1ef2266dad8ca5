/*
 * Holds one non-null head_portrait string as an ApiResult subclass.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class HeaderUpdateData(
    val head_portrait: String
) : ApiResult()
