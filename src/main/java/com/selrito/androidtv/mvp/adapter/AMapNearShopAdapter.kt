/*
 * Shows nearby places as focusable cards in a RecyclerView and restyles each card as
 * remote-control focus moves. When a card is bound, it fills in the name, address, phone and
 * distance, and attaches focus and click listeners that report the card's position through
 * optional callbacks. Focusing the last row also fires a separate callback. On the first bind of
 * row 0, a main-thread coroutine requests focus for it after a delay. That coroutine scope is
 * cancelled when the adapter is detached from the RecyclerView.
 */
package com.selrito.androidtv.mvp.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.selrito.androidtv.utils.getColorCompat
import com.syvivel.leisureTime.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.poi.AMapUtil
import app.poi.PoiFormatter

class AMapNearShopAdapter(private val items: List<PoiItem>) :
    RecyclerView.Adapter<AMapNearShopAdapter.NearShopHolder>() {

    /**
     * Receives the position captured at bind time whenever a card gains focus.
     */
    var onItemFocused: ((Int) -> Unit)? = null
    /**
     * Fires in addition to onItemFocused, only when the focused card is the list's last row.
     */
    var onLastItemFocused: (() -> Unit)? = null
    var onItemClicked: ((Int) -> Unit)? = null

    /**
     * Cleared only after the delayed focus request on row 0 has run, so later rebinds of row 0
     * leave focus alone.
     */
    private var autoFocusFirst = true
    /**
     * Main-thread scope used only for the delayed first-item focus; it is cancelled in
     * onDetachedFromRecyclerView.
     */
    private var playerHolder: CoroutineScope = MainScope()

    //创建viewholder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NearShopHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_near_shop, parent, false)
        return NearShopHolder(view)
    }

    //viewholder绑定数据
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: NearShopHolder, position: Int) {
        // Data is read by adapterPosition, while the listeners below capture the bind-time
        // position argument.
        val mData = items[holder.adapterPosition]
        holder.cardView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                (v as CardView).let {
                    it.cardElevation = 10f
                    it.setCardBackgroundColor(it.context.getColorCompat(R.color.focus_yellow))
                    holder.nameView.setTextColor(it.context.getColorCompat(R.color.black1a1b))
                    holder.addressView.setTextColor(it.context.getColorCompat(R.color.black1a1b))
                    holder.telView.setTextColor(it.context.getColorCompat(R.color.black1a1b))
                    holder.distanceView.setTextColor(it.context.getColorCompat(R.color.black1a1b))
                }
                // The focused card grows to 115% of its size; the else branch animates it back to
                // 100%.
                v.animate().scaleX(1.15f).scaleY(1.15f).start()

                onItemFocused?.invoke(position)

                // Selected state lets TextViews set up for marquee scroll long text while the card
                // holds focus.
                holder.addressView.isSelected = true
                holder.nameView.isSelected = true
                holder.telView.isSelected = true

                //焦点落到最后一项时回调
                if (holder.layoutPosition == itemCount - 1) {
                    onLastItemFocused?.invoke()
                }
            } else {
                (v as CardView).let {
                    it.cardElevation = 0f
                    it.setCardBackgroundColor(it.context.getColorCompat(R.color.white90))
                    holder.nameView.setTextColor(it.context.getColorCompat(R.color.white))
                    holder.addressView.setTextColor(it.context.getColorCompat(R.color.white))
                    holder.telView.setTextColor(it.context.getColorCompat(R.color.white))
                    holder.distanceView.setTextColor(it.context.getColorCompat(R.color.white))
                }

                holder.addressView.isSelected = false
                holder.nameView.isSelected = false
                holder.telView.isSelected = false
                v.animate().scaleX(1f).scaleY(1f).start()
            }
        }
        holder.cardView.setOnClickListener {
            onItemClicked?.invoke(position)
        }
        holder.nameView.text = mData.title
        holder.addressView.text = PoiFormatter.formatAddress(mData)
        holder.telView.text = mData.tel
        holder.distanceView.text = AMapUtil.formatDistance(mData.distance).toString()

        // After 500 ms row 0 requests focus. If row 0 is rebound within that window, another
        // request is queued, because the flag clears only once a request runs.
        if (autoFocusFirst && holder.layoutPosition == 0) {
            playerHolder.launch {
                delay(500)
                holder.cardView.requestFocus()
                autoFocusFirst = false
            }
        }

    }

    //返回条目数
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Same as assigning onItemClicked directly. setOnItemFocusListener below does the same for
     * onItemFocused.
     */
    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClicked = listener
    }

    fun setOnItemFocusListener(listener: (Int) -> Unit) {
        onItemFocused = listener
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Cancelling drops any pending first-item focus request, and no later launch in this scope
        // will run.
        playerHolder.cancel()
    }

    /**
     * Inner class, so each holder keeps a reference to the adapter. Its child views are looked up
     * once, when the holder is created.
     */
    inner class NearShopHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.i_near_shop_parent)
        val nameView: TextView = itemView.findViewById(R.id.i_near_shop_name)
        val addressView: TextView = itemView.findViewById(R.id.i_near_shop_address)
        val telView: TextView = itemView.findViewById(R.id.i_near_shop_tel)
        val distanceView: TextView = itemView.findViewById(R.id.i_near_shop_distance)
    }


}
