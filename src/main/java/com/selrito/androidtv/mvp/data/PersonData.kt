package com.selrito.androidtv.mvp.data

import api.ApiResult
import model.ThirdLoginType

/**
 * 个人中心数据
 */
data class PersonData(
    val card_count: Int = 0,
    val current_point: Int = 0,
    val favorite_list: List<Favorite> = listOf(),
    val favorite_teacher_list: List<FavoriteTeacher> = listOf(),
    val focus_user_list: List<CommonInterest> = listOf(),
    var is_sign: Int = 0,
    var is_sign_activity: Int = 0,
    val notice_list: List<Notice> = listOf(),
    val play_list: List<Play> = listOf(),
    val user_info: UserInfo,
    var third_info: ThirdLoginType? = null,
) : ApiResult()
