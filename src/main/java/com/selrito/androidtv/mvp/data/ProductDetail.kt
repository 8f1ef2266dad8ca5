/*
 * Product detail with a circle_image, a description and its list of Price options.
 */
package com.selrito.androidtv.mvp.data

    data class ProductDetail(
    val circle_image: String,
    val description: String,
    val id: String,
    val name: String,
    val price_list: List<Price>
)
