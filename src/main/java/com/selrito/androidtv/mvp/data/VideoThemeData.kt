package com.selrito.androidtv.mvp.data

import j4.ApiResult

/**
 *
 * Title: VideoThemeData <br><br>
 *
 * @param theme_detail 专题实体
 */
data class VideoThemeData(
    val theme_detail: ThemeDetail
):ApiResult()
