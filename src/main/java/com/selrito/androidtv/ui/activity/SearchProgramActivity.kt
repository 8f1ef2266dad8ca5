/*
 * Runs a program search screen for TV, where a grid of on-screen keys builds a query string that
 * is shown in inputTv. Each change to the query goes through updateQuery. That method either
 * empties the results or loads page one. The result adapter's load-more callback fetches later
 * pages while canLoadMore allows it. requestSearch reads the query text and pageNumber when it is
 * called. It applies a reply only if searchGeneration has not moved on since the request began, so
 * replies to an older query are dropped.
 */
package com.selrito.androidtv.ui.activity

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.Logger
import app.common.ToastHelper
import app.util.AnalysisUtil
import app.util.Navigator
import com.selrito.androidtv.mvp.adapter.SearchKeyAdapter
import com.selrito.androidtv.mvp.adapter.SearchProgramAdapter
import com.selrito.androidtv.mvp.data.ProgramList
import com.selrito.androidtv.mvp.data.ProgramRow
import com.selrito.androidtv.mvp.data.SearchProgramData
import com.selrito.androidtv.utils.getColorCompat
import com.selrito.androidtv.utils.gone
import com.selrito.androidtv.utils.setTouchClickListener
import com.selrito.androidtv.utils.show
import com.syvivel.leisureTime.R
import kotlinx.coroutines.launch
import network.ApiService

/**
 * 节目搜索
 */
class SearchProgramActivity : BaseActivity() {

    private val logTag = "SearchProgramActivity"

    private lateinit var btnClose: TextView

    private lateinit var inputTv: TextView
    private lateinit var labelTv: TextView
    private lateinit var keyRV: RecyclerView
    private lateinit var keyAdapter: SearchKeyAdapter
    private lateinit var resultRV: RecyclerView
    private lateinit var resultAdapter: SearchProgramAdapter

    private lateinit var emptyGroup: LinearLayoutCompat
    private lateinit var hintImg: ImageView

    private lateinit var clearGroup: LinearLayoutCompat
    private lateinit var clearImg: ImageView
    private lateinit var clearTv: TextView

    private lateinit var deleteGroup: LinearLayoutCompat
    private lateinit var deleteImg: ImageView
    private lateinit var deleteTv: TextView

    private val pageSize = 20
    /**
     * The page index starts at 1. searchFirstPage resets it to 1, and loadNextPage raises it
     * before each request, because requestSearch sends whatever value it holds.
     */
    private var pageNumber = 1
    /**
     * Gates the adapter's load-more callback. It is cleared by an empty page or by a short first
     * page, and searchFirstPage sets it back to true.
     */
    private var canLoadMore = true
    /**
     * Counts query changes. requestSearch captures its value, and a reply whose captured value no
     * longer matches is ignored.
     */
    private var searchGeneration = 0

    override fun getLayoutId(): Int = R.layout.activity_search_program

    override fun initView(savedInstanceState: Bundle?) {

        keyRV = findViewById(R.id.search_key_rv)
        btnClose = findViewById(R.id.search_close)

        clearGroup = findViewById(R.id.search_clear_group)
        clearImg = findViewById(R.id.search_clear_img)
        clearTv = findViewById(R.id.search_clear_tv)

        deleteGroup = findViewById(R.id.search_delete_group)
        deleteImg = findViewById(R.id.search_delete_img)
        deleteTv = findViewById(R.id.search_delete_tv)

        inputTv = findViewById(R.id.search_input_tv)
        emptyGroup = findViewById(R.id.search_empty_group)
        hintImg = findViewById(R.id.search_hint_img)
        resultRV = findViewById(R.id.search_result_rv)
        labelTv = findViewById(R.id.search_label_tv)
        hintImg.show()
        labelTv.gone()
        btnClose.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onCloseFocusChange(v, hasFocus)
        }
        btnClose.setOnClickListener {
            onCloseClick(it)
        }
        btnClose.setTouchClickListener()
        keyAdapter = SearchKeyAdapter()
        keyAdapter.setOnKeyClickListener {
            // Caps the query at 20 characters, so a key press on a full query does nothing.
            if (inputTv.text.length >= 20) {
                return@setOnKeyClickListener
            }
            updateQuery("${inputTv.text}${it}")
        }
        // Lays out the on-screen keys in six columns, while the results below use four.
        keyRV.layoutManager = GridLayoutManager(this, 6)
        keyRV.addItemDecoration(SearchKeyAdapter.ItemDecoration())
        keyRV.adapter = keyAdapter
        resultAdapter = SearchProgramAdapter()
        resultAdapter.setOnProgramClickListener {
            Navigator.instance.openProgram(this, null, it.id, null)
        }
        resultAdapter.setOnLoadMoreListener {
            // Paging stops once canLoadMore is false, so scrolling to the end no longer triggers a
            // request.
            if (canLoadMore) {
                loadNextPage()
            }
        }
        resultRV.layoutManager = GridLayoutManager(this, 4)
        resultRV.addItemDecoration(SearchProgramAdapter.ItemDecoration())
        resultRV.adapter = resultAdapter

