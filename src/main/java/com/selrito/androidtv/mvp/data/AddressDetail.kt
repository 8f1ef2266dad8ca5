/*
 * Holds one address split into administrative and street parts, with a numeric city code.
 */
package com.selrito.androidtv.mvp.data

data class AddressDetail(
    val city: String,
    val city_code: Int,
    val district: String,
    val province: String,
    val street: String,
    val street_number: String
)
