/*
 * Related program entry; from_column_id is nullable and mutable, other fields fixed.
 */
package com.selrito.androidtv.mvp.data

data class RelatedProgram(
    var from_column_id: String?, //父级专栏id,非必须
    val id: String,
    val image_vert: String,
    val name: String
)
