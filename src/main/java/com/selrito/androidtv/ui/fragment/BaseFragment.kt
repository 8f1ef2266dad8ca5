/*
 * Base for Leanback row pages that binds an MVP presenter to a row list and routes item types to
 * row presenters. onViewCreated creates and attaches the presenter, adds vertical scroll to
 * scrollOffset and starts requestDataAsync. Its callback posts a ScrollRequestEvent tagged with
 * getPageTag after a short delay. Rows arrive through setItems, loadRows and addRowsAt, and list
 * changes are wrapped in requestFocusDelayed. attachTarget has to be called before FocusEvents are
 * handled and before the focused view is cached. onDestroyView removes the subscription and the
 * selection listener and unbinds the presenter.
 */
package com.selrito.androidtv.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.ApiResult
import rx.Subscription
import app.common.EventBus
import app.common.Logger
import app.model.BackTitleEvent
import event.FocusEvent
import item.HeaderItem
import item.IconItem
import app.event.ScrollRequestEvent
import item.TitleItem
import app.presenter.BasePresenter
import app.presenter.ItemListener
import app.presenter.ListPageView
import app.presenter.DataObserver
import app.presenter2.BackTitlePresenter
import app.presenter2.FocusToTopPresenter
import app.presenter2.ItemSizePresenter
import app.presenter2.TitleViewPresenter
import app.util.AnalysisUtil
import app.util.AppUtils
import app.util.LoginManager
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.selrito.androidtv.leanback.RowsFragment
import com.selrito.androidtv.mvp.data.PersonData
import com.selrito.androidtv.ui.activity.BaseActivity
import com.selrito.commonlib.ui.AbstractActivity
import com.syvivel.leisureTime.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * [RowsFragment] 的抽象基类。
 *
 * 负责以下核心职责：
 *  1. 实现 [ListPageView] / [ItemListener]，对接 Presenter 的数据加载与点击回调；
 *  2. 按 item 类型分发到对应的 Leanback Presenter；
 *  3. 处理列表回顶（[TitleItem] / [FocusToTopPresenter]）；
 *  4. 提供 toast、登录窗口、列表刷新等通用操作；
 *  5. 管理页面生命周期（埋点、事件总线订阅、背景切换等）。
 *
 * 子类需要实现：
 *  - [getTitle]：返回页面标题
 *  - [requestDataAsync]：发起数据请求
 *  - [attachContext]：View 创建后的初始化
 *  - [createPresenter] / [createItemPresenter]：创建 Presenter
 */
abstract class BaseFragment : RowsFragment(), ListPageView, ItemListener {

    /** 页面对应的 MVP Presenter，负责数据加载逻辑 */
    private var presenter: BasePresenter? = null

    /** 监听 [FocusEvent] 的事件总线订阅 */
    private var busSubscription: Subscription? = null

    /** 当前目标 ID（通过 [attachTarget] 设置，用于过滤 [FocusEvent]） */
    private var mTagId = -1

    /** 页面唯一标识，用于 [ScrollRequestEvent] */
    private var mTagName = javaClass.simpleName + "_" + System.currentTimeMillis() + ".toString()}"

    /** View 创建后的初始化 */
    abstract fun attachContext(context: Context)

    /** 页面标题 */
    abstract fun getTitle(): String

    /** 列表纵向滚动累计偏移量，用于判断是否需要回顶 */
    private var scrollOffset = 0

    /** `R.id.root_top_container` 顶部容器 */
    private var rootTopContainer: FrameLayout? = null

    /**
     * `R.id.base_layout_root` 根容器，外部通过 [setRootBackground] 控制背景
     */
    private var baseLayoutRoot: FrameLayout? = null

    /** Activity Result 回调监听器 */
    private var resultListener: ((Int, Int, Intent?) -> Unit)? = null

    /** 最近一次获得焦点的列表项 View 缓存，用于恢复焦点 */
    private var focusedView: View? = null

    /**
     * 列表回到顶部，延迟 100ms 后发送 [ScrollRequestEvent]。
     */
    private fun onClickToTop() {
        // Selection jumps to row 0 before the offset is reset, so toTop returns false afterwards
        // until the list scrolls again.
        setSelectedPosition(0)
        scrollOffset = 0
        Logger.infoWithTag("Recommend", "ToTop")
        // The post runs in lifecycleScope, so it is dropped if the fragment lifecycle is destroyed
        // during the 100ms delay.
        lifecycleScope.launch {
            delay(100)
            EventBus.instance.post(ScrollRequestEvent(getPageTag()))
        }
    }

