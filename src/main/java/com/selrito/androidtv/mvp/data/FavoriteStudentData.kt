/*
 * ApiResult subclass that carries focus_user_list, a list of CommonInterest entries.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class FavoriteStudentData(
    val focus_user_list: List<CommonInterest>
) : ApiResult()
