/*
 * Show details response; teacher_info is nullable, so callers must null-check it.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class ShowDetailsData(
    val program_info: ProgramInfo,
    val teacher_info: TeacherInfo?//老师简介
) : ApiResult()
