/*
 * Builds a wallet payments client for an activity and turns the result code and intent delivered
 * back to that activity into a GooglePayRequestPaymentResponse. parseResult maps RESULT_OK with
 * readable payment data to success, and a missing intent or payment data to dataNull. It maps
 * RESULT_CANCELED to cancelled, and the error code to error or statusNull depending on whether a
 * status can be read.
 */
package app.googlepay

import android.app.Activity
import android.content.Intent
import com.dalveren.web.sdk.bridge.protocol.googlepay.GooglePayRequestPaymentResponse
import wallet.AutoResolveHelper
import wallet.PaymentData
import wallet.PaymentsClient
import wallet.Wallet

/**
 * Helper class for Google Pay payments
 */
object GooglePayHelper {

    fun createPaymentsClient(
        environment: Int,
        activity: Activity
    ): PaymentsClient {
        // The environment value goes straight into the wallet options without being checked here.
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(environment)
            .build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    /**
     * Convert payment result to response model
     */
    fun parseResult(resultCode: Int, data: Intent?): GooglePayRequestPaymentResponse {

        if (resultCode == Activity.RESULT_OK) {
            return if (data != null) {
                val paymentData = PaymentData.getFromIntent(data)

                if (paymentData != null) {
                    GooglePayRequestPaymentResponse.success(paymentData)
                } else {
                    GooglePayRequestPaymentResponse.dataNull()
                }
            } else {
                GooglePayRequestPaymentResponse.dataNull()
            }
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            return GooglePayRequestPaymentResponse.cancelled()
        }

        // AutoResolveHelper.RESULT_ERROR
        if (resultCode == 1) {
            val status = AutoResolveHelper.getStatusFromIntent(data)

            return if (status != null) {
                GooglePayRequestPaymentResponse.error(status)
            } else {
                GooglePayRequestPaymentResponse.statusNull()
            }
        }

        // Any other result code throws, so callers must pass only the code delivered for this
        // payment request.
        throw IllegalArgumentException("Result code is neither Activity.RESULT_OK nor Activity.RESULT_CANCELED or AutoResolveHelper.RESULT_ERROR.")
    }
}
