/*
 * Shows a stream of bill rows as a list. The layout selector passed to the parent picks the header
 * layout for header rows and the item layout for every other row. The init block registers one
 * binder per row type. Header rows fill a guest count and check-in and check-out dates. Detail
 * rows fill a description, a formatted amount and a purchase date.
 */
package com.zalletra.bill

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.carlosefonseca.common.extensions.FormatterCache
import com.carlosefonseca.common.utils.ObservableSimpleAdapter
import com.zalletra.app.t

import io.reactivex.Observable

import java.text.NumberFormat

import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId

import pt.beware.common.Localization

class BillAdapter(context: Context, observable: Observable<List<BillRowVM>>, val currencyFormatter: NumberFormat) :
    ObservableSimpleAdapter<BillRowVM>(context, observable, { row ->
        // picks the layout used for each kind of row
        when (row) {
            is BillRowVM.HeaderRow -> R.layout.row_bill_header
            else -> R.layout.row_bill_item
        }
    }) {

    init {
        models {
            bind<BillRowVM.HeaderRow> { data, itemView -> bindHeader(data, itemView) }
            bind<BillRowVM.DetailsRow> { data, itemView -> bindBillItems(data, itemView) }
        }
    }

    // The plural label is used only for counts above 1, so 3 becomes "3 guests" while 1 becomes "1
    // guest" and 0 becomes "0 guest".
    private fun bindHeader(data: BillRowVM.HeaderRow, itemView: View) {
        // With no guest count the view's text is cleared, so a recycled view shows no earlier
        // header's value.
        itemView.findViewById<AppCompatTextView>(R.id.tv_guests).text = data.numberOfGuests?.let {
                "%s %s".format(it, if (it > 1) t("guests") else t("guest"))
        }
        val checkinFormatted = data.checkinDate.formatDate()
        val checkoutFormatted = data.checkoutDate.formatDate()
        // Only the text before the first comma is kept, so a value such as "Mar 5, 2021" shows as
        // "Mar 5". A null date sets null text, which clears the view.
        itemView.findViewById<AppCompatTextView>(R.id.tv_checkin).text = checkinFormatted?.split(",")?.first()
        itemView.findViewById<AppCompatTextView>(R.id.tv_checkout).text = checkoutFormatted?.split(",")?.first()
    }

    private fun bindBillItems(data: BillRowVM.DetailsRow, itemView: View) {
        val amount = data.amount?.toDoubleOrNull()?.let { currencyFormatter.format(it) } ?: ""

        itemView.findViewById<AppCompatTextView>(R.id.tv_description).text = data.description ?: ""
        itemView.findViewById<AppCompatTextView>(R.id.tv_amount).text = amount
        itemView.findViewById<AppCompatTextView>(R.id.tv_purchase_date).text = data.purchaseDate ?: ""
    }

    // Returns null for a null date. The instant is moved to UTC before formatting, so
    // 2021-03-05T23:30-02:00 is shown as March 6, not March 5.
    private fun OffsetDateTime?.formatDate() = this
        ?.atZoneSameInstant(ZoneId.of("UTC"))
        ?.format(Localization.getCurrentLocale()?.let {
            FormatterCache.get(
                it,
                FormatterCache.Style.MediumDate
            )
        })
}
