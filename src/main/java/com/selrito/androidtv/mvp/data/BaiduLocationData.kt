/*
 * Holds an address string, a nested Content and an integer status; all three fields are read-only.
 */
package com.selrito.androidtv.mvp.data

data class BaiduLocationData(
    val address: String,
    val content: Content,
    val status: Int
)
