/*
 * Hosts the main TV screen: it builds one fragment per tab by reflection from the tab layout's
 * list and shows them in a FrameLayout through fragment transactions or in a ViewPager2 that
 * cannot be swiped, depending on device brand and API level. Tab selection, the back key,
 * horizontal flings and event-bus events all lead to selectTab or switchFragment. currentFragment
 * tracks the visible page and is read by back handling and fling navigation. gestureDetector is
 * lateinit and set at the end of initView, so dispatchTouchEvent throws if a touch arrives before
 * initView has run.
 */
package com.selrito.androidtv.ui.activity

import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.NetworkUtils
import com.selrito.androidtv.App
import com.selrito.androidtv.mvp.adapter.MainPagerAdapter
import com.selrito.androidtv.ui.fragment.BaseFragment
import com.selrito.androidtv.ui.fragment.ProgramListFragment
import com.selrito.androidtv.ui.widget.MainTabLayout
import com.selrito.androidtv.utils.show
import com.syvivel.leisureTime.R
import rx.Subscription
import event.TabPointEvent
import event.TabSwitchEvent
import app.channel.ChannelConfig
import app.common.AppConfig
import app.common.EventBus
import app.common.Logger
import app.util.Navigator
import app.prefs.LoginManager
import app.prefs.UserSession
import kotlin.math.abs

class MainActivity : BaseActivity() {

    /**
     * Holds the fragments in the order of the tab list with blank fragment names removed; both
     * display modes and fling navigation find pages by their index here.
     */
    private val fragmentList = arrayListOf<Fragment>()

    private var tabLayout: MainTabLayout? = null

    /**
     * In pager mode the page callback updates this; in fragment mode only switchFragment does, so
     * it stays null until the first switch and the back key then falls through to super.
     */
    private var currentFragment: Fragment? = null

    private var pointSubscription: Subscription? = null

    private var switchSubscription: Subscription? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    private lateinit var gestureDetector: GestureDetector

    /**
     * Decided once in initView and read by switchFragment to choose between transactions and pager
     * paging.
     */
    private var useFragmentMode = false
    private var fragmentContainer: FrameLayout? = null
    private var pagerView: ViewPager2? = null
    private var pagerAdapter: MainPagerAdapter? = null

    fun isFragmentMode(): Boolean {
        return useFragmentMode
    }

