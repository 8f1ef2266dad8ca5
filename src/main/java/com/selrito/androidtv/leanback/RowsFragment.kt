/*
 * Hosts a Leanback VerticalGridView whose items all come from one ArrayObjectAdapter. A single
 * bridging PresenterSelector hands out presenters through presenterOf: a fixed-layout presenter
 * for CardRow, a horizontal-grid presenter for LabelRow, and the subclass's selector for
 * everything else. Cell content in both row kinds is created on each bind by bindCell and torn
 * down on unbind through CellContent. Listeners may be registered before or after the view exists,
 * because they are remembered and applied in onCreateView. requestFocusDelayed posts work to the
 * list, and insertItems queues behind pending posted work so a drop-then-insert pair keeps its
 * order.
 */
package com.selrito.androidtv.leanback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import app.card.LabelCell
import app.card.LabelRow
import card.CardRow
import com.syvivel.leisureTime.R
import java.util.IdentityHashMap

/**
 * 纵向行列表 Fragment（Leanback [VerticalGridView] + [ArrayObjectAdapter]）。
 *
 *  - [CardRow] 作为一行，按每个格子的 x/y/宽/高 摆放；[LabelRow] 作为一行，格子依次排开、可横向滚动；
 *    两种行中格子内容的 Presenter 由 [getPresenterSelector] 提供；
 *  - 其他列表项的 Presenter 由 [createPresenterSelector] 提供。
 *
 * 根布局为 `R.id.base_layout_root`，其中是列表和 `R.id.root_top_container` 顶部容器。
 */
abstract class RowsFragment : Fragment() {

    /**
     * Lives as long as the fragment, not the view. Items added before onCreateView, or kept across
     * a view rebuild, are shown by the next grid.
     */
    private val rowsAdapter = ArrayObjectAdapter()

    /**
     * Each list item keeps the presenter chosen for it, so its view type and holder stay the same
     * while it is in the list; selectors hand out a new presenter on every call.
     */
    private val itemPresenters = IdentityHashMap<Any, Presenter>()

    /**
     * Null before onCreateView and after onDestroyView. Every use goes through ?., so calls made
     * then only record state or do nothing.
     */
    private var gridView: VerticalGridView? = null
    /**
     * Both selectors are read once in each onCreateView. What the subclass returns later reaches
     * only the next view.
     */
    private var itemSelector: PresenterSelector? = null
    private var cellSelector: PresenterSelector? = null
    /**
     * Only one such listener exists, and setting a new one replaces it. Unlike the two lists
     * below, onDestroyView does not clear it, so it carries over to a rebuilt view.
     */
    private var selectedListener: OnChildViewHolderSelectedListener? = null
    private val childSelectedListeners = ArrayList<OnChildViewHolderSelectedListener>()
    private val scrollListeners = ArrayList<RecyclerView.OnScrollListener>()
    /** Blocks posted by [requestFocusDelayed] that have not run yet, and whether one runs now. */
    private var waitingBlocks = 0
    /**
     * True only while a posted block runs. This lets insertItems called from inside a block run at
     * once instead of queueing behind itself.
     */
    private var inBlock = false

    /** 行（[CardRow]、[LabelRow]）以外的列表项的 Presenter 选择器 */
    open fun createPresenterSelector(): PresenterSelector? = null

    /** [CardRow]、[LabelRow] 中格子内容的 Presenter 选择器 */
    open fun getPresenterSelector(): PresenterSelector? = null

    /**
     * Builds a fresh grid every time. The rows adapter, cached presenters and selected listener
     * carry over, so the new grid shows the same items straight away.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        itemSelector = createPresenterSelector()
        cellSelector = getPresenterSelector()
        val grid = VerticalGridView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Neither the grid nor the root clips, so cell content larger than its slot still
            // draws. With no item animator, adds and removes show at once.
            clipChildren = false
            clipToPadding = false
            itemAnimator = null
            // One selector for the whole grid routes every item through presenterOf, so each item
            // keeps one presenter, and with it one view type.
            adapter = ItemBridgeAdapter(rowsAdapter, object : PresenterSelector() {
                override fun getPresenter(item: Any?): Presenter? = presenterOf(item)
            })
        }
        // Listeners added before the view existed are applied to the new list.
        selectedListener?.let { grid.setOnChildViewHolderSelectedListener(it) }
        childSelectedListeners.forEach { grid.addOnChildViewHolderSelectedListener(it) }
        scrollListeners.forEach { grid.addOnScrollListener(it) }
        gridView = grid
        // The top container is added after the grid, so it draws above the list.
        return FrameLayout(context).apply {
            id = R.id.base_layout_root
            clipChildren = false
            addView(grid)
            addView(FrameLayout(context).apply { id = R.id.root_top_container })
        }
    }

    override fun onDestroyView() {
        // Detaching the adapter unbinds every row, so presenters release what their holders hold.
        gridView?.adapter = null
        gridView = null
        // Blocks still posted to the old grid may yet run. The count restarts at zero so
        // insertItems on the next view does not queue behind them.
        waitingBlocks = 0
        // Listeners belong to the destroyed list; a new view gets those added for it.
        childSelectedListeners.clear()
        scrollListeners.clear()
        super.onDestroyView()
    }

    /**
     * Looks up the item by identity in the cache; if absent, it builds a presenter and caches it.
     * A null item is never cached and always goes to itemSelector. When no presenter is found,
     * nothing is cached, so the next call asks again. For example, the same CardRow asked twice
     * gets the same CardRowPresenter, while an equal but distinct CardRow gets a new one.
     */
    private fun presenterOf(item: Any?): Presenter? {
        if (item == null) return itemSelector?.getPresenter(null)
        itemPresenters[item]?.let { return it }
        val presenter = when (item) {
            is CardRow -> CardRowPresenter(cellSelector)
            is LabelRow -> LabelRowPresenter(cellSelector)
            else -> itemSelector?.getPresenter(item)
        } ?: return null
        itemPresenters[item] = presenter
        return presenter
    }

