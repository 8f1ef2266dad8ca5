/*
 * Wraps a single background image value, kept as a string.
 */
package com.selrito.androidtv.mvp.data

data class BackgroundData(
    val bg_image: String
)