    /**
     * Every touch reaches the gesture detector first; when it reports a handled fling, the event
     * is not dispatched to child views.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (gestureDetector.onTouchEvent(event)) { // 若用户有滑动坐标变化，则
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * The current BaseFragment may consume back through toTop; otherwise, on tab type 1 back
     * either follows the default path or hits the exit intercept, and on any other tab it returns
     * to tab type 1 instead of leaving.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val curFragment = this.currentFragment;
        if (curFragment is BaseFragment && keyCode == KeyEvent.KEYCODE_BACK) {
            val useIt = curFragment.toTop();
            return if (useIt) {
                true;
            } else {
                if (tabLayout?.currentType == 1) {
                    val intercept = UserSession.getInstance(this).getExitIntercept()
                    if (intercept == null) {
                        super.onKeyDown(keyCode, event)
                    } else {
                        // 有退出拦截时：网络可用则打开拦截内容，否则直接退出
                        NetworkUtils.isAvailableAsync { netAvailable ->
                            if (netAvailable) {
                                app.util.LoginManager.showIntercept(this@MainActivity, intercept.item_content)
                            } else {
                                finish()
                            }
                        }
                        // The network check is asynchronous, so the key is reported as handled at
                        // once and the callback later either opens the intercept content or
                        // finishes the activity.
                        true
                    }
                } else {
                    selectTab(1);
                    true;
                }
            }
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Subscriptions are released only when the activity is finishing, so tab events are still
     * received while it is merely paused.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            switchSubscription?.unsubscribe()
            pointSubscription?.unsubscribe()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        tabLayout = findViewById(R.id.am_mll_title)

        // 初始化ViewPager/FrameLayout
        pagerView = findViewById(R.id.mainPagerContainer)
        fragmentContainer = findViewById(R.id.mainFrameContainer)

        // For example, a Xiaomi device on API 25 uses fragment mode, a non-Xiaomi device on API 23
        // uses the pager, and a non-Xiaomi device on API 22 uses fragment mode.
        val isXiaomi = Build.BRAND.lowercase().contains("xiaomi")
        useFragmentMode = if (isXiaomi) {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O  // API 26
        } else {
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1  // API 22
        }

        // Tabs with a blank fragment name get no fragment, so tab positions and fragmentList
        // indices need not line up.
        val newTabList = tabLayout?.tabList?.filter { it.fragmentName.isNotBlank() }

        newTabList?.map { it.fragmentName }?.forEach { fragmentName ->
            val obj = Class.forName(fragmentName).newInstance()
            // Each class must have a public no-argument constructor and extend BaseFragment; a
            // missing class or a failed cast throws here, and initView does not catch it.
            val fragment = obj as BaseFragment

            // Arguments are set before the fragment is attached, pointing both column ids at the
            // channel id and marking the page as recommended.
            if (fragment is ProgramListFragment) {
                val defaultTabId = ChannelConfig.channelId.toString()
                val bundle = Bundle()
                bundle.putString("column_id", defaultTabId)
                bundle.putString("child_column_id", defaultTabId)
                bundle.putBoolean("is_recommend", true)
                fragment.arguments = bundle
            }
            fragmentList.add(fragment)
        }

        if (useFragmentMode) {
            // 低版本系统：使用FrameLayout + Fragment
            fragmentContainer?.show()
        } else {
            // 其他系统：使用ViewPager2
            pagerView?.show()
            pagerAdapter = MainPagerAdapter(this, fragmentList)
            // Taken from the adapter for position 0 so that back handling and flings work before
            // any page change fires.
            currentFragment = pagerAdapter?.getFragment(0)
            // TabSelect => Fragment Switch
            pagerView?.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentFragment = pagerAdapter?.getFragment(position)
                }
            })
            pagerView?.adapter = pagerAdapter
            // 【关键】禁用滑动，除了切换tab不能滑动切换fragment
            pagerView?.isUserInputEnabled = false

            // 缓存fragment
            pagerView?.offscreenPageLimit = pagerAdapter?.itemCount ?: 0
        }

        tabLayout?.setOnTabSelectedListener {
            // Fragments are matched by class name, so when two tabs name the same class, the first
            // instance is used.
            val fragment = fragmentList.firstOrNull { f -> f.javaClass.name == it.fragmentName }
            Logger.debugWithTag("MainActivity", "TabSelected -> ${it.fragmentName}")
            if (fragment != null) {
                switchFragment(fragment)
            }
        }

        // 未登录时，显示个人中心小红点
        if (!LoginManager.getInstance(this).isLoggedIn()) {
            tabLayout?.setPersonPoint(true)
        }
        // Only event types 3 and 4 are handled, toggling the person and message dots; all other
        // types are ignored.
        pointSubscription = EventBus.instance.subscribe(TabPointEvent::class.java) { e ->
            when (e.type) {
                3 -> tabLayout?.setPersonPoint(e.show)
                4 -> tabLayout?.setMessagePoint(e.show)
            }
        }
        // Runs after the fragments exist, so routing from launch extras happens on top of a built
        // tab screen.
        handleIntentExtras()
        // The message dot stays visible until the notice has been clicked today.
        tabLayout?.setMessagePoint(!UserSession.getInstance(this).isNoticeClickedToday())

        switchSubscription = EventBus.instance.subscribe(TabSwitchEvent::class.java){
            selectTab(it.type)
        }
        Logger.infoWithTag(
            "displayMetrics widthPixels",
            App.instance.resources.displayMetrics.widthPixels.toString(),
        )
        Logger.infoWithTag(
            "displayMetrics heightPixels",
            App.instance.resources.displayMetrics.heightPixels.toString(),
        )
        initGestureDetector2()
    }

    private fun initGestureDetector2() {
        gestureDetector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                Logger.infoWithTag(
                    "MainActivity",
                    "onFling e1=$e1,e2=$e2,velocityX=$velocityX,velocityY=$velocityY",
                )
                //x轴移动的距离
                val moveX = e1.x - e2.x
                val moveY = e1.y - e2.y
                Logger.infoWithTag("MainActivity", "moveX=$moveX，moveY=$moveY")
                //识别左右滑动
                return if (abs(moveX) < AppConfig.largeSize || abs(moveY) > AppConfig.smallSize) {
                    super.onFling(e1, e2, velocityX, velocityY)
                } else {
                    // indexOf gives -1 when currentFragment is null or not in the list; with -1, a
                    // leftward fling switches to fragmentList[0], and a rightward fling falls
                    // through to the default.
                    val curFragmentIndex = fragmentList.indexOf(currentFragment)
                    if (velocityX < 0) { //向左滑
                        if (curFragmentIndex < fragmentList.size - 1) {
                            switchFragment(fragmentList[curFragmentIndex + 1])
                            return true
                        }
                    } else {
                        if (curFragmentIndex > 0) {
                            switchFragment(fragmentList[curFragmentIndex - 1])
                            return true
                        }
                    }
                    super.onFling(e1, e2, velocityX, velocityY)
                }
            }
        })
    }

    /**
     * Routes only when item_type is present and not blank; item_content and item_ext are passed
     * through even if null.
     */
    fun handleIntentExtras() {
        val itemType = intent.getStringExtra("item_type")
        val itemContent = intent.getStringExtra("item_content")
        val ext = intent.getStringExtra("item_ext")
        Logger.info("intent_get main ${itemType}")
        Logger.info("intent_get main ${itemContent}")
        Logger.info("intent_get main ${ext}")
        if (!itemType.isNullOrBlank()) {
            Navigator.instance.routeItem(this, itemType, itemContent, ext)
        }
    }

