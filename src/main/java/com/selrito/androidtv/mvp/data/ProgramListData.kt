/*
 * Carries a named column's child labels, programs and recommendations as an ApiResult.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * program_list is an ArrayList, so holders can add or remove programs.
 */
data class ProgramListData(

    val child_label_list: List<ChildLabel>,

    val program_list: ArrayList<Program>,

    val recommend_list: List<Recommend>,
    val column_name: String

) : ApiResult()
