/*
 * ApiResult subclass holding two lists: CommonInterest entries and Recommend entries.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class FindData(
    val common_interest_list: List<CommonInterest>,
    val recommend_list: List<Recommend>
) : ApiResult()
