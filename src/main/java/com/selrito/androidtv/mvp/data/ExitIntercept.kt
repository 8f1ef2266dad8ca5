/*
 * Immutable record with the same six string fields as EnterNotice, all read-only.
 */
package com.selrito.androidtv.mvp.data

data class ExitIntercept(
    val coordinate_position: String,
    val item_content: String,
    val item_ext: String,
    val item_img: String,
    val item_type: String,
    val video_url: String
)
