/*
 * Immutable record of six string fields for one notice item, including a video URL.
 */
package com.selrito.androidtv.mvp.data

data class EnterNotice(
    val coordinate_position: String,
    val item_content: String,
    val item_ext: String,
    val item_img: String,
    val item_type: String,
    val video_url: String
)
