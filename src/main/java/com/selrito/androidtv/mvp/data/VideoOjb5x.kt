package com.selrito.androidtv.mvp.data

import java.io.Serializable

/**
 *
 * Title: VideoOjb5x <br><br>
 * @param start_time 轮播开始播放的起始时间
 * @param allow_time 策略允许轮播时间
 * @param url 播放的连接地址
 * @param name 台标名称
 * @param item_type 1 频道 ；2 专区 ； 3 内容 4 直播跳转 5 tvapk
 * @param item_id 跳转ID
 * @param item_name 跳转名称
 */
data class VideoOjb5x(
    val url:String,
    val name: String,
    val start_time: Long,
    val allow_time: Long,
    val item_type: Int,
    val item_id: String,
    val item_name: String?,
    val video_id: String?,
    val program_id: String?,
    val column_id: String?
): Serializable
