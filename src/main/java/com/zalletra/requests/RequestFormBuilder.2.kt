package com.zalletra.requests

import com.carlosefonseca.common.extensions.days
import com.carlosefonseca.common.extensions.plus
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.IUser
import com.zalletra.app.t
import com.zalletra.forms.BasicFields
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import org.koin.standalone.KoinComponent
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * initialUserData seeds the phone and email fields and decides whether the phone field appears at
 * all.
 */
class RequestFormBuilder(private val initialUserData: IUser) : KoinComponent {

    // region Field Factories
    private fun departureTime(): FormField {
        return FormField(FormFieldType.TIME, "Label_wdaa_departure_time", icon = R.drawable.ic_field_time)
    }

    private fun transferDetails(): FormField {
        return FormField(FormFieldType.LONG_TEXT, "Label_wdaa_transfer_details", icon = R.drawable.ic_field_description)
    }

    private fun company(): FormField {
        return FormField(FormFieldType.TEXT, "Label_wdaa_company_name", icon = R.drawable.ic_field_building)
    }

    private fun city(): FormField {
        return FormField(FormFieldType.TEXT, "Label_wdaa_city", icon = R.drawable.ic_field_location)
    }

    private fun country(hint: String): FormField {
        return FormField(FormFieldType.TEXT, hint, icon = R.drawable.ic_field_country)
    }

    private fun lunchDinnerTime(): FormField {
        return FormField(FormFieldType.TIME, "Label_wdaa_lunch_dinner_time", icon = R.drawable.ic_field_time)
    }

    private fun drinks(hint: String, required: Boolean): FormField {
        return FormField(FormFieldType.LONG_TEXT, hint, required = required, icon = R.drawable.ic_field_drink)
    }

    private fun food(hint: String, required: Boolean): FormField {
        return FormField(FormFieldType.LONG_TEXT, hint, required = required, icon = R.drawable.ic_field_food)
    }

    private fun eggs(hint: String, required: Boolean): FormField {
        return FormField(FormFieldType.LONG_TEXT, hint, required = required, icon = R.drawable.ic_field_eggs)
    }

    private fun allergies(required: Boolean): FormField {
        return FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_allergies", required = required, icon = R.drawable.ic_field_allergies)
    }

    private fun allergiesObservations(required: Boolean): FormField {
        return FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_allergies_other_observations", required = required, icon = R.drawable.ic_field_description)
    }

    private fun plateQuantity(hint: String, required: Boolean, maxQuantity: Int, minQuantity: Int): FormField {
        // The field starts at minQuantity, so it opens at the lowest allowed count. QUANTITY takes
        // min before max, the reverse of this function's parameter order.
        return FormField(FormFieldType.QUANTITY(minQuantity, maxQuantity), hint, required = required, initialValue = minQuantity.toString(), icon = R.drawable.ic_field_food)
    }

    private fun reservationId(hint: String = "Label_wdaa_form_reservation_id", initialValue: String? = null): FormField {
        return FormField(FormFieldType.RESERVATION, hint, initialValue = initialValue, icon = R.drawable.ic_field_general)
    }

    private fun issuingCountry(): FormField {
        return FormField(FormFieldType.TEXT, "Label_wdaa_form_issuing_country", icon = R.drawable.ic_field_country)
    }

    private fun placeOfResidence(): FormField {
        return FormField(FormFieldType.TEXT, "Label_wdaa_form_place_of_residence", icon = R.drawable.ic_field_address)
    }

    private fun documentNumber(): FormField {
        return FormField(FormFieldType.TEXT, "Label_wdaa_form_document_number", icon = R.drawable.ic_field_card)
    }

    private fun documentType(): FormField {
        return FormField(FormFieldType.TEXT, "Label_wdaa_form_document_type", icon = R.drawable.ic_field_card)
    }

    private fun checkInDate(): FormField {
        return FormField(FormFieldType.START_DATE, "Label_wdaa_form_checkin_date", icon = R.drawable.ic_field_date)
    }

    private fun checkoutDate(): FormField {
        return FormField(FormFieldType.END_DATE, "Label_wdaa_form_checkout_date", icon = R.drawable.ic_field_date)
    }

