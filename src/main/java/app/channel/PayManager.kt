/*
 * A single shared slot: setting listener replaces any previous one, and currentListener returns
 * whatever is set, or null when none is.
 */
package app.channel

import app.qrcode2.PayResult

/**
 * Holds the listener that follows the current payment: told of the order once it is created and
 * of the outcome (paid only after the server has verified it).
 */
object PayManager {
    var listener: PayListener? = null

    fun currentListener(): PayListener? = listener
}

interface PayListener {
    fun onOrderCreated(orderInfo: String)

    fun onResult(paid: Boolean, result: PayResult?)
}
