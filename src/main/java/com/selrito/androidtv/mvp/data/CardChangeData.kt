/*
 * Wraps one message string in an ApiResult subclass.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class CardChangeData(val message: String) : ApiResult()
