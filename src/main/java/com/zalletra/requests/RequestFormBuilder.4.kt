package com.zalletra.requests

import com.zalletra.QrScanVariables
import com.zalletra.app.AppObservables
import com.zalletra.app.IUser
import com.zalletra.app.t
import com.zalletra.forms.BasicFields
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import com.zalletra.requests.newRequests.Excursion
import com.zalletra.requests.newRequests.UniworldApi
import org.koin.standalone.KoinComponent

// Builds the individual request form fields (name, contact, dates, food, seats and similar)
// from the user's data, and holds the lazily created Uniworld API and the excursion wrapper.
class RequestFormBuilder(
    private val initialUserData: IUser,
    uniworldApiDelegate: Lazy<UniworldApi>,
    private val storageTableNumber: String?
) : KoinComponent {

    /**
     * Resolved on first access only, so creating the builder does not create the Uniworld API.
     */
    private val uniworldApi: UniworldApi by uniworldApiDelegate

    companion object {
        val TAG = "RequestFormBuilder"


        /**
         * Keys shared with the Uniworld request handling; changing them here changes the codes
         * used there.
         */
        val uniworldAdultCode get() = "pax_adult"
        val uniworldChildCode get() = "pax_child"
        val uniworldSelectDateCode get() = "Label_wdaa_form_date"
    }

    // region Basic Fields
    fun name(isRequired: Boolean = true) = BasicFields.name(initialUserData.name, isRequired)
    fun tableNumber(
        isRequired: Boolean = false,
        labelKey: String = "Label_wdaa_table_number",
        modalPlaceholderKey: String = "Label_wdaa_form_scan_qrcode"
    ): FormField? {
        // No table field when no scanner subject is registered for the table number
        val scannedTableValues =
            QrScanVariables.items["Table_Number"] ?: return null
        // Returns null instead of a field when no "Table_Number" entry exists in
        // QrScanVariables.items. The value stored for this form, when present, pre-fills the
        // field.
        return FormField(
            FormFieldType.TABLE_NUMBER("Table_Number", scannedTableValues, t(modalPlaceholderKey)),
            labelKey,
            isRequired,
            "",
            storageTableNumber,
            com.zalletra.R.drawable.ic_table
        )
    }

    /**
     * Pre-filled from the user's stored email.
     */
    fun email(isRequired: Boolean = true) =
        BasicFields.email(initialUserData.email, isRequired)

    fun phone(
        isRequired: Boolean = true,
        label: String = "Label_wdaa_form_phone_number"
    ) = BasicFields.phoneNumber(initialUserData.phone, label, isRequired)

    /**
     * apartment and propertyAndRoom both pre-fill from the stored room and differ only in label.
     */
    fun apartment(isRequired: Boolean = true) =
        BasicFields.roomNumber(initialUserData.room, "Label_wdaa_request_apartment", isRequired)

    fun propertyAndRoom(isRequired: Boolean = true) =
        BasicFields.roomNumber(
            initialUserData.room,
            "Label_wdaa_request_property_apartment",
            isRequired
        )

    /**
     * Delegates to numberOfSeats with its own label default; the field starts at min (1 by
     * default), not empty.
     */
    fun pax(
        isRequired: Boolean = true,
        label: String = "Label_wdaa_form_number_persons",
        max: Int = 99,
        min: Int = 1
    ) = numberOfSeats(label, isRequired, max, min)

    fun activity(isRequired: Boolean = true) = FormField(
        type = FormFieldType.TEXT,
        label = "Label_wdaa_request_activity",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_outdoor
    )

    fun deliveryHour(isRequired: Boolean = true) = FormField(
        type = FormFieldType.TIME,
        label = "Label_wdaa_request_delivery_hour",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_time
    )

    fun date(isRequired: Boolean = true) = FormField(
        type = FormFieldType.DATE,
        label = "Label_wdaa_form_date",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_date
    )

    fun expiryDate(isRequired: Boolean = true) = FormField(
        type = FormFieldType.DATE,
        label = "Expiry_date",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_date
    )

    fun startDate(isRequired: Boolean = true) = FormField(
        type = FormFieldType.START_DATE,
        label = "Label_wdaa_form_start_date",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_date
    )

    fun endDate(isRequired: Boolean = true) = FormField(
        type = FormFieldType.END_DATE,
        label = "Label_wdaa_form_end_date",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_date
    )

    fun hour(label: String = "Label_wdaa_form_hour", isRequired: Boolean = true) = FormField(
        type = FormFieldType.TIME,
        label = label,
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_time
    )

    fun airline(isRequired: Boolean = true) = FormField(
        type = FormFieldType.TEXT,
        label = "Label_wdaa_form_airline",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_plane
    )

    fun luggage(isRequired: Boolean = true) = FormField(
        type = FormFieldType.TEXT,
        label = "Label_wdaa_form_luggage",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_luggage
    )

    fun civilId(isRequired: Boolean = true) = FormField(
        type = FormFieldType.TEXT,
        label = "Label_wdaa_form_civil_id",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_card
    )

    /**
     * Optional by default, unlike the other travel fields.
     */
    fun flightNo(isRequired: Boolean = false) = FormField(
        type = FormFieldType.TEXT,
        label = "Label_wdaa_form_flight",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_plane
    )

    fun carType(isRequired: Boolean = true) = FormField(
        type = FormFieldType.TEXT,
        label = "Label_wdaa_request_type_car",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_car
    )

    /**
     * Uses START_DATE and dropOffDate uses END_DATE, the same pairing as startDate and endDate.
     */
    fun pickupDate(isRequired: Boolean = true) = FormField(
        type = FormFieldType.START_DATE,
        label = "Label_wdaa_request_pick_up_date",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_date
    )

    fun dropOffDate(isRequired: Boolean = true) = FormField(
        type = FormFieldType.END_DATE,
        label = "Label_wdaa_request_drop_off_date",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_date
    )

    fun message(isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = "Label_wdaa_request_message",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_description
    )

    fun additionalObs(isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = "Label_wdaa_additional_obs",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_description
    )

    fun observations(isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = "label_observations",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_description
    )

    /**
     * Always required; callers can change only the label.
     */
    fun firstName(labelKey: String = "Label_wdaa_first_name"): FormField {
        return FormField(
            FormFieldType.NAME,
            labelKey,
            true,
            drawableId = com.zalletra.common.R.drawable.ic_field_name
        )
    }

    /**
     * Always required, like firstName.
     */
    fun lastName(labelKey: String = "Label_wdaa_last_name"): FormField {
        return FormField(
            FormFieldType.NAME,
            labelKey,
            true,
            drawableId = com.zalletra.common.R.drawable.ic_field_name
        )
    }

    /**
     * Passes no required flag, so FormField's own default applies.
     */
    fun dietaryConcerns(labelKey: String = "Label_wdaa_dietary_concerns"): FormField {
        return FormField(
            FormFieldType.LONG_TEXT,
            labelKey,
            drawableId = com.zalletra.R.drawable.ic_field_allergies
        )
    }

    fun quantity(
        isRequired: Boolean = false,
        labelKey: String = "Label_wdaa_quantity",
        min: Int = if (isRequired) 1 else 0,
        max: Int = 99
    ): FormField {
        // The field starts at min as a string, so the initial value is always within the
        // QUANTITY(min, max) range; min 1 gives an initial value of "1".
        return FormField(
            FormFieldType.QUANTITY(min, max),
            labelKey,
            isRequired,
            null,
            min.toString(),
            drawableId = com.zalletra.common.R.drawable.ic_field_quantity
        )
    }

    /**
     * Passes no required flag, so FormField's own default applies.
     */
    fun country(label: String = "Label_wdaa_country") = FormField(
        type = FormFieldType.TEXT,
        label = label,
        drawableId = com.zalletra.R.drawable.ic_field_country
    )

    /**
     * The initial value equals min, so with the defaults the field opens at "1" and accepts up to
     * 99.
     */
    private fun numberOfSeats(
        label: String = "Label_wdaa_number_seats",
        isRequired: Boolean = true,
        max: Int = 99,
        min: Int = 1
    ) = FormField(
        type = FormFieldType.QUANTITY(min, max),
        label = label,
        required = isRequired,
        init = min.toString(),
        drawableId = com.zalletra.R.drawable.ic_field_pax
    )
    // endregion

    // region Meals Fields
    fun drinks(label: String = "Label_wdaa_form_drinks", isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = label,
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_drink
    )

    fun food(label: String = "Label_wdaa_form_food", isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = label,
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_food
    )

    fun eggs(label: String = "Label_wdaa_form_eggs", isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = label,
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_eggs
    )

    fun allergies(isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = "Label_wdaa_form_allergies",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_allergies
    )

    fun allergiesObservations(isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = "Label_wdaa_form_allergies_other_observations",
        required = isRequired,
        drawableId = com.zalletra.R.drawable.ic_field_description
    )

    //endregion

    // region Plates Fields
    fun plateQuantity(
        label: String = "Label_wdaa_quantity",
        isRequired: Boolean = false,
        max: Int = 99,
        min: Int = 0
    ) = FormField(
        type = FormFieldType.QUANTITY(min, max),
        label = label,
        required = isRequired,
        init = min.toString(),
        drawableId = com.zalletra.R.drawable.ic_field_food
    )
    // endregion

    fun phoneGP(isRequired: Boolean = false): FormField? {
        // On a GP build, a user with no stored phone gets no phone field at all; otherwise the
        // phone field is built with the given isRequired flag.
        val guestPortalPhone = AppObservables.build.isGP() && initialUserData.phone == null
        return if (guestPortalPhone) null else this.phone(isRequired)
    }

    // region Uniworld
    class ExcursionForSelect(val excursion: Excursion){
        /**
         * The displayed text of a selectable excursion is its start value, so two excursions with
         * the same start look identical in a list.
         */
        override fun toString(): String {
            return excursion.start
        }
    }
    // endregion
}
