package com.zalletra.requests

import com.carlosefonseca.common.CFApp
import com.zalletra.QrScanVariables
import com.zalletra.R
import com.zalletra.app.EntityConfig
import com.zalletra.app.IUser
import com.zalletra.app.t
import com.zalletra.common.R as CommonR
import com.zalletra.common.objects.AppStorage
import com.zalletra.forms.BasicFields
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import com.zalletra.requests.newRequests.UniworldApi
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * Builds the form fields for a request from one user's details. Fields that can be prefilled
 * (name, email, phone, room) start from initialUserData; other fields start empty unless a value
 * is passed in.
 */
class RequestFormBuilder(private val initialUserData: IUser) : KoinComponent {


    companion object {
        val TAG: String = RequestFormBuilder::class.java.simpleName
        val uniworldAdultCode = "pax_adult"
        val uniworldChildCode = "pax_child"
        val uniworldSelectDateCode = "Label_wdaa_form_date"
    }

    private val uniworldApi: UniworldApi by inject()
    private val appStorage = AppStorage.getInstance(CFApp.storedContext)
    /**
     * Null when no entity id is configured. It is also the key for the stored table-number and
     * other-clients values, so those lookups are keyed per entity.
     */
    private val entityId = EntityConfig.entityId?.toInt()
    // Values remembered per entity for the table number and other clients fields
    private val storageTableNumber = appStorage.getAsString(FormFieldType.TABLE_NUMBER::class.java.simpleName ,entityId)
    private val storageOtherClients: String? = appStorage.getAsString(FormFieldType.OTHER_CLIENTS::class.java.simpleName, entityId)


    //region Fields

