package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 * 个人中心数据
 */
data class PersonalInfoData(
    val user_info: UserInfo
) : ApiResult()
