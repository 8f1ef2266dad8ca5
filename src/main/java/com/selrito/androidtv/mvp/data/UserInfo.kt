/*
 * Holds one user's profile fields, each with a default value.
 */
package com.selrito.androidtv.mvp.data

/**
 * Only head_portrait, header_index and refreshType are var, so only they can be reassigned after
 * construction.
 */
data class UserInfo(
    var head_portrait: String = "",
    var header_index: Int = 0,
    val id: String = "",
    /**
     * 一般 类型会有多个,例如老人卡 特殊的... Vip
     */
    val label_images: List<String> = listOf(),
    /**
     * 用户等级
     */
    val level: String = "",
    val nick_name: String = "",
    val reg_date: String = "",
    val user_name: String = "",
    /**
     * 业务逻辑字段，刷新页面是用
     */
    var refreshType: Int = 0,
)
