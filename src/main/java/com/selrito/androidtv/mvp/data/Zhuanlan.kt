/*
 * Groups a named list of Detail entries with a style string.
 */
package com.selrito.androidtv.mvp.data

data class Zhuanlan(
    val detail_list: List<Detail>,
    val name: String,
    val style: String
)