        clearGroup.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onClearFocusChange(v, hasFocus)
        }
        clearGroup.setOnClickListener {
            onClearClick(it)
        }
        clearGroup.setTouchClickListener()

        deleteGroup.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onDeleteFocusChange(v, hasFocus)
        }
        deleteGroup.setOnClickListener {
            onDeleteClick(it)
        }
        deleteGroup.setTouchClickListener()
    }

    private fun onCloseFocusChange(v: View, hasFocus: Boolean) {
        btnClose.setTextColor(getColorCompat(if (hasFocus) R.color.black else R.color.white))
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    private fun onClearFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            clearImg.setImageResource(R.drawable.ic_clr_s)
            clearTv.setTextColor(getColorCompat(R.color.black))
        } else {
            clearImg.setImageResource(R.drawable.ic_clr_n)
            clearTv.setTextColor(getColorCompat(R.color.white))
        }
    }

    private fun onClearClick(v: View) {
        updateQuery("")
    }

    private fun onDeleteFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            deleteImg.setImageResource(R.drawable.ic_del_s)
            deleteTv.setTextColor(getColorCompat(R.color.black))
        } else {
            deleteImg.setImageResource(R.drawable.ic_del_n)
            deleteTv.setTextColor(getColorCompat(R.color.white))
        }
    }

    private fun onDeleteClick(v: View) {
        val text = inputTv.text
        // An empty query returns here, so the subSequence below always has an end index of 0 or
        // more.
        if (text.isNullOrBlank()) {
            return
        }
        updateQuery("${inputTv.text.subSequence(0, inputTv.text.length - 1)}")
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Events consumed by finishGestureDetector never reach the views.
        if (finishGestureDetector.onTouchEvent(event)) {
            return true
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onResume() {
        super.onResume()
        // Uses the same label as trackPageEnd in onStop, so the two calls pair up.
        AnalysisUtil.trackPageStart("$logTag::节目搜索")
    }

    override fun onStop() {
        super.onStop()
        AnalysisUtil.trackPageEnd("$logTag::节目搜索")
    }

    fun updateQuery(query: String) {
        inputTv.text = query
        // The counter is raised for a cleared query too, so a reply still in flight cannot refill
        // the grid after Clear.
        searchGeneration += 1
        if (query.isBlank()) {
            hintImg.show()
            labelTv.gone()
            emptyGroup.gone()
            resultAdapter.clearPrograms()
        } else {
            hintImg.gone()
            labelTv.show()
            searchFirstPage()
        }
    }

    fun searchFirstPage() {
        canLoadMore = true
        pageNumber = 1
        requestSearch {
            if (it.list.row.isNullOrEmpty()) {
                canLoadMore = false
                emptyGroup.show()
                resultAdapter.clearPrograms()
            } else {
                // The flag is false only when a first page holds at most pageSize rows and its
                // count is not a multiple of pageSize. For example, 13 rows gives true && true, so
                // paging ends. 20 rows gives 20 % 20 == 0, so paging stays on. More than 20 rows
                // also keeps it on.
                canLoadMore = !(it.list.row.size <= pageSize && it.list.row.size % pageSize != 0)
                emptyGroup.gone()

                Logger.infoWithTag("Search", it.list.row.size.toString())
                resultAdapter.setPrograms(it.list.row)
            }
        }
    }

    fun loadNextPage() {
        // The page is raised before the request, because requestSearch reads pageNumber as it
        // starts.
        pageNumber += 1
        requestSearch {
            if (it.list.row.isNullOrEmpty()) {
                // An empty page ends paging and shows a toast, and the rows already listed stay in
                // place.
                canLoadMore = false
                ToastHelper.show(this, R.string.no_more_data)
            } else {
                resultAdapter.addPrograms(it.list.row)
            }
        }
    }

    fun requestSearch(handler: (SearchProgramData) -> Unit) {
        showLoading()
        // The generation is captured before the coroutine starts, so a query change during the
        // await makes the two values differ.
        val generation = searchGeneration
        lifecycleScope.launch {
            try {
                val result = ApiService.searchProgram(
                    inputTv.text.toString(),
                    pageNumber,
                    pageSize
                ).await()
                // A reply is passed on only if return_code is "0" and the query has not changed.
                // Any other reply is dropped without a toast, but the loading indicator is still
                // hidden.
                if (result.return_code == "0" && generation == searchGeneration) {
                    handler.invoke(result)
                }
                hideLoading()
            } catch (e: Exception) {
                // A failed request for the current query is handed to the handler as an empty
                // row list, so the first page shows the empty view and a later page stops paging
                // and shows the no-more-data toast.
                if (generation == searchGeneration) {
                    handler.invoke(SearchProgramData(list = ProgramList(row = arrayListOf())))
                }
                ApiService.logError(e)
                hideLoading()
            }
        }
    }
}
