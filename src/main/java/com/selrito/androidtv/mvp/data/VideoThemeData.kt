package com.selrito.androidtv.mvp.data

import api.ApiResult

/**
 *
 * Title: VideoThemeData <br><br>
 *
 * @param theme_detail 专题实体
 */
data class VideoThemeData(
    val theme_detail: ThemeDetail
):ApiResult()
