/*
 * One intercept item: position, content, image, type and video URL, all strings.
 */
package com.selrito.androidtv.mvp.data

data class EnterIntercept (
    val coordinate_position: String,
    val item_content: String,
    val item_ext: String,
    val item_img: String,
    val item_type: String,
    val video_url: String
)
