/*
 * Wraps a non-null list of Order entries as an ApiResult subclass.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class MyOrderListData(
    val order_list: List<Order>
) : ApiResult()
