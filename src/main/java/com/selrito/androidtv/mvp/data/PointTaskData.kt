/*
 * Pairs a task type code with a mutable state that starts at 0.
 */
package com.selrito.androidtv.mvp.data

/**
 * 任务类型与任务状态
 */
data class PointTaskData(val type:Int,var state: Int =0){
    /**
     * Codes 0 to 5 are the known task types; the constructor does not check type against them.
     */
    companion object{
        const val TASK_CHECK_IN = 0
        const val TASK_ORDER = 1
        const val TASK_VIDEO = 2
        const val TASK_INVITE = 3
        const val TASK_INFO = 4
        const val TASK_REGISTER = 5
    }
}
