/*
 * Holds one order's descriptive strings; only isDefaultFocus is mutable and defaults to false.
 */
package com.selrito.androidtv.mvp.data

data class Order(
    val channel_desc: String,
    val image: String,
    val pay_type_desc: String,
    val product_id: String,
    val time_add: String,
    val time_finish: String,
    var isDefaultFocus: Boolean = false
)
