package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * One page of the user's play history, latest first.
 */
data class PlayListData(
    val play_list: List<Play>
) : ApiResult()
