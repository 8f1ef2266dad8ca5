/*
 * Groups a list of teachers under one column, identified by column_id and column_name.
 */
package com.selrito.androidtv.mvp.data

data class TeacherArray(
    val column_id: String,
    val column_name: String,
    val teacher_list: MutableList<Teacher>
)
