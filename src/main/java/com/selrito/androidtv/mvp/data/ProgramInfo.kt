/*
 * Groups a program's base info with its related programs and its videos.
 */
package com.selrito.androidtv.mvp.data

data class ProgramInfo(

    val program_base_info: ProgramBaseInfo,

    val related_program_list: List<RelatedProgram>,

    val video_list: List<Video>

)
