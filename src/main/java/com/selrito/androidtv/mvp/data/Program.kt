package com.selrito.androidtv.mvp.data

/**
 *  is_horit 是否横图
 *  from_column_id 来自的column id
 */

data class Program(
    var from_column_id: String?,
    var is_horit: Boolean = true,
    val child_ids: String,
    val image_hori: String,
    val image_vert: String,
    val pay_type: String,
    val is_new: String = "0",
    val program_id: String,
    val program_name: String ,
    var is_focus_sub_column: Boolean = false,
    var is_program_list_enter_focus: Boolean = false,
    var umeng_event: String
)
