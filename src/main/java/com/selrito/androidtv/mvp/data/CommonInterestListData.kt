/*
 * Wraps a list of CommonInterest entries in an ApiResult subclass.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class CommonInterestListData(
    val common_interest_list: List<CommonInterest>
) : ApiResult()
