package com.selrito.androidtv.mvp.data

/**
 * parent_ids is nullable; a top-level column may have no parent chain.
 */
data class Column(
    val style: String, //column style
    val column_id: String, //tab id
    val image: String, //tab name
    val parent_ids: String?, //父层级id（加“_”累加）
    var umeng_event: String,  //统计
    var isFirstColumn:Boolean = false
)
