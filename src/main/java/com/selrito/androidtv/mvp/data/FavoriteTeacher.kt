package com.selrito.androidtv.mvp.data

/*
我教师
 */
data class FavoriteTeacher(
    val id: String,
    val img_header: String,
    val label_images: List<String>,
    val name: String
)
