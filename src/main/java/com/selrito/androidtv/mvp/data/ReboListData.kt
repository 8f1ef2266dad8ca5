/*
 * Wraps a list of Rebo items as an ApiResult subtype.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class ReboListData(

    val rebo_list: List<Rebo>

) : ApiResult()
