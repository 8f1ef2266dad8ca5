/*
 * Wraps a list of ProgramRow entries, each an id and an image string.
 */
package com.selrito.androidtv.mvp.data

data class ProgramList(

    val row: List<ProgramRow>

)
