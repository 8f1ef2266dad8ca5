/*
 * Describes a named item with focus images, focus flags and a position, all held as strings.
 */
package com.selrito.androidtv.mvp.data

data class DetailArr(
    val name: String,
    val close_click: String,
    val coordinate_position: String,
    val default_focus: String,
    val focus_image: String,
    val focusable: String,
    val item_content: String,
    val item_ext: String,
    val item_type: String,
    val normal_image: String,
)
