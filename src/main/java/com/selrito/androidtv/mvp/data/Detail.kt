/*
 * Item record of string fields; only umeng_event stays reassignable after construction.
 */
package com.selrito.androidtv.mvp.data

data class Detail(
    val item_content: String,
    val item_ext: String,
    val item_img: String,
    val item_type: String,
    val item_name: String,
    var umeng_event: String,
)
