/*
 * Holds a title, description and integer bg_img; only title can be reassigned.
 */
package com.selrito.androidtv.mvp.data

data class CurrentDevice(
    var title: String,
    val description: String,
    val bg_img: Int
)
