/*
 * An ApiResult that pairs a teacher's base info and program list; is_favorite_teacher is a mutable
 * Int.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class TeacherDetailData(
    var is_favorite_teacher: Int,
    val program_list: MutableList<TeacherProgram>,
    val teacher_base_info: TeacherBaseInfo
) : ApiResult()
