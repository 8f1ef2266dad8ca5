/*
 * Order fields returned by an API call, all held as strings in an ApiResult subclass.
 */
package com.selrito.dangbeichannel

import api.ApiResult

data class DangBeiOrderData(
    val PID: String,
    val Pchannel: String,
    val Pdesc: String,
    val Pname: String,
    val Pprice: String,
    val extra: String,
    val isContract: String,
    val order: String
): ApiResult()
