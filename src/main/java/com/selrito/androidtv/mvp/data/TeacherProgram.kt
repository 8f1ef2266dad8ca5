/*
 * Describes one program with its id, name and image_hori; is_new and pay_type are held as strings.
 */
package com.selrito.androidtv.mvp.data

data class TeacherProgram(
    val image_hori: String,
    val program_id: String,
    val program_name: String,
    val is_new: String,
    val pay_type: String
)
