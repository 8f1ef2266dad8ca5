package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 *
 * Title: VideoSendPointData <br><br>
 *
 * @param available_points 可用积分
 * @param point_message 提示信息
 */
data class VideoSendPointData(
    val available_points: Int,
    val point_message: String
) : ApiResult()
