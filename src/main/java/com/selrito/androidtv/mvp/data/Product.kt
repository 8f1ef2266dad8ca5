/*
 * A product entry whose description, da_bao and point can change; its other fields are fixed.
 */
package com.selrito.androidtv.mvp.data

data class Product(
    var description: String,
    val flag_hot: String,
    val id: String,
    val image: String,
    val name: String,
    var da_bao: Boolean,
    var point:String
)
