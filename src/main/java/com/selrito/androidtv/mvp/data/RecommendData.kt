/*
 * Response payload grouping column, hottest video, recommended video and recommended column lists.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class RecommendData(
    val column_list: List<Column>,
    val rebo_list: List<Rebo>, //最热视频
    val recommend_list: List<Recommend>, //推荐视频列表
    val zhuanlan_list: List<Zhuanlan> //推荐专栏
) : ApiResult()
