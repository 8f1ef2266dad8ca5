/*
 * Holds a popup's id, its close_back string and a list of DetailArr entries.
 */
package com.selrito.androidtv.mvp.data

data class PopUpWindowObj(
    val close_back: String,
    val detail_arr: List<DetailArr>,
    val id: String
)
