/*
 * Holds a theme's text fields and its ThemeDetailObject items; has_permission is the only var, so
 * only it can change after construction.
 */
package com.selrito.androidtv.mvp.data

data class ThemeDetail(
    val bg_image: String,
    val detail_arr: List<ThemeDetailObject>,
    var has_permission: Boolean,
    val id: String,
    val name: String,
    val next_focus_ids: String,
    val permission_product_ids: String,
    val video_cover_image: String,
    val video_focus_image: String,
    val video_focus_image_position: String,
    val video_position: String
)
