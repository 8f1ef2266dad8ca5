/*
 * Carries one integer flag, with equality and copy from the data class.
 */
package com.selrito.androidtv.mvp.data

data class ClickEventData(val flag: Int)
