/*
 * Wraps a non-null list of ProductDetail entries as an ApiResult subclass.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class OrderProductData(
    val product_detail_list: List<ProductDetail>
) : ApiResult()
