/*
 * Search response that wraps a single ProgramList and extends ApiResult.
 */
package com.selrito.androidtv.mvp.data

import api.ApiResult

data class SearchProgramData(
    val list: ProgramList
) : ApiResult()