    /**
     * 按键切换Tab：3 重新选中当前Tab，1 切到前一个，其余切到后一个
     */
    fun selectTabByKeyCode(keyCode: Int, ignoreFocus: Boolean = true) {
        Logger.debugWithTag("MainActivity", "TabByKeyCode -> ${keyCode}")
        try {
            val currentType = if (keyCode == 3) {
                // first throws NoSuchElementException when no tab is selected; the catch below
                // logs it.
                val type = tabLayout?.tabList?.first { it.selected }?.type
                if (type == null) {
                    return
                }
                type
            } else {
                val index = tabLayout?.tabList?.indexOfFirst { it.selected } ?: return
                // Out-of-range neighbours throw and are caught: with the first tab selected and
                // keyCode 1, get(-1) fails, and with no tab selected any other keyCode reads
                // position 0.
                val tabItem = tabLayout?.tabList?.get(if (keyCode == 1) index - 1 else index + 1)
                Logger.debugWithTag("MainActivity", "TabItem -> ${tabItem?.fragmentName}")
                if (tabItem == null) {
                    return
                }
                tabItem.type
            }
            selectTab(currentType, ignoreFocus)
        } catch (e: Exception) {
            Logger.warnWithTag("MainActivity", "Key Left Error")
        }
    }

    /**
     * Changes only the tab layout's selection and optional focus; it does not call switchFragment
     * itself.
     */
    fun selectTab(type: Int, ignoreFocus: Boolean = true) {
        tabLayout?.selectTabByType(type)
        if (ignoreFocus) {
            tabLayout?.notifyTabFocus(true)
        }
    }

    /**
     * Fragment mode hides the previous fragment and shows or adds the new one, while pager mode
     * moves to the fragment's index and ignores fragments not in fragmentList.
     */
    fun switchFragment(fragment: Fragment) {
        if (useFragmentMode) {
            // 低版本系统：使用FrameLayout + Fragment切换
            Logger.debugWithTag("MainActivity", "SwitchFragment -> ${fragment.javaClass.name}")
            val transaction = supportFragmentManager.beginTransaction()
            currentFragment?.let { transaction.hide(it) }
            // Checking isAdded keeps the same fragment from being added to the container twice.
            if (fragment.isAdded) {
                transaction.show(fragment)
            } else {
                transaction.add(R.id.mainFrameContainer, fragment)
            }
            currentFragment = fragment
            // commitAllowingStateLoss lets a switch go through even after the activity state has
            // been saved, at the cost of the change not being kept in that saved state.
            transaction.commitAllowingStateLoss()
        } else {
            // 其他系统：使用ViewPager2切换
            val index = fragmentList.indexOf(fragment)
            Logger.debugWithTag("MainActivity", "TabSelected -> $index")
            if (index >= 0) {
                // In pager mode currentFragment is not set here; the page-change callback updates
                // it once the pager reports the new position.
                pagerView?.setCurrentItem(index)
            }
        }
    }

    companion object
}
