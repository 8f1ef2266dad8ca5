/*
 * Describes one teacher entry; only isDefaultTeacher is mutable, and it starts false.
 */
package com.selrito.androidtv.mvp.data

data class Teacher(
    val id: String,
    val img_header: String,
    val label_images: MutableList<String>,
    val name: String,
    var isDefaultTeacher: Boolean = false
)
