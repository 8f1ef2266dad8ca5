package com.selrito.androidtv.mvp.data

/**
 * Only focus_column is mutable, so focus state changes in place while the image fields stay fixed.
 */
data class ChildLabel(
    val child_id: String, //188图标id
    val img_cur: String,//188图标 选中时图片
    val img_nor: String, //未选中时图片
    var focus_column: Boolean = false //column 是否获得焦点 true 获得焦点
)
