/*
 * Wraps a list of UserCard entries in an ApiResult subclass.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class CardListData(val user_card_list: List<UserCard>) : ApiResult()
