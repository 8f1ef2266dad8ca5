/*
 * Pairs one row's id with its image, both kept as strings.
 */
package com.selrito.androidtv.mvp.data

data class ProgramRow(

    val id: String,

    val image: String
)
