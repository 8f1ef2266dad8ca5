/*
 * Pairs a line of agreement text with one of three type codes, defaulting to plain content.
 */
package com.selrito.androidtv.mvp.data

data class AgreementLocalData(val content: String, val type: Int = TYPE_CONTENT) {

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_CONTENT = 1
        const val TYPE_TITLE = 2
    }
}
