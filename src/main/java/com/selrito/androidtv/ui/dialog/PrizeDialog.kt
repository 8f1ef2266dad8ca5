/*
 * Shows a full-screen dialog with six prize cards, and the first card takes focus once the cards
 * are built. Clicking a card while no flip request or flip animation is running sends a flip
 * request. On success, the result is shown through LoginManager, and then the returned gifts are
 * placed on the card backs, every card flips and the close button appears. The `clickable` flag
 * blocks clicks from the start of a request until onNext. The `flipping` flag mirrors each card's
 * flip animation. The point balance from the response is posted on the event bus.
 */
package com.selrito.androidtv.ui.dialog

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.children
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.selrito.androidtv.mvp.data.FlipCardData
import com.selrito.androidtv.ui.dialog.base.BaseDialog
import com.selrito.androidtv.utils.setTouchClickListener
import com.syvivel.leisureTime.R
import app.common.EventBus
import app.common.Logger
import event.CouponUpdateEvent
import network.ApiService
import app.presenter.DataObserver
import app.util.AppUtils
import app.util.LoginManager
import app.flip.FlipCardView

class PrizeDialog : BaseDialog() {
    /**
     * Written by every card's flipping listener; while it is true, card clicks are ignored.
     */
    private var flipping = false
    private var cardContainer: LinearLayoutCompat? = null
    private var closeButton: ImageView? = null
    /**
     * Cleared when a flip request starts and set again in onNext, so a second card cannot be
     * requested while one is pending.
     */
    private var clickable = true
    val prizeCardIds by lazy {
        listOf(
            R.drawable.prize_card_1,
            R.drawable.prize_card_2,
            R.drawable.prize_card_3,
            R.drawable.prize_card_4,
            R.drawable.prize_card_5,
            R.drawable.prize_card_6,
        )
    }
    /**
     * Invoked with true once the flip result has been shown and the gifts placed; nothing here
     * passes false.
     */
    private var resultListener: ((Boolean) -> Unit)? = null

    fun setOnResultListener(listener: (Boolean) -> Unit) {
        resultListener = listener
    }

    override fun getLayoutId() = R.layout.dialog_prize_card

    override fun shouldFillScreen() = true

    override fun initViews() {
        cardContainer = view?.findViewById(R.id.prize_card_container)
        closeButton = view?.findViewById(R.id.prize_btn_close)

        // Each card is inserted at its own list position, so child order matches the card index.
        prizeCardIds.forEachIndexed { index, prizeCardId ->
            cardContainer?.addView(createCardView(index, prizeCardId), index)
        }

        cardContainer?.getChildAt(0)?.requestFocus()

        // Stays hidden until showGiftOnCard reveals the gifts and makes it visible.
        closeButton?.isInvisible = true
        closeButton?.setOnClickListener { dismissAllowingStateLoss() }
        closeButton.setTouchClickListener()
    }

    fun createCardView(
        index: Int,
        @DrawableRes prizeCardId: Int,
    ): View {
        val cardView =
            FlipCardView(requireContext()).apply {
                this.index = index
                // Layout params
                val width = requireContext().resources.getDimensionPixelSize(R.dimen.dim_218)
                val height = requireContext().resources.getDimensionPixelSize(R.dimen.dim_302)
                val layoutParams = LinearLayoutCompat.LayoutParams(width, height)
                // Every card gets dim_9 on both sides except at the row's edges. Card 0 drops its
                // start margin and card 5 drops its end margin, so the row has no outer gap.
                var start = requireContext().resources.getDimensionPixelSize(R.dimen.dim_9)
                var end = start
                if (index == 0) {
                    start = 0
                } else if (index == prizeCardIds.lastIndex) {
                    end = 0
                }
                MarginLayoutParamsCompat.setMarginStart(layoutParams, start)
                MarginLayoutParamsCompat.setMarginEnd(layoutParams, end)
                this.layoutParams = layoutParams

                AppUtils.setFocusEnabled(this, true)
                // Both faces start as the same drawable; showGiftOnCard later replaces the back
                // with a gift image.
                setFrontImageResource(prizeCardId)
                setBackImageResource(prizeCardId)

                setOnClickListener {
                    if (!this@PrizeDialog.clickable) return@setOnClickListener
                    if (this@PrizeDialog.flipping) return@setOnClickListener
                    flipCard(index)
                }
                setTouchClickListener()
                onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus -> onCardFocusChange(v, hasFocus) }
                setOnFlippingListener { _, flipping ->
                    this@PrizeDialog.flipping = flipping
                }
            }
        return cardView
    }

    fun onCardFocusChange(
        view: View,
        hasFocus: Boolean,
    ) {
        // Scale up on focus
        val scale = if (hasFocus) 1.1f else 1.0f
        // The focused card animates to 110% size and returns to 100% when it loses focus.
        view.animate().scaleX(scale).scaleY(scale).start()
    }

    fun flipCard(index: Int) {
        clickable = false
        // The server numbers cards from one, so card 0 sends 1 and card 5 sends 6.
        requestNetworkData(
            ApiService.flipCard(index + 1), // request index starts at 1
            object : DataObserver<FlipCardData> {
                override fun onSuccess(data: FlipCardData) {
                    LoginManager.showFlipCardResult(
                        requireContext(),
                        data,
                    ) {
                        // Gift placement waits until the result display calls back.
                        showGiftOnCard(data, index)
                        resultListener?.invoke(true)
                    }
                    EventBus.instance.post(CouponUpdateEvent(data.available_points))
                }

                override fun onNext(data: FlipCardData) {
                    super.onNext(data)

                    // Runs after super.onNext, re-enabling card clicks for the next request.
                    clickable = true
                }
            },
            null, null, true, true,
        )
    }

    fun showGiftOnCard(
        data: FlipCardData,
        index: Int,
    ) {
        if (cardContainer == null) return
        // A mutable copy lets each placed gift be removed, so no gift appears on two cards.
        val gift_list = data.gift_list.toMutableList()
        Logger.debugWithTag("PrizeDialog", gift_list.toTypedArray().contentToString())
        // A lucky gift always goes on the clicked card, otherwise a random one
        val gift =
            if (gift_list.any { it.is_Luck == 1 }) {
                gift_list.first { it.is_Luck == 1 }
            } else {
                // random() throws NoSuchElementException if gift_list is empty.
                gift_list.random()
            }
        gift_list.remove(gift)
        val flipCards = cardContainer!!.children
        flipCards.first { it is FlipCardView && it.index == index }.run {
            (this as FlipCardView).setBackImageUrl(gift.image)
            flipCards.forEach {
                if (it is FlipCardView) {
                    if (it.index != index) {
                        // If there are fewer gifts than other cards, the extra cards keep their
                        // drawable back.
                        if (gift_list.isNotEmpty()) {
                            val otherGift = gift_list.random()
                            it.setBackImageUrl(otherGift.image)
                            gift_list.remove(otherGift)
                        }
                    }
                }
            }
        }

        // Focus is disabled on every card before it flips, so focus can only move to the close
        // button.
        flipCards.forEach {
            if (it is FlipCardView) {
                AppUtils.setFocusEnabled(it, false)
                it.startFlip()
            }
        }
        closeButton?.isVisible = true
        closeButton?.requestFocus()
    }

    override fun bindData(data: Any?) {
    }
}
