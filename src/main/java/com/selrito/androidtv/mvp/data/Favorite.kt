/*
 * Record of one favorite entry; only clickType and isDefaultFocus are mutable, defaulting to 0 and
 * false.
 */
package com.selrito.androidtv.mvp.data

data class Favorite(
    val id: String,
    val image_vert: String,
    val image_hori: String,
    val name: String,
    val from_column_id: String,
    var clickType:Int=0,
    var isDefaultFocus:Boolean=false
)
