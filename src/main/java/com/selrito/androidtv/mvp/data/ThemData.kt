/*
 * Pairs a theme_style with a thumb_img, both held as read-only Int values.
 */
package com.selrito.androidtv.mvp.data

data class ThemData(
    val theme_style: Int,
    val thumb_img: Int
)
