/*
 * ApiResult subclass with a Gift list, integer is_luck and available_points, and luck_msg.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class FlipCardData(
    val gift_list: List<Gift>,
    val is_luck: Int,
    val available_points: Int,
    val luck_msg: String
) : ApiResult()
