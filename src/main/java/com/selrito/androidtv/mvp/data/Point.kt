/*
 * Holds x and y values, both typed as String, not numbers.
 */
package com.selrito.androidtv.mvp.data

data class Point(
    val x: String,
    val y: String
)
