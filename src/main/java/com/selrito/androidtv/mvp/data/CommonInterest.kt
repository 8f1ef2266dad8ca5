package com.selrito.androidtv.mvp.data

/**
 * is_focus and is_reg_focus_init are mutable, so follow state and its animation flag update
 * without copying the object.
 */
data class CommonInterest(
    val label_images: List<String>,//188图标 image_url
    val head_portrait: String,//人物头像
    val id: String,//188ID
    val level: String,//188等级
    val nick_name: String,//188昵称
    var is_focus: Int, //是否已关注该用户 0:否 1:是
    val play_list: List<Play>,
    var is_reg_focus_init: Boolean = false,  //是否是关注时的动画
    var umeng_event: String, //统计
    var isFirst:Boolean = false
)
