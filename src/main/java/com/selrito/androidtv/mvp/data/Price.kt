/*
 * A Serializable price option with month and time counts, a price string, a qr_key and an is_renew
 * flag.
 */
package com.selrito.androidtv.mvp.data

import java.io.Serializable

data class Price(
    val is_renew: Boolean,
    val month: Int,
    val price: String,
    val qr_key: String,
    val time: Int
) : Serializable
