/*
 * Holds integer point and level values, both fixed once constructed.
 */
package com.selrito.androidtv.mvp.data

data class PointObject(
    val point: Int,
    val level: Int
)
