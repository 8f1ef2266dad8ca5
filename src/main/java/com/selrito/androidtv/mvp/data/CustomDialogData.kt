/*
 * Wraps a single pop-up window object as an API result.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class CustomDialogData (
    val pop_up_window_obj: PopUpWindowObj
) : ApiResult()
