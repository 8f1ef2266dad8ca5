/*
 * ApiResult subclass that carries teacher_list, a list of Teacher entries.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class FavoriteTeacherData(
    val teacher_list: List<Teacher>
) : ApiResult()
