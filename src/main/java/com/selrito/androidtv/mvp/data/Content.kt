/*
 * Groups an address string with an AddressDetail and a Point; all fields are read-only.
 */
package com.selrito.androidtv.mvp.data

data class Content(
    val address: String,
    val address_detail: AddressDetail,
    val point: Point
)
