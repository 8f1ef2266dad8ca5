/*
 * Holds a location lookup result as strings and is Serializable, so it can go into a Bundle or
 * Intent extra.
 */
package com.selrito.androidtv.mvp.data

import java.io.Serializable

data class AMapLocationData(
    val adcode: String,
    val city: String,
    val info: String,
    val infocode: String,
    val province: String,
    val rectangle: String,
    val status: String
) : Serializable