    // ================================== 列表数据 ==================================

    /** 列表项个数 */
    fun getRows(): Int = rowsAdapter.size()

    /**
     * Adds at once even while posted blocks wait, unlike insertItems.
     */
    fun addItem(item: Any?) {
        rowsAdapter.add(item)
    }

    /**
     * 从 [pos] 起插入 [items]。A call made while blocks of [requestFocusDelayed] still wait (a
     * replaced range is dropped there first) waits behind them, so changes keep their order.
     */
    fun insertItems(pos: Int, items: ArrayList<Any?>) {
        // Example: a block posted through requestFocusDelayed calls notifyItemsChanged(3, 2), and
        // then insertItems(3, list) is called directly. The insert is posted behind that block, so
        // the new items land at 3 only after the old ones are gone.
        if (waitingBlocks > 0 && !inBlock) {
            requestFocusDelayed { rowsAdapter.addAll(pos, items) }
        } else {
            rowsAdapter.addAll(pos, items)
        }
    }

    /** Drops the [count] items from [start]: their replacements are inserted there next. */
    fun notifyItemsChanged(start: Int, count: Int) {
        // The loop stops at the adapter's size, so only items actually present lose their cached
        // presenter. Forgetting it means a reused object gets a fresh presenter.
        for (i in start until minOf(start + count, rowsAdapter.size())) {
            itemPresenters.remove(rowsAdapter.get(i))
        }
        rowsAdapter.removeItems(start, count)
    }

    open fun remove(item: Any?) {
        rowsAdapter.remove(item)
        // The cache entry goes too, so if the object is added again it gets a new presenter.
        itemPresenters.remove(item)
    }

    open fun clear() {
        rowsAdapter.clear()
        itemPresenters.clear()
    }

    // ================================== 选中与滚动 ==================================

    /** 平滑滚动并选中 [position] 行 */
    open fun setSelectedPosition(position: Int) {
        // Does nothing while there is no view, and the position is not kept for the next view.
        gridView?.setSelectedPositionSmooth(position)
    }

    /** 在列表的下一次消息循环中执行 [block]；View 已销毁时不执行 */
    fun requestFocusDelayed(block: () -> Unit) {
        // With no view, the block is dropped without running and is not counted.
        val grid = gridView ?: return
        // Counted before posting, so an insertItems called before the block runs queues behind it.
        waitingBlocks++
        grid.post {
            // A block of a list destroyed meanwhile was counted before the count was reset.
            waitingBlocks = maxOf(0, waitingBlocks - 1)
            // The flag is reset in finally, so it is false again however the block ends.
            inBlock = true
            try {
                block()
            } finally {
                inBlock = false
            }
        }
    }

    /** 设置选中行监听，null 表示移除 */
    fun setOnItemViewSelectedListener(listener: OnChildViewHolderSelectedListener?) {
        selectedListener = listener
        // Passing null clears the live grid's listener, and the null is also kept for the next
        // view.
        gridView?.setOnChildViewHolderSelectedListener(listener)
    }

    /** 追加一个选中行监听，与 [setOnItemViewSelectedListener] 设置的监听并存 */
    fun addScrollListener(listener: OnChildViewHolderSelectedListener) {
        // Added to a list that is applied to a new grid. onDestroyView empties that list, so after
        // a view rebuild the listener must be added again.
        childSelectedListeners.add(listener)
        gridView?.addOnChildViewHolderSelectedListener(listener)
    }

    fun addOnScrollListener(listener: RecyclerView.OnScrollListener) {
        // Same lifetime as the selection listeners above: the listener is lost at onDestroyView.
        scrollListeners.add(listener)
        gridView?.addOnScrollListener(listener)
    }

