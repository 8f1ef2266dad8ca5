/*
 * One point entry; mutable dataIndex defaults to -1, and isHead to false.
 */
package com.selrito.androidtv.mvp.data

data class PointListItem(
    val comment: String,
    val give_point: String,
    val last_time: String,
    val type: String,
    var dataIndex: Int = -1,
    var isHead: Boolean = false
)
