package com.selrito.androidtv.mvp.data

/**
 * Carousel and side-panel entry; is_focus_sub_column and isDefaultFocus are mutable UI state,
 * while umeng_event is required and has no default.
 */
data class Recommend(
    val coordinate_position: String,
    val video_url: String,
    val item_content: String,
    val item_name: String,
    val item_ext: String,
    val item_img: String, //轮播图片URl: //右侧推游戏图url；
    val item_type: String, //点击内容类型
    var is_focus_sub_column: Boolean = false, //获取到焦点是否显示 角标 内容
    var umeng_event: String,
    var isDefaultFocus: Boolean = false
) {
    //    isDefaultFocus:
//    推荐专栏 固定获取焦点的item
}
