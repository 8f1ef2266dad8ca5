/*
 * Describes one item by program id and name, two images and a label.
 */
package com.selrito.androidtv.mvp.data

/**
 * isDefaultFocus defaults to false; the images, top_label and isDefaultFocus can be reassigned.
 */
data class Rebo(

    var image_hori: String,

    var image_vert: String,

    val program_id: String,

    val program_name: String,

    var top_label: Int,

    var isDefaultFocus: Boolean = false

)
