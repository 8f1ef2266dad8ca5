package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * One page of the user's favourite programmes, latest first.
 */
data class FavoriteListData(
    val favorite_list: List<Favorite>
) : ApiResult()
