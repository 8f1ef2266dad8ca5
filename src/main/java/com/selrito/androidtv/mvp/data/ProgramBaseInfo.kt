/*
 * Holds one program's base fields, mostly as strings.
 */
package com.selrito.androidtv.mvp.data

/**
 * Only the four var Int fields default to 0 and may change after construction; all others, both
 * last_play values included, must be passed in.
 */
data class ProgramBaseInfo(

    val allow_time: String,

    val column_id: String,

    val column_ids: String,

    val description: String,

    val id: String,

    val image_hori: String,

    val name: String,

    val pay_type: String,

    val is_new: String,

    val star: String,

    val total_visit: String,

    var is_buy: Int = 0,

    var is_favorite: Int = 0,

    var clickType: Int = 0,

    var is_good: Int = 0,

    val last_play_video_index: Int,

    val last_play_video_time: Int

)
