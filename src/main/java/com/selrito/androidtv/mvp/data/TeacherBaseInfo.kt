/*
 * Carries a teacher's description, id, image_5x_bg, label images and name, all read-only.
 */
package com.selrito.androidtv.mvp.data

data class TeacherBaseInfo(
    val description: String,
    val id: String,
    val image_5x_bg: String,
    val label_images: MutableList<String>,
    val name: String
)
