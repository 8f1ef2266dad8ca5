/*
 * Pairs an image string with an integer is_Luck value for one gift.
 */
package com.selrito.androidtv.mvp.data

data class Gift(
    val image: String,
    val is_Luck: Int
)
