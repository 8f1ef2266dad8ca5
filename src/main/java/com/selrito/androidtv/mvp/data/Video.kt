package com.selrito.androidtv.mvp.data

import java.io.Serializable

/**
 *
 * @param video_img 1、视频和频道 视频图片 2、视频列表 节目icon(item_icon) <br><br>
 */
data class Video(
    val id: String,
    val name: String,
    val play_url: String,
    var video_img: String = "", // 图片先给空
    var disPlayFreeLabel: Boolean = false,
    var position: String,
    /**
     * 用来区分系列剧集
     */
    var episode: Int = -1,
    /**
     * 需要落地的是否选择播放
     */
    var isSelect: Boolean = false,
    /**
     * 需要落地用来决定速率
     */
    var rxTag: String,
    /**
     * 节目 id  finish_all_url 节目日志用到的字段
     */
    var programID:String? = null,
    /**
     * 节目名字 finish_all_url 节目日志用到的字段
     */
    var programName:String? = null,
    /**
     * 所属专区 id  finish_all_url 节目日志用到的字段
     */
    var columnID:String? = null

):Serializable
