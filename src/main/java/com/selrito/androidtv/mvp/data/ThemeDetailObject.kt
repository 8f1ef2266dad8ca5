/*
 * Holds one item's fields as strings plus is_default_focus as an Int; hasSmallVideo is false
 * unless passed, and can be changed later.
 */
package com.selrito.androidtv.mvp.data

data class ThemeDetailObject(
    val allow_time: String,
    val focus_image: String,
    val item_content: String,
    val item_ext: String,
    val item_type: String,
    val name: String,
    val next_focus_ids: String,
    val nor_image: String,
    val position: String,
    val priority: String,
    var hasSmallVideo: Boolean = false,
    val is_default_focus: Int
)
