/*
 * Holds six non-null strings, including item_type, coordinate_position and video_url, with no
 * defaults.
 */
package com.selrito.androidtv.mvp.data

data class Notice(
    val coordinate_position: String,
    val item_content: String,
    val item_ext: String,
    val item_img: String,
    val item_type: String,
    val video_url: String,
)
