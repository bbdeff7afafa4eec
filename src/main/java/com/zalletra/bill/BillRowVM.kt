package com.zalletra.bill

import org.threeten.bp.OffsetDateTime

/** The rows of the guest's bill: a header with the stay, then one row per charge. */
sealed class BillRowVM {
    /**
     * Each stay field may be null. DetailsRow holds its amount and date as text, ready to show.
     */
    data class HeaderRow(val numberOfGuests: Int?, val checkinDate: OffsetDateTime?, val checkoutDate: OffsetDateTime?) : BillRowVM()
    data class DetailsRow(val description: String?, val amount: String?, val purchaseDate: String?) : BillRowVM()
}
