/*
 * Holds a card's fields; number, is_used and over_time can change after construction.
 */
package com.selrito.androidtv.mvp.data

data class UserCard(
    var number: Int,
    val image: String,
    var is_used: String,
    val time_finish: String,
    val verify_code: String,
    var over_time: Boolean
)
