/*
 * The checkout dialog's steps, each fixing its status text when it is constructed.
 */
package com.zalletra.bill

import com.zalletra.app.t
import com.zalletra.bill.Apis.CheckoutResponse

/** The express checkout dialog's steps; [status] is the message shown. */
sealed class BillCheckoutDialogState(val status: CharSequence? = null) {
    /**
     * Init carries no status.
     */
    class Init : BillCheckoutDialogState()
    class ConfirmCheckout : BillCheckoutDialogState(t("checkout_confirm"))
    class Requesting : BillCheckoutDialogState(t("Label_wdaa_loading"))
    /**
     * The server's message wins over the default text when it is present.
     */
    class Success(val response: CheckoutResponse) : BillCheckoutDialogState(response.message ?: t("checkout_requested"))
    class Error : BillCheckoutDialogState(t("checkout_request_failed"))
}
