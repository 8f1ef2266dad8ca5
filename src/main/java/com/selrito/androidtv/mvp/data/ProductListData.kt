/*
 * Carries a list of Product entries as a subclass of ApiResult.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class ProductListData(
    val product_list: List<Product>
) : ApiResult()