    private fun name(required: Boolean) = FormField(FormFieldType.NAME, "Label_wdaa_form_name", required, hint = null, value = BasicFields.name(initialUserData), icon = CommonR.drawable.ic_field_name)
    // Only available when a QR scan subject for the table number is registered
    private fun tableNumber(required: Boolean, labelName : String, labelText : String) : FormField? {
        // The key must match the subject registered in QrScanVariables.items. If no subject is
        // registered under this key, the caller gets null and the field is simply left out.
        val scanVariable = QrScanVariables.items["Table_Number"]
        return if (scanVariable != null) {
            // Starts from the table number stored for this entity, so a guest who already gave a
            // table does not type it again. labelText is translated through t() for the scan
            // field, while labelName is passed as it stands.
            FormField(
                FormFieldType.TABLE_NUMBER(
                    "Table_Number", scanVariable, t(labelText)
                ), label = labelName, required = required, hint = "", value = storageTableNumber, R.drawable.ic_table
            )
        } else {
            null
        }
    }
    /**
     * Unlike tableNumber, this does not read storageOtherClients; the starting value comes only
     * from the caller and is null by default.
     */
    private fun otherClients(required: Boolean = false, label: String = "Label_wdaa_form_description", value: String? = null) = FormField(FormFieldType.OTHER_CLIENTS, label, required, value = value, icon = R.drawable.ic_field_description)
    private fun email(required: Boolean) = FormField(FormFieldType.EMAIL, "Label_wdaa_form_email", required, hint = null, value = BasicFields.email(initialUserData), icon = CommonR.drawable.ic_field_email)
    /**
     * Takes the raw initialUserData.email rather than BasicFields.email, and uses the app's own
     * email icon rather than the common one.
     */
    private fun emailConfirmation() = FormField(FormFieldType.EMAIL, "Label_wdaa_email_confirmation", value = initialUserData.email, icon = R.drawable.ic_field_email)
    private fun phone(required: Boolean, label: String) = FormField(FormFieldType.PHONE, label, required, hint = null, value = BasicFields.phone(initialUserData), icon = CommonR.drawable.ic_field_phone)
    /**
     * The room defaults to the user's stored room and is required unless the caller says
     * otherwise. apartment and propertyAndRoom below share the ROOM_NUMBER type and differ only in
     * label and in prefilling through BasicFields.room.
     */
    private fun roomNumber(required: Boolean = true, label: String = "Label_wdaa_form_room_number", value: String? = initialUserData.room) = FormField(FormFieldType.ROOM_NUMBER, label, required, hint = null, value = value, icon = CommonR.drawable.ic_field_key)
    private fun apartment(required: Boolean) = FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_request_apartment", required, hint = null, value = BasicFields.room(initialUserData), icon = CommonR.drawable.ic_field_key)
    private fun propertyAndRoom(required: Boolean) = FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_request_property_apartment", required, hint = null, value = BasicFields.room(initialUserData), icon = CommonR.drawable.ic_field_key)
    /**
     * The value starts at minValue, so the field opens within its range; for example, pax(true,
     * label, 6, 1) shows "1" with limits 1..6. The arguments come in max, min order here but are
     * passed to QUANTITY as (min, max).
     */
    private fun pax(required: Boolean, label: String, maxValue: Int, minValue: Int) = FormField(FormFieldType.QUANTITY(minValue, maxValue), label, required, hint = null, value = minValue.toString(), icon = R.drawable.ic_field_pax)
    private fun activity(required: Boolean) = FormField(FormFieldType.TEXT, "Label_wdaa_request_activity", required, icon = R.drawable.ic_field_outdoor)
    private fun deliveryHour(required: Boolean) = FormField(FormFieldType.TIME, "Label_wdaa_request_delivery_hour", required, icon = R.drawable.ic_field_time)
    private fun date(required: Boolean) = FormField(FormFieldType.DATE, "Label_wdaa_form_date", required, icon = R.drawable.ic_field_date)
    private fun expiryDate(required: Boolean) = FormField(FormFieldType.DATE, "Expiry_date", required, icon = R.drawable.ic_field_date)
    private fun startDate(required: Boolean) = FormField(FormFieldType.START_DATE, "Label_wdaa_form_start_date", required, icon = R.drawable.ic_field_date)
    private fun endDate(required: Boolean) = FormField(FormFieldType.END_DATE, "Label_wdaa_form_end_date", required, icon = R.drawable.ic_field_date)
    private fun hour(label: String, required: Boolean) = FormField(FormFieldType.TIME, label, required, icon = R.drawable.ic_field_time)
    private fun airline(required: Boolean) = FormField(FormFieldType.TEXT, "Label_wdaa_form_airline", required, icon = R.drawable.ic_field_plane)
    private fun luggage(required: Boolean) = FormField(FormFieldType.TEXT, "Label_wdaa_form_luggage", required, icon = R.drawable.ic_field_luggage)
    private fun civilId(required: Boolean) = FormField(FormFieldType.TEXT, "Label_wdaa_form_civil_id", required, icon = R.drawable.ic_field_card)
    private fun flightNo(required: Boolean) = FormField(FormFieldType.TEXT, "Label_wdaa_form_flight", required, icon = R.drawable.ic_field_plane)
    private fun carType(required: Boolean) = FormField(FormFieldType.TEXT, "Label_wdaa_request_type_car", required, icon = R.drawable.ic_field_car)
    /**
     * Pickup and drop-off reuse the START_DATE and END_DATE types, so they behave as the same
     * start/end pair as startDate and endDate.
     */
    private fun pickupDate(required: Boolean) = FormField(FormFieldType.START_DATE, "Label_wdaa_request_pick_up_date", required, icon = R.drawable.ic_field_date)
    private fun dropOffDate(required: Boolean) = FormField(FormFieldType.END_DATE, "Label_wdaa_request_drop_off_date", required, icon = R.drawable.ic_field_date)
    private fun description(required: Boolean = false, label: String = "Label_wdaa_form_description", value : String? = null) = FormField(FormFieldType.LONG_TEXT, label, required, value = value  , icon = R.drawable.ic_field_description)
    private fun message(required: Boolean) = FormField(FormFieldType.LONG_TEXT, "Label_wdaa_request_message", required, value = null, icon = R.drawable.ic_field_description)
    private fun additionalObs(required: Boolean) = FormField(FormFieldType.LONG_TEXT, "Label_wdaa_additional_obs", required, value = null, icon = R.drawable.ic_field_description)
    private fun observations(required: Boolean) = FormField(FormFieldType.LONG_TEXT, "label_observations", required, value = null, icon = R.drawable.ic_field_description)
    /**
     * First and last name are always required and never prefilled, even though they use the NAME
     * type that name() fills from the user.
     */
    private fun firstName(label: String) = FormField(FormFieldType.NAME, label, true, hint = null, value = null, icon = CommonR.drawable.ic_field_name)
    private fun lastName(label: String) = FormField(FormFieldType.NAME, label, true, hint = null, value = null, icon = CommonR.drawable.ic_field_name)
    private fun salutation() = FormField(FormFieldType.TEXT, "Label_wdaa_salutation", icon = R.drawable.ic_field_general)
    private fun blog() = FormField(FormFieldType.URL, "Label_wdaa_blog", false, icon = R.drawable.ic_field_general)
    private fun cityResidence() = FormField(FormFieldType.TEXT, "Label_wdaa_city_residence", icon = R.drawable.ic_field_address)
    private fun language() = FormField(FormFieldType.TEXT, "Label_wdaa_language", false, icon = R.drawable.ic_field_country)
    private fun countryResidence() = FormField(FormFieldType.TEXT, "Label_wdaa_country_residence", icon = R.drawable.ic_field_country)
    private fun phoneIntPrefix() = FormField(FormFieldType.TEXT, "Label_wdaa_phone_intl_prefix", icon = R.drawable.ic_field_country)
    private fun dietaryConcerns(label: String) = FormField(FormFieldType.LONG_TEXT, label, false, icon = R.drawable.ic_field_allergies)
    private fun specialRequests() = FormField(FormFieldType.LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
    /**
     * Same as pax but in min, max order, with the common quantity icon; the value starts at min.
     */
    private fun quantity(required: Boolean, label: String, min: Int, max: Int) = FormField(FormFieldType.QUANTITY(min, max), label, required, hint = null, value = min.toString(), icon = CommonR.drawable.ic_field_quantity)
    private fun address() = FormField(FormFieldType.TEXT, "Label_wdaa_address", icon = R.drawable.ic_field_address)
    private fun passports() = FormField(FormFieldType.TEXT, "Label_wdaa_passports", icon = R.drawable.ic_field_passport)
    private fun suiteNames() = FormField(FormFieldType.TEXT, "Label_wdaa_suite", icon = R.drawable.ic_field_key)
    private fun agentField() = FormField(FormFieldType.TEXT, "Label_wdaa_agent", icon = R.drawable.ic_field_general)
    private fun arrivalDate() = FormField(FormFieldType.START_DATE, "Label_wdaa_arrival_date", icon = R.drawable.ic_field_date)
    private fun departureDate() = FormField(FormFieldType.END_DATE, "Label_wdaa_departure_date", icon = R.drawable.ic_field_date)

    //endregion

}
