/*
 * Builds a horizontal row of top tabs for a TV main screen. The row itself holds focus, and D-pad
 * keys move a highlight between its child views. The init block picks tabs from channel settings
 * and a stored notice, then adds one child per TabItem in the same order, so child index and
 * tabList index stay aligned. selectTabByType is the one path that updates the focused and
 * selected flags, calls the listener and redraws through refreshTabStyles; the key, focus and
 * click handlers all go through it. Clicks run performCurrentAction for the current type, and the
 * point setters add or remove red dot views inside the FrameLayout tabs.
 */
package com.selrito.androidtv.ui.widget

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.children
import com.selrito.androidtv.mvp.data.EnterNotice
import com.selrito.androidtv.ui.fragment.FindFragment
import com.selrito.androidtv.ui.fragment.PersonFragment
import com.selrito.androidtv.ui.fragment.PlazaFragment
import com.selrito.androidtv.ui.fragment.ProgramListFragment
import com.selrito.androidtv.ui.fragment.RecommendFragment
import com.selrito.androidtv.utils.getColorCompat
import com.syvivel.leisureTime.R
import app.util.AnalysisUtil
import app.util.AppUtils
import app.util.Navigator
import app.channel.ChannelConfig
import event.FocusEvent
import event.TabPointEvent
import app.common.EventBus
import app.prefs.UserSession

class MainTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * One tab's state. An imgSelected of 0 means the tab never takes the selected state, so
     * choosing it leaves the previously selected tab marked.
     */
    data class TabItem(
        val type: Int,
        @DrawableRes val imgDefault: Int,
        @DrawableRes val imgFocused: Int,
        @DrawableRes val imgSelected: Int = 0,
        var focused: Boolean = false,
        var selected: Boolean = false,
        val fragmentName: String = ""
    )

    val tabList : ArrayList<TabItem> = ArrayList()
    /**
     * Type of the tab last chosen; it is reapplied when the row regains focus and decides what
     * performCurrentAction does.
     */
    public var currentType = CURRENT_TYPE_HOME
    private var tabSelectedListener : ((TabItem) -> Unit)? = null
    private var enterNotice: EnterNotice? = null
    /**
     * Position in tabList of the last chosen tab, used as the base for D-pad left and right moves.
     */
    private var currentIndex = 0
    /**
     * Mirrors whether this row has focus; init sets it true, so the first selectTabByType call
     * does not request focus.
     */
    private var focused = false
    init {
        currentType = CURRENT_TYPE_HOME
        focused = true
        gravity = Gravity.CENTER_VERTICAL
        AppUtils.setFocusEnabled(this, true)
        // The notice read here both adds the type 5 tab and supplies that tab's text and route
        // target.
        enterNotice = UserSession.getInstance(context).notice
        tabList.apply {
            this@apply.add(TabItem(0, R.drawable.search, R.drawable.search_focus))
            // Only channel 30 gets the recommend tab; every other channel gets the program list
            // tab under the same type 1.
            if (ChannelConfig.channelId == 30) {
                this@apply.add(TabItem(1,
                    R.drawable.recommend,
                    R.drawable.recommend_focus,
                    R.drawable.recommend_select,
                    fragmentName = RecommendFragment::class.java.name))
            } else {
                this@apply.add(TabItem(1,
                    R.drawable.shouye,
                    R.drawable.shouye_focus,
                    R.drawable.shuoye_select,
                    fragmentName = ProgramListFragment::class.java.name))
            }
            val channelId = ChannelConfig.channelId
            // Plaza is skipped for channel ids 1001 through 1016; for example 1005 has no plaza,
            // while 30 or 1017 do.
            if (1001 > channelId || channelId >= 1017) {
                this@apply.add(TabItem(2,
                    R.drawable.plaza,
                    R.drawable.plaza_focus,
                    R.drawable.plaza_select,
                    fragmentName = PlazaFragment::class.java.name))
            }
            this@apply.add(TabItem(3, R.drawable.find, R.drawable.find_focus, R.drawable.find_select, fragmentName = FindFragment::class.java.name))
            if (!ChannelConfig.config.hidePerson) {
                this@apply.add(TabItem(4, R.drawable.person, R.drawable.person_focus, R.drawable.person_select, fragmentName = PersonFragment::class.java.name))
            }
            if (enterNotice != null) {
                this@apply.add(TabItem(5, R.drawable.img_bubble_n, R.drawable.img_bubble_s))
            }
        }
        // Children are added in list order, which refreshTabStyles relies on when it pairs
        // getChildAt(index) with tabList[index].
        tabList.forEachIndexed { index, item ->
            addView(createTabView(item, index))
        }
        // Clicks on the row itself reach onClick with view equal to this, which only runs the
        // current action.
        setOnClickListener(this)
    }

    /* 执行当前选中tab的操作 */
    fun performCurrentAction() {
        // Only the search and notice types act here; the other types do nothing in this method.
        when (currentType) {
            CURRENT_TYPE_SEARCH -> {
                Navigator.instance.openSearch(context)
            }
            CURRENT_TYPE_MESSAGE -> {
                // Without a stored notice nothing happens. With one, it routes to the notice
                // target, posts a TabPointEvent with 4 and false, calls clear on the UserSession
                // and logs the tap.
                enterNotice?.let {
                    Navigator.instance.routeItem(context, it.item_type, it.item_content, it.item_ext)
                    EventBus.instance.post(TabPointEvent(4, false))
                    UserSession.getInstance(context).clear()
                    AnalysisUtil.trackEvent(context, "main_icon", "小喇叭")
                }
            }
        }
    }

    fun createTabView(item: TabItem, index: Int): View {
        return when (item.type) {
            0, 1, 2, 3 -> View(context).apply {
                // Search is narrower at 86 by 72 scaled units; the other plain tabs are 158 by 72.
                layoutParams = if (item.type == 0) LayoutParams(AppUtils.scale(86), AppUtils.scale(72)) else LayoutParams(AppUtils.scale(158), AppUtils.scale(72))
                setBackgroundResource(item.imgDefault)
                setOnClickListener(this@MainTabLayout)
                // The tag holds the tab type, which onClick and the point setters read back with
                // toString().toInt().
                tag = item.type
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            // Person is a FrameLayout so that setPersonPoint can place a red dot inside it.
            4 -> FrameLayout(context).apply {
                layoutParams = LayoutParams(AppUtils.scale(158), AppUtils.scale(72))
                setBackgroundResource(item.imgDefault)
                setOnClickListener(this@MainTabLayout)
                tag = item.type
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            }
            5 -> FrameLayout(context).apply {
                layoutParams = LayoutParams(AppUtils.scale(520), AppUtils.scale(54))
                setBackgroundResource(item.imgDefault)
                setOnClickListener(this@MainTabLayout)
                tag = item.type
                setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                // The notice text scrolls as an endless marquee. isSelected set to true is what
                // lets a single-line marquee run, and the tag lets refreshTabStyles find this
                // view.
                addView(TextView(context).apply {
                    layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
                        setMargins(AppUtils.scale(77), 0, AppUtils.scale(18), 0)
                    }
                    isSingleLine = true
                    gravity = Gravity.CENTER
                    ellipsize = TextUtils.TruncateAt.MARQUEE
                    marqueeRepeatLimit = -1
                    tag = "MessageText"
                    isSelected = true
                    enterNotice?.let {
                        text = it.coordinate_position
                    }
                })
            }
            else -> View(context)
        }.also {
            // Every tab after the first gets 8 scaled units on each side, so neighbouring tabs sit
            // 16 units apart.
            if (index > 0) {
                val marginStart = AppUtils.scale(8)
                val marginEnd = AppUtils.scale(8)
                val params = it.layoutParams as LinearLayout.LayoutParams
                MarginLayoutParamsCompat.setMarginStart(params, marginStart)
                MarginLayoutParamsCompat.setMarginEnd(params, marginEnd)
                it.layoutParams = params
            }
        }

    }

    /* 设置消息点 */
    fun setMessagePoint(hasPoint: Boolean) {
        try {
            // first throws when no child has type 5, and the catch turns that into a no-op; the
            // same holds on removal when no dot exists.
            val target = children.first {
                it.tag.toString().toInt() == 5
            } as FrameLayout
            if (hasPoint) {
                // This check keeps repeated calls from stacking more than one dot.
                if(target.children.none {
                    it.tag == "RedPoint"
                }) {
                    target.addView(createRedPointView(
                        left = AppUtils.scale(49),
                        top = AppUtils.scale(8)
                    ))
                }
            } else {
                val pointView = target.children.first {it.tag == "RedPoint"}
                target.removeView(pointView)
            }
        } catch (ignore: Exception) { }
    }

    /* 设置我的点 */
    fun setPersonPoint(hasPoint: Boolean) {
        try {
            val target = children.first {
                it.tag.toString().toInt() == 4
            } as FrameLayout
            if (hasPoint) {
                if(target.children.none {
                        it.tag == "RedPoint"
                    }) {
                    target.addView(createRedPointView(
                        gravity = Gravity.END,
                        top = AppUtils.scale(10),
                        right = AppUtils.scale(11)
                    ))
                }
            } else {
                // The dot is the only child ever added to the person tab, so clearing all children
                // removes it.
                target.removeAllViews()
            }
        } catch (ignore: Exception) { }
    }

    /**
     * Builds a square red dot sized by dim_17. Gravity is applied only when given; otherwise the
     * margins offset the dot from the FrameLayout's default top-start corner.
     */
    fun createRedPointView(gravity: Int? = null, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): View {
        return ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                context.resources.getDimensionPixelSize(R.dimen.dim_17),
                context.resources.getDimensionPixelSize(R.dimen.dim_17)
            ).apply {
                gravity?.let {
                    this.gravity = it
                }
                setMargins(left, top, right, bottom)
            }
            setImageResource(R.drawable.red_point)
            tag = "RedPoint"
        }
    }

    fun setOnTabSelectedListener(l: (TabItem) -> Unit) {
        tabSelectedListener = l
    }
    /**
     * 通知TabFragment获得焦点
     * */
    fun notifyTabFocus(focusFrom: Boolean) {
        // Expects a selected tab to exist, because indexOfFirst returns -1 until a tab with a
        // selected image has been chosen. The event carries the selected tab's type rather than
        // the focused one, so pressing down while on search targets the content tab still marked
        // as selected.
        val currentIndex = tabList.indexOfFirst {it.selected}
        EventBus.instance.post(FocusEvent(tabList[currentIndex].type, focusFrom))
    }

    /**
     * 选中某个Tab
     * @param index
     * */
    fun selectTabByIndex(index: Int) {
        // Out-of-range indexes are ignored, so moving left from the first tab or right from the
        // last tab changes nothing.
        if (index in 0..tabList.lastIndex) {
            selectTabByType(tabList[index].type)
        }
    }

    /**
     * 根据TabType选Tab
     * @param type
     * */
    fun selectTabByType(type: Int) {
        if (!this.focused) { requestFocus() }
        val index = tabList.indexOfFirst { it.type == type }
        if (index == -1) return
        val target = tabList[index]
        currentIndex = index
        this.currentType = target.type
        tabList.forEach {
            it.focused = false
        }
        // Tabs without a selected image, search and notice, only take focus and leave the last
        // content tab marked as selected.
        if (target.imgSelected != 0) {
            tabList.forEach {
                it.selected = false
            }
            target.selected = true
        }
        target.focused = true
        // The listener runs before the redraw and receives the same TabItem whose flags were just
        // set.
        tabSelectedListener?.invoke(target)
        refreshTabStyles()
    }

    /* 刷新Tab样式 */
    fun refreshTabStyles() {
        tabList.forEachIndexed { index, tabItem ->
            val target = getChildAt(index)
            val tv = if (tabItem.type == 5) {
                (getChildAt(index) as FrameLayout).children.first{it.tag == "MessageText"} as TextView
            } else null
            // Focused wins over selected, which wins over default. The notice text turns black on
            // its focused background and white otherwise.
            when {
                tabItem.focused -> {
                    target.setBackgroundResource(tabItem.imgFocused)
                    tv?.setTextColor(context.getColorCompat(R.color.black))
                }

                tabItem.selected -> target.setBackgroundResource(tabItem.imgSelected)
                else -> {
                    target.setBackgroundResource(tabItem.imgDefault)
                    tv?.setTextColor(context.getColorCompat(R.color.white))
                }
            }
        }
    }

    override fun onClick(view: View?) {
        if (view != this) {
            // Child views carry their type as a tag, so the click selects that tab and then runs
            // its action.
            selectTabByType(view!!.tag.toString().toInt())
        }
        performCurrentAction()
    }

    override fun onFocusChanged(
        focused: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        this.focused = focused
        if (focused) {
            // Regaining focus reapplies the last chosen type, which restores its focus highlight.
            selectTabByType(currentType)
        } else {
            // On focus loss only the focus flags are cleared, so the selected content tab keeps
            // its selected image.
            tabList.forEach {
                it.focused = false
            }
            refreshTabStyles()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        event?.let {
            if (it.action == KeyEvent.ACTION_DOWN) {
                when (it.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        // Returning true even when the move is out of range consumes the key, so
                        // focus does not leave the row at either end.
                        selectTabByIndex(currentIndex - 1)
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        selectTabByIndex(currentIndex + 1)
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Down hands focus to the page content through a FocusEvent instead of the
                        // normal focus search.
                        notifyTabFocus(false)
                        return true
                    }
                    else -> {}
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * These values match the TabItem.type numbers assigned in init.
     */
    companion object {
        const val CURRENT_TYPE_SEARCH = 0
        const val CURRENT_TYPE_HOME = 1
        const val CURRENT_TYPE_PLAZA = 2
        const val CURRENT_TYPE_FIND = 3
        const val CURRENT_TYPE_PERSON = 4
        const val CURRENT_TYPE_MESSAGE = 5
    }
}