    /**
     * 一行 [CardRow]：行的宽高取自 [CardRow]，每个格子按其 x/y/宽/高 放一个占位 View，格子内容由 [cellSelector] 选择 Presenter。
     */
    private class CardRowPresenter(private val cellSelector: PresenterSelector?) : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            // The holder starts empty. Cell docks are added on each bind and removed on unbind, so
            // one holder can show rows of any shape.
            return RowHolder(FrameLayout(parent.context).apply { clipChildren = false })
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            val holder = viewHolder as RowHolder
            val row = item as CardRow
            val layout = holder.view as FrameLayout
            // Replaced on every bind, so a recycled holder takes the new row's size, not the last
            // one's.
            layout.layoutParams = ViewGroup.LayoutParams(row.width, row.height)
            // Example: a cell with x=20, y=0, width=300 and height=200 gets a 300×200 dock whose
            // top-left corner is 20 px right of the row's left edge.
            row.cells.forEach { cell ->
                val dock = FrameLayout(layout.context).apply { clipChildren = false }
                val params = FrameLayout.LayoutParams(cell.width, cell.height)
                params.leftMargin = cell.x
                params.topMargin = cell.y
                layout.addView(dock, params)
                // The null of an empty cell is stored too, so cells stays in step with row.cells.
                holder.cells.add(bindCell(cellSelector, dock, cell.data))
            }
        }

        /**
         * Every cell's content is unbound first, and then the docks are dropped. Without the
         * clear, the next bind would append after stale entries.
         */
        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            val holder = viewHolder as RowHolder
            holder.cells.forEach { it?.unbind() }
            holder.cells.clear()
            (holder.view as FrameLayout).removeAllViews()
        }

        class RowHolder(view: View) : ViewHolder(view) {
            val cells = ArrayList<CellContent?>()
        }
    }

    /**
     * 一行 [LabelRow]：格子从行首依次排开，可横向滚动；每个格子按其宽高放一个占位 View，格子内容由 [cellSelector] 选择 Presenter。
     */
    private class LabelRowPresenter(cellSelector: PresenterSelector?) : Presenter() {

        /**
         * One cell presenter serves every row this presenter binds. It holds only the selector,
         * and each cell's state lives in its CellHolder.
         */
        private val cellPresenter = LabelCellPresenter(cellSelector)

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            return ViewHolder(HorizontalGridView(parent.context).apply {
                clipChildren = false
                clipToPadding = false
                itemAnimator = null
            })
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            val row = item as LabelRow
            val grid = viewHolder.view as HorizontalGridView
            grid.layoutParams = ViewGroup.LayoutParams(row.width, row.height)
            // Each bind gives the grid a new adapter over this row's cells, so a recycled holder
            // never shows the previous row's cells.
            val cells = ArrayObjectAdapter(cellPresenter)
            cells.addAll(0, row.cells)
            grid.adapter = ItemBridgeAdapter(cells)
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            // Detaching the adapter unbinds every cell of the row.
            (viewHolder.view as HorizontalGridView).adapter = null
        }
    }

    private class LabelCellPresenter(private val cellSelector: PresenterSelector?) : Presenter() {

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            return CellHolder(FrameLayout(parent.context).apply { clipChildren = false })
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
            val holder = viewHolder as CellHolder
            val cell = item as LabelCell
            val dock = holder.view as FrameLayout
            // Sized on every bind from the cell, so recycled docks follow the new cell's width and
            // height.
            dock.layoutParams = ViewGroup.LayoutParams(cell.width, cell.height)
            // Null when the data has no presenter; onUnbindViewHolder copes with that through ?.
            holder.content = bindCell(cellSelector, dock, cell.data)
        }

        override fun onUnbindViewHolder(viewHolder: ViewHolder) {
            val holder = viewHolder as CellHolder
            holder.content?.unbind()
            holder.content = null
            (holder.view as FrameLayout).removeAllViews()
        }

        class CellHolder(view: View) : ViewHolder(view) {
            var content: CellContent? = null
        }
    }

    /** 格子内容：Presenter 及其 ViewHolder */
    private class CellContent(val presenter: Presenter, val holder: Presenter.ViewHolder) {
        fun unbind() {
            // Hands the holder back to the presenter that created it. Removing the view from its
            // dock is left to the caller.
            presenter.onUnbindViewHolder(holder)
        }
    }

    private companion object {
        /**
         * Creates the content of one cell inside [dock], at the dock's (the cell's) size, and binds
         * [data] to it; a cell whose data has no presenter stays empty. A new presenter is asked for
         * on every bind, since the selectors hand their listener to the holder the presenter creates.
         */
        fun bindCell(cellSelector: PresenterSelector?, dock: FrameLayout, data: Any?): CellContent? {
            // Returning here leaves the dock empty but still sized, so the cell keeps its slot.
            val presenter = cellSelector?.getPresenter(data) ?: return null
            val holder = presenter.onCreateViewHolder(dock)
            dock.addView(holder.view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            presenter.onBindViewHolder(holder, data)
            return CellContent(presenter, holder)
        }
    }
}
