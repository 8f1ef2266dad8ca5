/*
 * Holds three ServiceQA lists and one list of CurrentDevice entries.
 */
package com.selrito.androidtv.mvp.data

data class CustomerServiceCenterData(
    val gk_list: List<ServiceQA>,
    val ff_list: List<ServiceQA>,
    val zh_list: List<ServiceQA>,
    val current_list: List<CurrentDevice>,
)
