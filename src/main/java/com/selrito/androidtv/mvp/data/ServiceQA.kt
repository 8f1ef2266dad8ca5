/*
 * Question-and-answer pair; the question is mutable, the answer read-only.
 */
package com.selrito.androidtv.mvp.data

data class ServiceQA(
    var q: String,
    val a: String
)
