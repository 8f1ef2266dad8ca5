/*
 * Pairs the point entries with the user's PointObject in one ApiResult.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class PointListData(
    val point_list: List<PointListItem>,
    val user_point_obj: PointObject
) : ApiResult()
