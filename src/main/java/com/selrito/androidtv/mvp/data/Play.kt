/*
 * Holds one play-list entry; isDefaultFocus starts false and can be changed later.
 */
package com.selrito.androidtv.mvp.data

data class Play(
    val id: String,
    val image_vert: String,
    val name: String,
    val from_column_id: String,
    val program_id: String,
    var isDefaultFocus: Boolean = false
)