    /**
     * 数据请求完成后，延迟 150ms 发送 [ScrollRequestEvent] 设置默认焦点
     */
    private fun focusDefaultView() {
        // Same pattern with 150ms; it is reached through the requestData callbacks in
        // onViewCreated and reloadData.
        lifecycleScope.launch {
            delay(150)
            EventBus.instance.post(ScrollRequestEvent(getPageTag()))
        }
    }

    //=================================== 分割线 ========================================

    /** 页面唯一标识 */
    fun getPageTag(): String {
        return mTagName
    }

    /** 获取关联的 [BasePresenter]，类型不符时返回 null */
    fun <T : BasePresenter> getPresenter(): T? {
        // The cast is unchecked because T is erased to BasePresenter, so a wrong T is not turned
        // into null here and fails where the result is used; the result is null before
        // onViewCreated and after onDestroyView.
        return presenter as? T
    }

    /**
     * 设置目标 ID 并订阅 [FocusEvent]，同时设置列表项选中监听，用于缓存 [focusedView] 引用
     */
    fun attachTarget(targetId: Int) {
        // mTagId starts at -1, so no FocusEvent matches until this runs, and events whose targetId
        // differs are ignored.
        mTagId = targetId
        // The subscription is kept in busSubscription so that onDestroyView can unsubscribe it.
        busSubscription = EventBus.instance
            .subscribe(FocusEvent::class.java) { focusEvent: FocusEvent ->
               if (mTagId == focusEvent.targetId){
                   // 立即获焦时恢复到缓存的 focusedView，否则让根 View 获焦
                   if (focusedView != null && focusEvent.immediate) focusedView?.post {
                       // post defers the request to the view's message queue, so focus moves after
                       // the current event has been handled.
                       focusFocusedView()
                   } else {
                       // Used when no view has been cached yet or the event is not immediate.
                       requestFocusDelayed {
                           focusRootView()
                       }
                   }
               }
            }
        setOnItemViewSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView?, holder: RecyclerView.ViewHolder?,
                position: Int, subPosition: Int
            ) {
                super.onChildViewHolderSelected(parent, holder, position, subPosition)
                // The subclass hook receives every selection, including ones where the row has no
                // focus.
                this@BaseFragment.onItemSelected(position)
                if (holder != null){
                   // Only a focused holder updates the cache; findFocus on the root view returns
                   // the actually focused descendant, which can be a child inside the row rather
                   // than the row itself.
                   if (holder.itemView.hasFocus()){
                       focusedView = holder.itemView.rootView.findFocus()
                   }
                }
            }
        })
    }

    fun getScrollOffset(): Int {
        return scrollOffset
    }

    // ==================================== 焦点 ========================================

    /**
     * 让根 View 获焦
     */
    private fun focusRootView() {
        // view is null outside the fragment's view lifetime, and then this does nothing.
        view?.requestFocus()
    }

    /**
     * 焦点回到当前 focusedView
     */
    private fun focusFocusedView() {
        focusedView?.requestFocus()
    }

    /**
     * 请求网络数据，交由 [BaseActivity] 执行。
     *
     * @param source        请求
     * @param observer      回调
     * @param tag           请求标识
     */
    fun <T : ApiResult> requestNetworkData(
        source: Deferred<out T>,
        observer: DataObserver<T>?,
        tag: String? = null,
        dataType: Class<T>? = null, singleLoading: Boolean = true, again: Boolean = true
    ) {
        // requireActivity throws IllegalStateException when the fragment is detached; with a host
        // that is not a BaseActivity nothing is requested and the observer is never called.
        val activity = requireActivity()
        if (activity is BaseActivity) {
            activity.requestNetworkData(
                source,
                observer,
                lifecycleScope,
                tag,
                dataType,
                singleLoading,
                again
            )
        }
    }

    /**
     * 在指定位置插入 Rows
     */
    fun refreshRowsAt(start: Int, rows: ArrayList<Any?>) {
        // Skips the insert when the fragment is not attached, for example when a response arrives
        // after the fragment has been removed.
        if (!isAdded) return
        requestFocusDelayed { insertItems(start, rows) }
    }

    /**
     * 注册 Activity Result 回调，供 Presenter 打开下级页面后接收返回结果。
     *
     * @param listener 回调，参数为 (requestCode, resultCode, data)
     */
    fun registerResultListener(key: String, listener: (Int, Int, Intent?) -> Unit) {
        val activity = requireActivity()
        // Only AbstractActivity hosts store the listener; the same key must be passed to
        // unregisterResultListener.
        if (activity is AbstractActivity){
            activity.addResultListener(key, listener)
        }
    }

    /**
     * 列表项被选中时回调，子类按需覆写。
     */
    open fun onItemSelected(position: Int) {}

    /** [ItemListener] 的默认实现：不处理翻页 */
    override fun onPageChanged(i: Int) = ItemListener.DefaultImpls.onPageChanged(this, i)

    /** [ItemListener] 的默认实现：不转换 item */
    override fun transform(obj: Any?): Any? = ItemListener.DefaultImpls.transform(this, obj)

    /**
     * 取消注册 Activity Result 回调。
     */
    fun unregisterResultListener(key: String) {
        val activity = requireActivity()
        if (activity is AbstractActivity) {
            activity.removeResultListener(key)
        }
    }

    /**
     * 显示 Toast 提示（供 Presenter 等 MVP 层调用）。
     */
    override fun showMessage(string: String) {
        AppUtils.showToast(string)
    }

    /**
     * 通知指定区间的 item 进行数据更新
     */
    override fun notifyItemRangeChanged(start: Int, count: Int) {
        requestFocusDelayed { notifyItemsChanged(start, count) }
    }

    /**
     * 滚动到指定位置
     */
    fun scrollRows(position: Int) {
        requestFocusDelayed { super.setSelectedPosition(position) }
    }

    /**
     * 将 Rows 追加到列表末尾。
     *
     * @param rows       待添加的数据列表
     */
    fun loadRows(rows: ArrayList<Any?>) {
        if (!isAdded) return
        // Rows are inserted at the position returned by getRows(), after the existing rows.
        requestFocusDelayed { insertItems(getRows(), rows) }
    }

    /**
     * 获取 Fragment 本身。
     */
    override fun getFragment(): BaseFragment {
        return this
    }

    // ==================================== 设置根布局背景 ====================================

    /**
     * 设置根布局背景资源。
     */
    fun setRootBackground(@DrawableRes bg: Int) {
        baseLayoutRoot?.setBackgroundResource(bg)
    }

    /**
     * 创建 MVP [BasePresenter] 实例，子类实现以返回具体页面的 Presenter。
     */
    abstract fun createPresenter(): BasePresenter?

    /**
     * 为基类不处理的 item 类型创建 Presenter。
     */
    abstract fun createItemPresenter(item: Any?): Presenter?

    /**
     * 发起数据请求。
     */
    abstract fun requestDataAsync(
        showProgress: Boolean,
        callback: () -> Unit
    )

    /**
     * 设置滚动偏移量
     */
    fun setScrollOffset(offset: Int) {
        scrollOffset = offset
    }

    /**
     * 将数据追加到列表末尾，data 为 null 时忽略。
     */
    override fun setItems(data: ArrayList<Any?>?) {
        // An empty list still reaches loadRows; only null is dropped.
        if (data != null) {
            loadRows(data)
        }
    }

    /**
     * 在指定位置插入数据，data 为空时忽略。
     */
    fun addRowsAt(position: Int, data: ArrayList<Any?>?) {
        // Unlike setItems, an empty list is dropped as well.
        if (!data.isNullOrEmpty()) {
            refreshRowsAt(position, data)
        }
    }

    /** 添加返回标题项 */
    fun showBackTitle(title: String, isContentView: Int = 0, newFrame: Boolean = false) {
        addItem(BackTitleEvent(title, isContentView, newFrame))
    }

    /**
     * 显示登录窗口。
     */
    fun showLoginWindow(
        login: Boolean = false,
        withLoading: DataObserver<PersonData>? = null,
        success: (() -> Unit)? = null
    ) {
        LoginManager.showLogin(requireContext(), login, withLoading, success)
    }

    /**
     * 列表已滚动或强制时触发回顶，返回是否执行
     */
    fun toTop(smooth: Boolean = false): Boolean {
        // scrollOffset is a running sum of dy: scrolling down 300 and then up 299 leaves 1, which
        // still counts as at the top. smooth forces the jump.
        if (scrollOffset > 1 || smooth) {
            // Going through onItemClick means toTop also records the backToTop event, as a click
            // on the title row does.
            onItemClick(TitleItem(getTitle()))
            return true
        }
        return false
    }

    /**
     * 点击回顶项时滚动到顶部并埋点，点击返回标题项时关闭 Activity。
     */
    override fun onItemClick(item: Any?) {
        if (item is TitleItem) {
            requestFocusDelayed { onClickToTop() }
            AnalysisUtil.trackEvent(requireContext(), "backToTop", item.title)
        } else if (item is BackTitleEvent) {
            // When the fragment is detached, activity is null and nothing is closed.
            activity?.finish()
        }
    }

    /**
     * 创建 Presenter 选择器，按 item 类型分发到对应的 Presenter：
     * - [HeaderItem] → [ItemSizePresenter]
     * - [IconItem] → [TitleViewPresenter]
     * - [BackTitleEvent] → [BackTitlePresenter]
     * - [TitleItem] → [FocusToTopPresenter]
     * - 其他类型 → 委托 [createItemPresenter]
     */
    override fun createPresenterSelector(): PresenterSelector {
        return object : PresenterSelector() {
            /**
             * The checks run in this order and the first match wins. A new presenter instance is
             * built on every call, and unmatched types go to createItemPresenter, which may return
             * null.
             */
            override fun getPresenter(item: Any?): Presenter? {
                return if (item is IconItem) {
                    TitleViewPresenter()
                } else if (item is HeaderItem) {
                    ItemSizePresenter()
                } else if (item is BackTitleEvent) {
                    BackTitlePresenter().withListener(this@BaseFragment)
                } else if (item is TitleItem) {
                    FocusToTopPresenter().withListener(this@BaseFragment)
                } else {
                    createItemPresenter(item)
                }
            }
        }
    }

    override fun clear() {
        super.clear()
    }

    override fun getContext(): Context? {
        return super.getContext()
    }

    /**
     * 如果 [item] 不为 null，从列表中移除该项。
     */
    override fun remove(item: Any?) {
        // Null items are not passed on to super.remove.
        if (item != null) super.remove(item)
    }

    // ═══════════════════════════════════ Fragment 生命周期 ═══════════════════════════════════

    /**
     * 用户可见性变化时触发埋点页面开始/结束。
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // The page name joins the title and the class name, giving the form
            // Title::fully.qualified.ClassName.
            AnalysisUtil.trackPageStart(getTitle() + "::" + javaClass.getName())
        } else {
            AnalysisUtil.trackPageEnd(getTitle() + "::" + javaClass.getName())
        }
    }

    /**
     * 清空列表、移除监听与事件订阅，并解绑 Presenter。
     */
    override fun onDestroyView() {
        // Unsubscribing keeps FocusEvent callbacks away from a view that no longer exists; once
        // presenter is null, getPresenter returns null.
        super.onDestroyView()
        clear()
        setOnItemViewSelectedListener(null)
        EventBus.instance.unsubscribe(busSubscription)
        presenter?.detachView()
        presenter = null
    }

    /**
     * 初始化
     *
     * - 创建并绑定 Presenter
     * - 记录滚动偏移量
     * - 发起数据请求，完成后设置默认焦点
     * - 向 Activity 注册 Activity Result 回调
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is created before super.onViewCreated runs but is attached to this view
        // only after the scroll listener is added.
        presenter = createPresenter()
        super.onViewCreated(view, savedInstanceState)
        rootTopContainer = view.findViewById(R.id.root_top_container)
        baseLayoutRoot = view.findViewById(R.id.base_layout_root)
        attachContext(view.getContext())
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int, dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling down, so the offset grows going down and shrinks
                // coming back up.
                setScrollOffset(getScrollOffset() + dy)
            }
        })
        presenter?.attachView(this)
        // The default focus is posted only if the subclass invokes the callback.
        requestData {
            focusDefaultView()
        }

        val activity = requireActivity()
        if (activity is AbstractActivity) {
            activity.setResultListener { requestCode: Int, resultCode: Int, data: Intent? ->
                resultListener?.invoke(requestCode, resultCode, data)
            }
        }
    }

    /**
     * 发起数据请求。
     */
    fun requestData(callback: () -> Unit) {
        // showProgress is always true on this path.
        requestDataAsync(true, callback)
    }

    /**
     * 清空列表后重新请求数据，完成后设置默认焦点。
     */
    fun reloadData() {
        // Clearing first means the reloaded rows are added to an empty list.
        clear()
        requestData {
            focusDefaultView()
        }
    }
}
