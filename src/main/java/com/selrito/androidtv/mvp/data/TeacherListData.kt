/*
 * An ApiResult whose only payload is the list of teacher columns.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class TeacherListData(
    val teacher_array: MutableList<TeacherArray>
) : ApiResult()
