/*
 * Dialog content page whose items come from CustomDialogPresenter and are all rendered by
 * CustomPresenter. requestDataAsync reads "dialog_id" from the arguments and keeps it for click
 * tracking. It then asks the presenter to init and load that dialog. Clicks first pass through
 * BaseFragment handling. After that, DetailArr items and the plain Int 51 can dismiss the parent
 * DialogFragment or finish the activity.
 */
package com.selrito.androidtv.ui.fragment

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import com.selrito.androidtv.mvp.data.DetailArr
import com.syvivel.leisureTime.R
import app.presenter.BasePresenter
import app.presenter.CustomDialogPresenter
import app.presenter2.CustomPresenter
import app.common.Logger
import app.util.AnalysisUtil
import android.content.Context

/**
 * 自定义 Dialog 页面，负责弹窗内的列表数据展示。
 *
 *  - [dialogId] 用于区分不同的 Dialog 实例
 *  - 所有列表项都使用 [CustomPresenter] 展示
 */
class CustomFragment : BaseFragment() {
    /** Dialog 标识 ID，通过 arguments 中的 "dialog_id" 传入 */
    private var dialogId: String? = null

    /**
     * 创建自定义弹窗对应的 Presenter
     */
    override fun createPresenter(): BasePresenter {
       return CustomDialogPresenter()
    }

    /**
     * No extra item types are mapped here; getPresenterSelector gives every item on this page a
     * CustomPresenter.
     */
    override fun createItemPresenter(item: Any?): Presenter? {
        return null
    }

    override fun attachContext(context: Context) {
    }

    /**
     * 页面标题
     */
    override fun getTitle(): String {
        return getString(R.string.title_custom_dialog)
    }

    /**
     * 处理列表项点击事件。
     *
     *  1. [DetailArr]：埋点后根据 item_type 执行不同操作：
     *     - 51：关闭所在的 DialogFragment
     *     - 52：关闭 Activity
     *  2. 值为 51 的 [Int]：关闭所在的 DialogFragment
     *  其他通用逻辑（回顶等）交由 super 处理
     */
    override fun onItemClick(item: Any?) {
        // super handles TitleItem and BackTitleEvent; for other types it does nothing.
        super.onItemClick(item)
        val detailArr = item is DetailArr
        var data: DetailArr? = null
        if (detailArr) {
            data = item as DetailArr
        }
        if (detailArr) {
            // The label has the form dialogId_name, for example "promo_Confirm"; if dialogId is
            // still null the label becomes "null_Confirm".
            AnalysisUtil.trackEvent(
                requireContext(),
                "custom_window",
                dialogId + "_" + data!!.name
            )
        }
        val dialogFragment: Fragment?
        if (detailArr) {
            // parseInt throws NumberFormatException when item_type is null or not numeric.
            val tmpIntType = Integer.parseInt(data!!.item_type)
            if (tmpIntType != 51) {
                if (tmpIntType != 52) {
                    return
                }
                requireActivity().finish()
                return
            } else if (getParentFragment() !is DialogFragment) {
                return
            } else {
                // dismissAllowingStateLoss avoids the exception that dismiss throws once state has
                // been saved.
                dialogFragment = getParentFragment()
                (dialogFragment as DialogFragment).dismissAllowingStateLoss()
            }
        } else if (item !is Int || item != 51 || getParentFragment() !is DialogFragment) {
            // Only an Int equal to 51 inside a DialogFragment gets past this check.
            return
        } else {
            dialogFragment = getParentFragment()
            (dialogFragment as DialogFragment).dismissAllowingStateLoss()
        }
    }

    /**
     * 从 arguments 中读取 Dialog ID，并交给 Presenter 加载弹窗数据。
     */
    override fun requestDataAsync(showProgress: Boolean, callback: () -> Unit) {
        // requireArguments throws IllegalStateException when there are no arguments; a missing key
        // leaves dialogId null.
        dialogId = requireArguments().getString("dialog_id")
        Logger.infoWithTag("DialogID", dialogId)
        getPresenter<CustomDialogPresenter>()?.initDialog(dialogId)
        getPresenter<CustomDialogPresenter>()?.loadDialog(dialogId)
    }

    /**
     * 创建格子的 Presenter 选择器（弹窗各项按坐标放在一行的格子里），所有 item 均使用 [CustomPresenter]
     */
    override fun getPresenterSelector(): PresenterSelector {
        // Each call returns a new CustomPresenter with this fragment as its listener, so item
        // clicks come back to onItemClick above.
        return object : PresenterSelector() {
            override fun getPresenter(item: Any?): Presenter? {
                return CustomPresenter().withListener(this@CustomFragment)
            }

        }
    }

}
