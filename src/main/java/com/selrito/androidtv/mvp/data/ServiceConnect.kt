/*
 * Holds a QR type; compare qrType against the companion constants.
 */
package com.selrito.androidtv.mvp.data

data class ServiceConnect(
    val qrType: Int
) {

    companion object {
        const val QRType_ServiceConnect = 1
        const val QRType_agreement = 2
    }
}