    private fun reviewField(): FormField {
        return FormField(FormFieldType.LONG_TEXT, "Label_wdaa_review", icon = R.drawable.ic_field_description)
    }

    private fun promoCode(): FormField {
        // Optional, unlike most fields here, which take the FormField default for required.
        return FormField(FormFieldType.TEXT, "Label_wdaa_promo_code", required = false, icon = R.drawable.ic_field_general)
    }

    private fun luggageQty(): FormField {
        return FormField(FormFieldType.NUMBER, "Label_wdaa_luggage_qty", icon = R.drawable.ic_field_luggage)
    }

    private fun transport(): FormField {
        // Optional, so a transfer can be requested without a flight or transport number.
        return FormField(FormFieldType.TEXT, "Label_wdaa_transport_num", required = false, icon = R.drawable.ic_field_plane)
    }

    private fun pickupAddress(): FormField {
        return FormField(FormFieldType.LONG_TEXT, "Label_wdaa_pickup_address", icon = R.drawable.ic_field_location)
    }

    private fun dropoffAddress(): FormField {
        return FormField(FormFieldType.LONG_TEXT, "Label_wdaa_dropoff_address", icon = R.drawable.ic_field_location)
    }

    private fun selectDate(dates: List<Any>): FormField {
        return FormField(FormFieldType.SELECT(dates), "Label_wdaa_form_date", icon = R.drawable.ic_field_date)
    }

    private fun multiCheckBox(hint: String, values: List<String>): FormField {
        // Each option is passed through t, so callers give translation keys rather than display
        // text.
        return FormField(FormFieldType.CHECKBOX(values.map { t(it) }), hint, icon = R.drawable.ic_field_general)
    }

    private fun uniworldSelectDate(excursion: String): FormField {
        // With no loaded config, or no tenant set, the excursion query still runs, with an empty
        // tenant.
        val tenant = EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>()?.settings?.appConfig?.noniusTenant ?: ""
        // The query dates go out as compact yyyyMMdd strings, so today's date becomes a string
        // like 20240101.
        val dateFormat = DateTimeFormatter.ofPattern("yyyyMMdd")
        val today = LocalDate.now().format(dateFormat)
        // Despite the name, the window ends 10 days after today, not a year: a run on 20240101
        // queries up to 20240111.
        val inAyear = LocalDate.now().plus(10.days()).format(dateFormat)
        val initial = listOf(t("Label_wdaa_loading"))
        // Options are loaded asynchronously; the "loading" label is shown until they arrive
        val select = getUniworldApi().listExcursions(tenant, today, inAyear).map { excursions ->
            excursions.filter { it.code == excursion }.map { it.date }
        }
        // The initial list shows a single "loading" option until the mapped excursion dates
        // replace it.
        return FormField(FormFieldType.SELECT(initial, select), "Label_wdaa_form_date", icon = R.drawable.ic_field_date)
    }
    // endregion

    private val hasUserPhoneNumber: Boolean get() {
        // A phone of only whitespace counts as absent here, unlike the null check in phoneGP.
        return initialUserData.phone?.isNotBlank() == true
    }

    private fun phoneGP(required: Boolean): FormField? {
        // Only GP builds drop the phone field, and only when the user has no phone at all; a blank
        // phone still yields a field.
        return if (AppObservables.build.isGP && initialUserData.phone == null) null else {
            BasicFields.phone(initialUserData.phone, required)
        }
    }

    private fun emailGP(): FormField? {
        // Only the presence of the "room_is_assignment" key matters; its value is never read. An
        // unloaded config counts as absent, so the email field is kept.
        val roomIsAssignment = EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>()
                ?.settings?.additionalConfigs?.containsKey("room_is_assignment") == true

        if (roomIsAssignment) return null

        return BasicFields.email(initialUserData.email)
    }

    companion object {
        /**
         * This must stay equal to the hint used by uniworldSelectDate and selectDate, since it
         * names the same field.
         */
        @JvmStatic val uniworldSelectDateCode get() = "Label_wdaa_form_date"
        @JvmStatic val uniworldAdultCode get() = "pax_adult"
        @JvmStatic val uniworldChildCode get() = "pax_child"

        val TAG = RequestFormBuilder::class.java.simpleName!!
    }
}
