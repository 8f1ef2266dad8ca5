/*
 * Holds columns as a list of lists, plus a recommendation list.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class PlazaData(
    val column_list: List<List<Column>>,
    val recommend_list: List<Recommend>
) : ApiResult()
