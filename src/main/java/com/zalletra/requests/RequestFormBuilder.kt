/*
 * Builds the list of input fields for a request form and wraps it, with a submit label, in a Form.
 * createForm picks a field list by switching on the form type. Three lazily built contact groups
 * mean shared fields are created, and the entity configuration is read, only for branches that use
 * them. Fields are prefilled from the IUser given to the constructor and from values stored per
 * entity. One branch asks UniworldApi for excursion days and hands the pending result to a select
 * field. The public helpers each return one preconfigured FormField, so callers can assemble forms
 * field by field instead of through createForm.
 */
package com.zalletra.requests

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.CFDuration
import com.zalletra.QrScanVariables
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.IUser
import com.zalletra.app.t
import com.zalletra.common.keys.StatisticConstants_ext
import com.zalletra.common.objects.AppStorage
import com.zalletra.forms.BasicFields
import com.zalletra.forms.Form
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import com.zalletra.requests.RequestsFormFragment.FormType
import com.zalletra.requests.newRequests.UniworldApi
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.util.Calendar
import com.zalletra.common.R as CommonR

/**
 * Delegate to build [Form]s with [FormField]s for [RequestsFormFragment.FormType].
 */
class RequestFormBuilder(private val initialUserData: IUser) : KoinComponent {

    /**
     * Koin's inject delegate resolves the API on first access. Only the UNIWORLD_EXCURSION branch
     * of createForm reads it, so building any other form never resolves it.
     */
    private val uniworldApi: UniworldApi by inject()
    /**
     * Taken from the context held by CFApp when the builder is constructed. It is the only source
     * of the remembered table-number and other-clients values read below.
     */
    private val appStorage = AppStorage.getInstance(CFApp.storedContext)
    /**
     * Null when EntityConfig has no entity id. The result is passed unchanged as the entity
     * argument of both storage reads below, so the remembered values are looked up per entity.
     */
    private val entityId = EntityConfig.entityId?.toInt()
    // Values remembered per entity for the table number and other clients fields
    private val storageTableNumber = appStorage.getAsString(FormFieldType.TABLE_NUMBER::class.java.simpleName ,entityId)
    /**
     * Read once, when the builder is constructed, not on each createForm call, so a value saved to
     * AppStorage later is not seen by this instance. It prefills the OTHER_CLIENTS field of
     * TABLE_ORDER. Its storage key is the simple class name of FormFieldType.OTHER_CLIENTS, the
     * same scheme the table number uses.
     */
    private val storageOtherClients: String? = appStorage.getAsString(FormFieldType.OTHER_CLIENTS::class.java.simpleName, entityId)

    /**
     * Create a [Form] for a [RequestsFormFragment.FormType]
     */
    fun createForm(formType: RequestsFormFragment.FormType, submitLabel: String, uniworldExcursion: String?): Form {

        // The contact group shared by most branches: name is required, while phone and email are
        // optional and may each be left out. Because it is lazy, it is built only when a branch
        // reads it, and then once per createForm call, so its blocking configuration read happens
        // at most once per call.
        val namePhoneEmail by lazy {
            // Optional entries are written as null and removed by the closing filterNotNull. The
            // remaining fields keep their listed order: name, phone, email.
            listOf(
                FormField(
                    FormFieldType.NAME, "Label_wdaa_form_name", true, null,
                    initialUserData.name, CommonR.drawable.ic_field_name
                ),

                if (!AppObservables.build.isGP || initialUserData.phone != null) {
                    // Phone is dropped only when isGP is set and the user has no phone. For
                    // example, isGP true with a null phone gives just name and email. With isGP
                    // false the phone field is always present, prefilled with whatever the user
                    // has, possibly null.
                    FormField(
                        FormFieldType.PHONE, "Label_wdaa_form_phone_number", false, null,
                        initialUserData.phone, CommonR.drawable.ic_field_phone
                    )
                } else null,

                if (EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>()
                        ?.settings?.additionalConfigs?.containsKey("room_is_assignment") != true
                ) {
                    // Email is omitted only when the loaded settings contain the key
                    // room_is_assignment. If the configuration is not in the Loaded state, or any
                    // link of the ?. chain is null, the comparison null != true holds and email is
                    // shown.
                    FormField(
                        FormFieldType.EMAIL, "Label_wdaa_form_email", false, null,
                        initialUserData.email, CommonR.drawable.ic_field_email
                    )
                } else null
            ).filterNotNull()
        }
        // Appends a required room field, prefilled from the user, after the contact group. Reading
        // this value forces namePhoneEmail first, so the room always comes after whichever of
        // name, phone and email survived filtering.
        val namePhoneEmailRoom by lazy {
            // List-plus-element creates a new list, so the cached namePhoneEmail list is not
            // changed. A branch in the same call that uses namePhoneEmail still gets it without
            // the room.
            namePhoneEmail + FormField(
                FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", true, null,
                initialUserData.room, CommonR.drawable.ic_field_key
            )
        }

        // A separate group used only by TABLE_ORDER and not derived from namePhoneEmail. Here the
        // phone is required, and a table-number field may follow the email, so this group can hold
        // up to four fields.
        val namePhoneEmailTableNo by lazy {
            // Entries that are null are removed by filterNotNull, as in namePhoneEmail. With no QR
            // scan source and isGP set for a user without a phone, this yields just name plus
            // possibly email.
            listOf(

                FormField(
                    FormFieldType.NAME, "Label_wdaa_form_name", true, null,
                    initialUserData.name, CommonR.drawable.ic_field_name
                ),

                if (!AppObservables.build.isGP || initialUserData.phone != null) {
                    // Uses the same inclusion rule as the contact group's phone, but required is
                    // true, so when the field is shown it must be filled for a table order.
                    FormField(
                        FormFieldType.PHONE, "Label_wdaa_form_phone_number", true, null,
                        initialUserData.phone, CommonR.drawable.ic_field_phone
                    )
                } else null,
                if (EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>()
                        ?.settings?.additionalConfigs?.containsKey("room_is_assignment") != true
                ) {
                    // Repeats the room_is_assignment check, and with it the blocking configuration
                    // read, because this lazy does not reuse the list built by namePhoneEmail.
                    FormField(
                        FormFieldType.EMAIL, "Label_wdaa_form_email", false, null,
                        initialUserData.email, CommonR.drawable.ic_field_email
                    )
                } else null,
                // Only offered when a QR scan source for the table number is registered
                QrScanVariables.items[StatisticConstants_ext.TABLE_NUMBER]?.let { subject ->
                    FormField(
                        FormFieldType.TABLE_NUMBER(StatisticConstants_ext.TABLE_NUMBER, subject, t("Label_wdaa_form_scan_qrcode")),
                        "Label_wdaa_table_number", true, "", storageTableNumber, R.drawable.ic_table
                    )
                }
            ).filterNotNull()
        }

        // Branches follow the declaration order of RequestsFormFragment.FormType
        val list = when (formType) {
            // Phone is required only when the user already has a non-blank phone. Email is
            // required whenever the user's email is non-null, even if blank. For example, phone ""
            // and email "" give an optional phone and a required email. The isGP and
            // room_is_assignment rules do not apply here, so all three fields are always present.
            FormType.CONTACT -> listOf(
                FormField(FormFieldType.NAME, "Label_wdaa_form_name", true, null, initialUserData.name, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.PHONE, "Label_wdaa_form_phone_number", !initialUserData.phone.isNullOrBlank(), null, initialUserData.phone, CommonR.drawable.ic_field_phone),
                FormField(FormFieldType.EMAIL, "Label_wdaa_form_email", initialUserData.email != null, null, initialUserData.email, CommonR.drawable.ic_field_email)
            )
            // Same three contact fields as CONTACT, plus a room field that is optional here,
            // unlike the required room in namePhoneEmailRoom.
            FormType.CONTACT_ROOM -> listOf(
                FormField(FormFieldType.NAME, "Label_wdaa_form_name", true, null, initialUserData.name, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.PHONE, "Label_wdaa_form_phone_number", !initialUserData.phone.isNullOrBlank(), null, initialUserData.phone, CommonR.drawable.ic_field_phone),
                FormField(FormFieldType.EMAIL, "Label_wdaa_form_email", initialUserData.email != null, null, initialUserData.email, CommonR.drawable.ic_field_email),
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", false, null, initialUserData.room, CommonR.drawable.ic_field_key)
            )
            // The persons count is a QUANTITY bounded 1 to 99 whose initial value is the string
            // "1". Start and end dates are required and not prefilled. Only the description may
            // stay empty.
            FormType.STAY_PERIOD -> namePhoneEmail + listOf(
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.START_DATE, "Label_wdaa_form_start_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.END_DATE, "Label_wdaa_form_end_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Civil id, date and hour are required and none is prefilled from the user. Only the
            // trailing description is optional.
            FormType.CIVIL_ID_APPOINTMENT -> namePhoneEmail + listOf(
                FormField(FormFieldType.TEXT, "Label_wdaa_form_civil_id", true, icon = R.drawable.ic_field_card),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // The description is required here, unlike most branches, where it is optional.
            FormType.ROOM_DESCRIPTION -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", true, value = null, icon = R.drawable.ic_field_description)
            )
            // Does not use the lazy groups, so no phone or email is asked and the entity
            // configuration is never read. Name and room are required and prefilled from the user.
            FormType.NAME_ROOM -> listOf(
                FormField(FormFieldType.NAME, "Label_wdaa_form_name", true, null, initialUserData.name, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Airline and luggage are required free-text fields with no prefill, added after the
            // contact group.
            FormType.LOST_LUGGAGE -> namePhoneEmail + listOf(
                FormField(FormFieldType.TEXT, "Label_wdaa_form_airline", true, icon = R.drawable.ic_field_plane),
                FormField(FormFieldType.TEXT, "Label_wdaa_form_luggage", true, icon = R.drawable.ic_field_luggage),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Date and hour are both required and follow the room field. The description is
            // optional.
            FormType.ROOM_DATE_HOUR -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Like ROOM_DATE_HOUR but without an hour field, so only the date is required after
            // the room.
            FormType.ROOM_DATE -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Fields keep the listed order: date, persons, then hour. ROOM_RESERVATION asks for
            // the same data with persons first.
            FormType.ROOM_TABLE -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // The flight number is optional. Date, hour and persons (1 to 99, starting at "1") are
            // required.
            FormType.AIRPORT_TRANSFER -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.TEXT, "Label_wdaa_form_flight", false, icon = R.drawable.ic_field_plane),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Differs from DATE_PAX only in using the group with the required room.
            FormType.ROOM_DATE_PAX -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // DATE_PAX uses the contact fields without a room, and is otherwise identical to
            // ROOM_DATE_PAX.
            FormType.DATE_PAX -> namePhoneEmail + listOf(
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Only date and hour follow the room group. No description field is added, so nothing
            // optional is asked beyond the contact fields.
            FormType.WAKE_UP_CALL -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time)
            )
            // Persons precedes the date. The activity is a required free-text field.
            FormType.ACTIVITY -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TEXT, "Label_wdaa_request_activity", true, icon = R.drawable.ic_field_outdoor),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Uses the delivery-hour label instead of the generic hour label. No date is asked,
            // only the time.
            FormType.DELIVERY -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.TIME, "Label_wdaa_request_delivery_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Pick-up and drop-off use the START_DATE and END_DATE types, the same pair
            // STAY_PERIOD uses under different labels.
            FormType.CAR_RENTAL -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.TEXT, "Label_wdaa_request_type_car", true, icon = R.drawable.ic_field_car),
                FormField(FormFieldType.START_DATE, "Label_wdaa_request_pick_up_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.END_DATE, "Label_wdaa_request_drop_off_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // APARTMENT_BOOKING and APARTMENT_BOOKING_2 build identical forms; the apartment field
            // reuses ROOM_NUMBER with a different label.
            FormType.APARTMENT_BOOKING -> namePhoneEmail + listOf(
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_request_apartment", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // The apartment is a required ROOM_NUMBER field prefilled with the user's room, placed
            // before persons, date and hour.
            FormType.APARTMENT_BOOKING_2 -> namePhoneEmail + listOf(
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_request_apartment", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Appends a single optional message field to the contact group, using
            // list-plus-element rather than a second list.
            FormType.MESSAGE -> namePhoneEmail + FormField(
                FormFieldType.LONG_TEXT, "Label_wdaa_request_message", false, value = null, icon = R.drawable.ic_field_description
            )
            // The date is required and the message is optional.
            FormType.DATE_MESSAGE -> namePhoneEmail + listOf(
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_request_message", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Built directly rather than from the lazy group, so the field order differs: quantity
            // comes before phone and email. Email is required here and is shown regardless of
            // room_is_assignment. Quantity runs 0 to 99, starts at "0" and is optional. Date and
            // hour are optional.
            FormType.PROPERTY_ORDER -> listOf(
                FormField(FormFieldType.NAME, "Label_wdaa_form_name", true, null, initialUserData.name, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_request_property_apartment", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.QUANTITY(0, 99), "Label_wdaa_quantity", false, null, 0.toString(), CommonR.drawable.ic_field_quantity),
                if (!AppObservables.build.isGP || initialUserData.phone != null) {
                    // Same phone inclusion rule as the contact group. The null placeholder is
                    // removed by the filterNotNull that closes this list.
                    FormField(FormFieldType.PHONE, "Label_wdaa_form_phone_number", false, null, initialUserData.phone, CommonR.drawable.ic_field_phone)
                } else null,
                FormField(FormFieldType.EMAIL, "Label_wdaa_form_email", true, null, initialUserData.email, CommonR.drawable.ic_field_email),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", false, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", false, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            ).filterNotNull()
            // Most fields here pass no required argument and so take FormField's default. Only
            // name and email are explicitly required. Arrival and departure reuse START_DATE and
            // END_DATE.
            FormType.VIP_ARRIVAL -> listOf(
                FormField(FormFieldType.NAME, "Label_wdaa_form_name", true, null, initialUserData.name, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.TEXT, "Label_wdaa_address", icon = R.drawable.ic_field_address),
                FormField(FormFieldType.EMAIL, "Label_wdaa_form_email", true, null, initialUserData.email, CommonR.drawable.ic_field_email),
                if (!AppObservables.build.isGP || initialUserData.phone != null) {
                    // Null when isGP is set and the user has no phone. The filterNotNull below
                    // drops it.
                    FormField(FormFieldType.PHONE, "Label_wdaa_form_phone_number", false, null, initialUserData.phone, CommonR.drawable.ic_field_phone)
                } else null,
                FormField(FormFieldType.TEXT, "Label_wdaa_passports", icon = R.drawable.ic_field_passport),
                FormField(FormFieldType.TEXT, "Label_wdaa_suite", icon = R.drawable.ic_field_key),
                FormField(FormFieldType.TEXT, "Label_wdaa_agent", icon = R.drawable.ic_field_general),
                FormField(FormFieldType.START_DATE, "Label_wdaa_arrival_date", icon = R.drawable.ic_field_date),
                FormField(FormFieldType.END_DATE, "Label_wdaa_departure_date", icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_departure_time", icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_transfer_details", icon = R.drawable.ic_field_description)
            ).filterNotNull()
            // The apartment reuses ROOM_NUMBER, prefilled with the user's room. Both the apartment
            // and the description are required.
            FormType.APARTMENT_DESCRIPTION -> namePhoneEmail + listOf(
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_request_apartment", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", true, value = null, icon = R.drawable.ic_field_description)
            )
            // Both NAME fields start empty, so the user's stored name is not copied into first or
            // last name. Email and phone are prefilled and required. The birth date uses ANY_DATE,
            // whereas the other date fields use DATE.
            FormType.EVENT_REGISTRATION -> listOf(
                FormField(FormFieldType.NAME, "Label_wdaa_first_name", true, null, null, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.NAME, "Label_wdaa_last_name", true, null, null, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.TEXT, "Label_wdaa_salutation", icon = R.drawable.ic_field_general),
                FormField(FormFieldType.EMAIL, "Label_wdaa_form_email", true, null, initialUserData.email, CommonR.drawable.ic_field_email),
                FormField(FormFieldType.URL, "Label_wdaa_blog", false, icon = R.drawable.ic_field_general),
                FormField(FormFieldType.ANY_DATE, "Label_wdaa_birth_date", true, null, null, CommonR.drawable.ic_field_birth),
                FormField(FormFieldType.TEXT, "Label_wdaa_city_residence", icon = R.drawable.ic_field_address),
                FormField(FormFieldType.TEXT, "Label_wdaa_country_residence", icon = R.drawable.ic_field_country),
                FormField(FormFieldType.TEXT, "Label_wdaa_phone_intl_prefix", icon = R.drawable.ic_field_country),
                FormField(FormFieldType.PHONE, "Label_wdaa_form_phone_number", true, null, initialUserData.phone, CommonR.drawable.ic_field_phone),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_dietary_concerns", false, icon = R.drawable.ic_field_allergies),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_number_seats", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
            )
            // Email appears twice. The confirmation field is prefilled with the same user email
            // and takes FormField's default required flag, while the first email is explicitly
            // required.
            FormType.GROUP_RESERVATION -> listOf(
                FormField(FormFieldType.NAME, "Label_wdaa_first_name", true, null, null, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.NAME, "Label_wdaa_last_name", true, null, null, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.TEXT, "Label_wdaa_salutation", icon = R.drawable.ic_field_general),
                FormField(FormFieldType.EMAIL, "Label_wdaa_form_email", true, null, initialUserData.email, CommonR.drawable.ic_field_email),
                FormField(FormFieldType.EMAIL, "Label_wdaa_email_confirmation", value = initialUserData.email, icon = R.drawable.ic_field_email),
                FormField(FormFieldType.TEXT, "Label_wdaa_company_name", icon = R.drawable.ic_field_building),
                FormField(FormFieldType.TEXT, "Label_wdaa_city", icon = R.drawable.ic_field_location),
                FormField(FormFieldType.TEXT, "Label_wdaa_country", icon = R.drawable.ic_field_country),
                FormField(FormFieldType.TEXT, "Label_wdaa_phone_intl_prefix", icon = R.drawable.ic_field_country),
                FormField(FormFieldType.PHONE, "Label_wdaa_form_phone_number", true, null, initialUserData.phone, CommonR.drawable.ic_field_phone),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_lunch_dinner_time", icon = R.drawable.ic_field_time),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_number_seats", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
            )
            // Adds four optional long-text fields, so nothing beyond the room group is required.
            FormType.BREAKFAST -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_drinks", false, icon = R.drawable.ic_field_drink),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_food", false, icon = R.drawable.ic_field_food),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_eggs", false, icon = R.drawable.ic_field_eggs),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_allergies", false, icon = R.drawable.ic_field_allergies)
            )
            // Persons, date and hour are required. Special requests are optional and use the
            // general icon rather than the description icon.
            FormType.RESERVATION_SPECIAL -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
            )
            // Uses no contact group. The reservation id and all text fields take FormField's
            // default required flag. The name and surname start empty. The expiry field uses the
            // same Expiry_date key as expiryDate().
            FormType.ONLINE_CHECK_IN -> listOf(
                FormField(FormFieldType.RESERVATION, "Label_wdaa_form_reservation_id", value = null, icon = R.drawable.ic_field_general),
                FormField(FormFieldType.NAME, "Label_wdaa_form_name", true, null, null, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.NAME, "Label_wdaa_surname", true, null, null, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.TEXT, "Label_wdaa_form_nationality", icon = R.drawable.ic_field_country),
                FormField(FormFieldType.TEXT, "Label_wdaa_form_place_of_residence", icon = R.drawable.ic_field_address),
                FormField(FormFieldType.ANY_DATE, "Label_wdaa_birth_date", true, null, null, CommonR.drawable.ic_field_birth),
                FormField(FormFieldType.TEXT, "Label_wdaa_form_document_number", icon = R.drawable.ic_field_card),
                FormField(FormFieldType.TEXT, "Label_wdaa_form_document_type", icon = R.drawable.ic_field_card),
                FormField(FormFieldType.TEXT, "Label_wdaa_form_issuing_country", icon = R.drawable.ic_field_country),
                FormField(FormFieldType.DATE, "Expiry_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.START_DATE, "Label_wdaa_form_checkin_date", icon = R.drawable.ic_field_date),
                FormField(FormFieldType.END_DATE, "Label_wdaa_form_checkout_date", icon = R.drawable.ic_field_date)
            )
            // No required argument is passed, so the review text takes FormField's default.
            FormType.REVIEW -> namePhoneEmail + FormField(
                FormFieldType.LONG_TEXT, "Label_wdaa_review", icon = R.drawable.ic_field_description
            )
            // Date and persons are required. The promo code and description are optional.
            FormType.PROMO_BOOKING -> namePhoneEmail + listOf(
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.TEXT, "Label_wdaa_promo_code", false, icon = R.drawable.ic_field_general),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // The pickup and dropoff addresses are long-text fields with the default required
            // flag. Transport number, promo code and observations are explicitly optional.
            FormType.TRANSFER -> namePhoneEmail + listOf(
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.TEXT, "Label_wdaa_transport_num", false, icon = R.drawable.ic_field_plane),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_pickup_address", icon = R.drawable.ic_field_location),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_dropoff_address", icon = R.drawable.ic_field_location),
                FormField(FormFieldType.TEXT, "Label_wdaa_promo_code", false, icon = R.drawable.ic_field_general),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_additional_obs", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Same as APARTMENT_SERVICE without the apartment field.
            FormType.DATE_HOUR -> namePhoneEmail + listOf(
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Adds only an optional description after the contact group.
            FormType.DESCRIPTION -> namePhoneEmail + listOf(
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // The apartment field is required and prefilled from the user's room. Special requests
            // are optional.
            FormType.APARTMENT_DATE_HOUR -> namePhoneEmail + listOf(
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_request_apartment", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
            )
            // Like APARTMENT_DATE_HOUR without the hour field.
            FormType.APARTMENT_DATE -> namePhoneEmail + listOf(
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_request_apartment", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
            )
            // Same as APARTMENT_DATE_HOUR except for the time label.
            FormType.APARTMENT_BREAKFAST -> namePhoneEmail + listOf(
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_request_apartment", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour_730_830", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_special_requests", false, icon = R.drawable.ic_field_general)
            )
            // The room is optional here, so it is added on top of namePhoneEmail instead of using
            // namePhoneEmailRoom, whose room is required.
            FormType.RESTAURANT -> namePhoneEmail + listOf(
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", false, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_allergies_other_observations", false, icon = R.drawable.ic_field_description)
            )
            // Same fields as ROOM_TABLE, with persons moved before date and hour.
            FormType.ROOM_RESERVATION -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Asks for neither email nor room. The phone follows the isGP rule and is optional
            // when shown.
            FormType.TABLE_RESERVATION -> listOf(
                FormField(FormFieldType.NAME, "Label_wdaa_form_name", true, null, initialUserData.name, CommonR.drawable.ic_field_name),
                if (!AppObservables.build.isGP || initialUserData.phone != null) {
                    // The null placeholder is removed by the filterNotNull below.
                    FormField(FormFieldType.PHONE, "Label_wdaa_form_phone_number", false, null, initialUserData.phone, CommonR.drawable.ic_field_phone)
                } else null,
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.LONG_TEXT, "label_observations", false, value = null, icon = R.drawable.ic_field_description)
            ).filterNotNull()
            // The luggage count is a NUMBER field, not a bounded QUANTITY, and takes the default
            // required flag.
            FormType.LUGGAGE_PICKUP -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.NUMBER, "Label_wdaa_luggage_qty", icon = R.drawable.ic_field_luggage),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Quantity runs 1 to 99, starts at "1" and uses the quantity icon from the common
            // module.
            FormType.ROOM_QUANTITY -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_quantity", true, null, 1.toString(), CommonR.drawable.ic_field_quantity),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // The only branch that uses namePhoneEmailTableNo. The other-clients field is
            // prefilled with the value stored for this entity when the builder was constructed.
            FormType.TABLE_ORDER -> namePhoneEmailTableNo + listOf(
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_quantity", true, null, 1.toString(), CommonR.drawable.ic_field_quantity),
                FormField(FormFieldType.LONG_TEXT, "label_observations", false, value = null, icon = R.drawable.ic_field_description),
                FormField(FormFieldType.OTHER_CLIENTS, "Label_wdaa_form_friends_name", false, value = storageOtherClients, icon = R.drawable.ic_field_description)
            )
            // Uses no contact group. Name, room and quantity are required and prefilled where the
            // user has data.
            FormType.NAME_ROOM_QUANTITY -> listOf(
                FormField(FormFieldType.NAME, "Label_wdaa_form_name", true, null, initialUserData.name, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_quantity", true, null, 1.toString(), CommonR.drawable.ic_field_quantity),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Pickup and dropoff addresses come before date and hour. Observations are optional.
            FormType.TAXI -> namePhoneEmail + listOf(
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_pickup_address", icon = R.drawable.ic_field_location),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_dropoff_address", icon = R.drawable.ic_field_location),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.LONG_TEXT, "label_observations", false, value = null, icon = R.drawable.ic_field_description)
            )
            // The occasion description is required here, unlike the optional descriptions
            // elsewhere.
            FormType.SPECIAL_OCCASION -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_your_special_ocasion", true, value = null, icon = R.drawable.ic_field_description)
            )
            // The apartment, date and hour are required. The description is optional.
            FormType.APARTMENT_SERVICE -> namePhoneEmail + listOf(
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_request_apartment", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Same as APARTMENT_SERVICE plus a persons count from 1 to 99, starting at "1".
            FormType.APARTMENT_RESERVATION -> namePhoneEmail + listOf(
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_request_apartment", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.TIME, "Label_wdaa_form_hour", true, icon = R.drawable.ic_field_time),
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_form_number_persons", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Appends one optional observations field to the contact group.
            FormType.OBSERVATIONS -> namePhoneEmail + FormField(
                FormFieldType.LONG_TEXT, "label_observations", false, value = null, icon = R.drawable.ic_field_description
            )
            // Asks only for name, email and an optional language, with no phone or room. Email is
            // shown regardless of room_is_assignment.
            FormType.NEWSLETTER -> listOf(
                FormField(FormFieldType.NAME, "Label_wdaa_form_name", true, null, initialUserData.name, CommonR.drawable.ic_field_name),
                FormField(FormFieldType.EMAIL, "Label_wdaa_form_email", true, null, initialUserData.email, CommonR.drawable.ic_field_email),
                FormField(FormFieldType.TEXT, "Label_wdaa_language", false, icon = R.drawable.ic_field_country)
            )
            // Adds two optional long-text fields after the room group.
            FormType.FOOD_RESTRICTIONS -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.LONG_TEXT, "form_food_restrictions", false, icon = R.drawable.ic_field_allergies),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Builds a room field, a booking field, an excursion-day select and adult and child
            // counts. The select's options come from UniworldApi for a window that starts today.
            FormType.UNIWORLD_EXCURSION -> {
                // The room field is required and prefilled from the user, as in UNIWORLD_BOOKING.
                val roomField = FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", true, null, initialUserData.room, CommonR.drawable.ic_field_key)
                // A RESERVATION field with the booking_number label and the default required flag,
                // the same field UNIWORLD_BOOKING uses.
                val bookingField = FormField(FormFieldType.RESERVATION, "booking_number", value = null, icon = R.drawable.ic_field_general)
                // Throws IllegalArgumentException with this message when the caller passes no
                // excursion code. No API call is made in that case, because the check runs before
                // listExcursions. Every other form type ignores uniworldExcursion.
                requireNotNull(uniworldExcursion) { "Uniworld Excursion code is missing!" }

                // The tenant comes from the loaded settings. orEmpty turns a missing configuration
                // or tenant into an empty string, so listExcursions is still called.
                val tenant = EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>()?.settings?.appConfig?.noniusTenant.orEmpty()
                // A compact pattern with no separators, giving eight digits for year, month and
                // day. It is used for both ends of the request window.
                val dateFormat = DateTimeFormatter.ofPattern("yyyyMMdd")
                // The window starts at today's date from the system clock in the default time
                // zone.
                val startDate = LocalDate.now().format(dateFormat)
                // A CFDuration built from 10 and Calendar.DATE. Its value and temporalUnit are
                // what the next line adds to today.
                val duration = CFDuration(10, Calendar.DATE)
                // The window ends at today plus that duration, formatted with the same compact
                // pattern as the start.
                val endDate = LocalDate.now().plus(duration.value, duration.temporalUnit).format(dateFormat)

                // The API result is mapped to the select's option list. The explicit List<Any>
                // type lets both outcomes fit: an empty list when the response has no entry for
                // this excursion code, or the list of prompt and days.
                val select = uniworldApi.listExcursions(tenant, startDate, endDate).map<List<Any>> { response ->
                    val excursionData = response.data[uniworldExcursion] ?: return@map emptyList<String>()
                    // The first option is the translated prompt, followed by each available day.
                    // Each day is parsed as yyyy-MM-dd and formatted back with the same pattern,
                    // so a day in any other shape makes LocalDate.parse throw
                    // DateTimeParseException inside the mapping.
                    listOf(t("label_please_select_date")) + excursionData.availableDays.map { LocalDate.parse(it, DateTimeFormatter.ofPattern("yyyy-MM-dd")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd")) }
                }

                // The select starts with a single translated loading option and receives the
                // mapped days through select. Its label and the adult and child labels are the
                // companion constants. Adults run 1 to 99 starting at "1"; children run 0 to 99
                // starting at "0".
                listOf(
                    roomField,
                    bookingField,
                    FormField(
                        FormFieldType.SELECT(listOf(t("Label_wdaa_loading")), select),
                        uniworldSelectDateCode,
                        icon = R.drawable.ic_field_date
                    ),
                    FormField(FormFieldType.QUANTITY(1, 99), uniworldAdultCode, true, null, 1.toString(), R.drawable.ic_field_pax),
                    FormField(FormFieldType.QUANTITY(0, 99), uniworldChildCode, true, null, 0.toString(), R.drawable.ic_field_pax)
                )
            }
            // Only room and booking number, with no API call and no excursion code needed.
            FormType.UNIWORLD_BOOKING -> listOf(
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.RESERVATION, "booking_number", value = null, icon = R.drawable.ic_field_general)
            )
            // Three plate counts, each 0 to 99, starting at "0" and optional, so any plate type
            // can be left at zero. The room is required.
            FormType.PLATES -> listOf(
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.QUANTITY(0, 99), "form_qty_fish_plate", false, null, 0.toString(), R.drawable.ic_field_food),
                FormField(FormFieldType.QUANTITY(0, 99), "form_qty_meat_plate", false, null, 0.toString(), R.drawable.ic_field_food),
                FormField(FormFieldType.QUANTITY(0, 99), "form_qty_vegetarian_plate", false, null, 0.toString(), R.drawable.ic_field_food),
                FormField(FormFieldType.LONG_TEXT, "form_additional_info", false, value = null, icon = R.drawable.ic_field_description)
            )
            // Both pax fields run 1 to 99 and start at "1". Their literal keys equal
            // uniworldAdultCode and uniworldChildCode.
            FormType.ROOM_DATE_GUESTS -> listOf(
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(FormFieldType.DATE, "Label_wdaa_form_date", true, icon = R.drawable.ic_field_date),
                FormField(FormFieldType.QUANTITY(1, 99), "pax_adult", true, null, 1.toString(), R.drawable.ic_field_pax),
                FormField(FormFieldType.QUANTITY(1, 99), "pax_child", true, null, 1.toString(), R.drawable.ic_field_pax)
            )
            // All four long-text answers are required, as is the quantity, which runs 1 to 99
            // starting at "1".
            FormType.BREAKFAST_FRUIT_YOGURT -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_quantity", true, null, 1.toString(), CommonR.drawable.ic_field_quantity),
                FormField(FormFieldType.LONG_TEXT, "form_what_warm_drink", true, icon = R.drawable.ic_field_drink),
                FormField(FormFieldType.LONG_TEXT, "form_what_fruit", true, icon = R.drawable.ic_field_drink),
                FormField(FormFieldType.LONG_TEXT, "form_what_juice", true, icon = R.drawable.ic_field_drink),
                FormField(FormFieldType.LONG_TEXT, "form_what_yougurt", true, icon = R.drawable.ic_field_food)
            )
            // Same layout as BREAKFAST_FRUIT_YOGURT with eggs and bread questions. All answers are
            // required.
            FormType.BREAKFAST_EGGS_BREAD -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_quantity", true, null, 1.toString(), CommonR.drawable.ic_field_quantity),
                FormField(FormFieldType.LONG_TEXT, "form_what_warm_drink", true, icon = R.drawable.ic_field_drink),
                FormField(FormFieldType.LONG_TEXT, "form_what_fruit_juice", true, icon = R.drawable.ic_field_drink),
                FormField(FormFieldType.LONG_TEXT, "form_how_eggs", true, icon = R.drawable.ic_field_eggs),
                FormField(FormFieldType.LONG_TEXT, "form_what_bread", true, icon = R.drawable.ic_field_food)
            )
            // Like BREAKFAST_EGGS_BREAD without the eggs question.
            FormType.BREAKFAST_BREAD -> namePhoneEmailRoom + listOf(
                FormField(FormFieldType.QUANTITY(1, 99), "Label_wdaa_quantity", true, null, 1.toString(), CommonR.drawable.ic_field_quantity),
                FormField(FormFieldType.LONG_TEXT, "form_what_warm_drink", true, icon = R.drawable.ic_field_drink),
                FormField(FormFieldType.LONG_TEXT, "form_what_fruit_juice", true, icon = R.drawable.ic_field_drink),
                FormField(FormFieldType.LONG_TEXT, "form_what_bread", true, icon = R.drawable.ic_field_food)
            )
            // The checkbox option keys are translated with t before being passed, so CHECKBOX
            // receives display strings, not keys. The description is required. The phone follows
            // the isGP rule and is filtered out when null.
            FormType.HOUSEKEEPING -> listOf(
                FormField(FormFieldType.NAME, "Label_wdaa_form_name", true, null, initialUserData.name, CommonR.drawable.ic_field_name),
                if (!AppObservables.build.isGP || initialUserData.phone != null) {
                    // The null placeholder is removed by the filterNotNull closing this list.
                    FormField(FormFieldType.PHONE, "Label_wdaa_form_phone_number", false, null, initialUserData.phone, CommonR.drawable.ic_field_phone)
                } else null,
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(
                    FormFieldType.CHECKBOX(
                        listOf("form_iron_board", "form_kettle", "form_hk_service", "form_laundry_pick_up").map { t(it) }
                    ),
                    "form_housekeeping_label",
                    icon = R.drawable.ic_field_general
                ),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", true, value = null, icon = R.drawable.ic_field_description)
            ).filterNotNull()
            // Same layout as HOUSEKEEPING, with maintenance options translated the same way and a
            // required description.
            FormType.MAINTENANCE -> listOf(
                FormField(FormFieldType.NAME, "Label_wdaa_form_name", true, null, initialUserData.name, CommonR.drawable.ic_field_name),
                if (!AppObservables.build.isGP || initialUserData.phone != null) {
                    // The null placeholder is removed by the filterNotNull below.
                    FormField(FormFieldType.PHONE, "Label_wdaa_form_phone_number", false, null, initialUserData.phone, CommonR.drawable.ic_field_phone)
                } else null,
                FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", true, null, initialUserData.room, CommonR.drawable.ic_field_key),
                FormField(
                    FormFieldType.CHECKBOX(
                        listOf("form_fix_air_condition", "form_fix_lights", "form_tv_not_working", "form_bath_clogged").map { t(it) }
                    ),
                    "form_maintenance_label",
                    icon = R.drawable.ic_field_general
                ),
                FormField(FormFieldType.LONG_TEXT, "Label_wdaa_form_description", true, value = null, icon = R.drawable.ic_field_description)
            ).filterNotNull()
            // URL request types cannot be built into a field form. error throws
            // IllegalStateException with this message.
            FormType.URL -> error("This request type requires a URL.")
            else -> throw NoWhenBranchMatchedException()
        }
        // The chosen list is wrapped with the caller's submit label as is. No further filtering or
        // reordering happens here.
        return Form(list, submitLabel)
    }

    // region Basic Fields
    fun name(isRequired: Boolean = true) = BasicFields.name(initialUserData.name, isRequired)
    /**
     * Builds the same table-number field that namePhoneEmailTableNo builds, with an adjustable
     * label, required flag and placeholder key. It returns null instead of a field when no QR scan
     * source is registered for the table number.
     */
    fun tableNumber(
        isRequired: Boolean = false,
        labelKey: String = "Label_wdaa_table_number",
        modalPlaceholderKey: String = "Label_wdaa_form_scan_qrcode"
    ): FormField? {
        // No table field when no scanner subject is registered for the table number
        val scannedTableValues =
            QrScanVariables.items[StatisticConstants_ext.TABLE_NUMBER] ?: return null
        // Prefilled with the table number stored for this entity when the builder was constructed.
        // The placeholder key is translated with t before it is passed to the field type.
        return FormField(
            FormFieldType.TABLE_NUMBER(StatisticConstants_ext.TABLE_NUMBER, scannedTableValues, t(modalPlaceholderKey)),
            labelKey,
            isRequired,
            "",
            storageTableNumber,
            com.zalletra.R.drawable.ic_table
        )
    }

    /**
     * Prefilled with the user's email and required by default. BasicFields does the construction.
     */
    fun email(isRequired: Boolean = true) =
        BasicFields.email(initialUserData.email, isRequired)

    /**
     * Prefilled with the user's phone. Unlike phoneGP, it never returns null, whatever isGP or the
     * user's phone holds.
     */
    fun phone(
        isRequired: Boolean = true,
        label: String = "Label_wdaa_form_phone_number"
    ) = BasicFields.phoneNumber(initialUserData.phone, label, isRequired)

    /**
     * A room-number field labelled as an apartment, prefilled with the user's room.
     */
    fun apartment(isRequired: Boolean = true) =
        BasicFields.roomNumber(initialUserData.room, "Label_wdaa_request_apartment", isRequired)

    /**
     * The same room-number field under the property-and-apartment label that PROPERTY_ORDER uses.
     */
    fun propertyAndRoom(isRequired: Boolean = true) =
        BasicFields.roomNumber(
            initialUserData.room,
            "Label_wdaa_request_property_apartment",
            isRequired
        )

    /**
     * Delegates to numberOfSeats, passing every argument positionally in that function's order
     * (label, isRequired, max, min), so numberOfSeats's own default label is never used here. The
     * initial value equals min; for example, pax(min = 2) starts at "2".
     */
    fun pax(
        isRequired: Boolean = true,
        label: String = "Label_wdaa_form_number_persons",
        max: Int = 99,
        min: Int = 1
    ) = numberOfSeats(label, isRequired, max, min)

    /**
     * Required free text under the activity label, as in the ACTIVITY branch.
     */
    fun activity(isRequired: Boolean = true) = FormField(
        type = FormFieldType.TEXT,
        label = "Label_wdaa_request_activity",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_outdoor
    )

    /**
     * A TIME field under the delivery-hour label, as in DELIVERY.
     */
    fun deliveryHour(isRequired: Boolean = true) = FormField(
        type = FormFieldType.TIME,
        label = "Label_wdaa_request_delivery_hour",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_time
    )

    /**
     * A DATE field under the generic date label. The Uniworld select shares this label key through
     * uniworldSelectDateCode.
     */
    fun date(isRequired: Boolean = true) = FormField(
        type = FormFieldType.DATE,
        label = "Label_wdaa_form_date",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_date
    )

    /**
     * A DATE field under the Expiry_date key, matching the one ONLINE_CHECK_IN builds.
     */
    fun expiryDate(isRequired: Boolean = true) = FormField(
        type = FormFieldType.DATE,
        label = "Expiry_date",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_date
    )

    /**
     * Pairs with endDate as the START_DATE and END_DATE types.
     */
    fun startDate(isRequired: Boolean = true) = FormField(
        type = FormFieldType.START_DATE,
        label = "Label_wdaa_form_start_date",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_date
    )

    /**
     * The END_DATE counterpart of startDate, under the generic end-date label.
     */
    fun endDate(isRequired: Boolean = true) = FormField(
        type = FormFieldType.END_DATE,
        label = "Label_wdaa_form_end_date",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_date
    )

    /**
     * The label is the first parameter here, unlike most helpers, which take isRequired first. A
     * positional call must therefore pass the label before the flag.
     */
    fun hour(label: String = "Label_wdaa_form_hour", isRequired: Boolean = true) = FormField(
        type = FormFieldType.TIME,
        label = label,
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_time
    )

    /**
     * Required free text with the plane icon, as in LOST_LUGGAGE.
     */
    fun airline(isRequired: Boolean = true) = FormField(
        type = FormFieldType.TEXT,
        label = "Label_wdaa_form_airline",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_plane
    )

    /**
     * Required free text for luggage, as in LOST_LUGGAGE.
     */
    fun luggage(isRequired: Boolean = true) = FormField(
        type = FormFieldType.TEXT,
        label = "Label_wdaa_form_luggage",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_luggage
    )

    /**
     * Required free text for the civil id, as in CIVIL_ID_APPOINTMENT.
     */
    fun civilId(isRequired: Boolean = true) = FormField(
        type = FormFieldType.TEXT,
        label = "Label_wdaa_form_civil_id",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_card
    )

    /**
     * Optional by default, matching the flight field in AIRPORT_TRANSFER.
     */
    fun flightNo(isRequired: Boolean = false) = FormField(
        type = FormFieldType.TEXT,
        label = "Label_wdaa_form_flight",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_plane
    )

    /**
     * Required free text for the car type, as in CAR_RENTAL.
     */
    fun carType(isRequired: Boolean = true) = FormField(
        type = FormFieldType.TEXT,
        label = "Label_wdaa_request_type_car",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_car
    )

    /**
     * A START_DATE field under the pick-up label, pairing with dropOffDate.
     */
    fun pickupDate(isRequired: Boolean = true) = FormField(
        type = FormFieldType.START_DATE,
        label = "Label_wdaa_request_pick_up_date",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_date
    )

    /**
     * An END_DATE field under the drop-off label.
     */
    fun dropOffDate(isRequired: Boolean = true) = FormField(
        type = FormFieldType.END_DATE,
        label = "Label_wdaa_request_drop_off_date",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_date
    )

    /**
     * An optional long-text message by default, as in MESSAGE.
     */
    fun message(isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = "Label_wdaa_request_message",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_description
    )

    /**
     * Optional by default, like the additional-observations field in TRANSFER.
     */
    fun additionalObs(isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = "Label_wdaa_additional_obs",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_description
    )

    /**
     * Optional by default, under the observations key used by TABLE_RESERVATION and TAXI.
     */
    fun observations(isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = "label_observations",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_description
    )

    /**
     * Always required, with no value argument, so nothing from the user profile is prefilled. Only
     * the label key can be changed.
     */
    fun firstName(labelKey: String = "Label_wdaa_first_name"): FormField {
        return FormField(
            FormFieldType.NAME,
            labelKey,
            true,
            icon = com.zalletra.common.R.drawable.ic_field_name
        )
    }

    /**
     * Mirrors firstName with the last-name label: always required and never prefilled.
     */
    fun lastName(labelKey: String = "Label_wdaa_last_name"): FormField {
        return FormField(
            FormFieldType.NAME,
            labelKey,
            true,
            icon = com.zalletra.common.R.drawable.ic_field_name
        )
    }

    /**
     * No required argument is passed, so the field takes FormField's default.
     */
    fun dietaryConcerns(labelKey: String = "Label_wdaa_dietary_concerns"): FormField {
        return FormField(
            FormFieldType.LONG_TEXT,
            labelKey,
            icon = com.zalletra.R.drawable.ic_field_allergies
        )
    }

    /**
     * The default min depends on isRequired. quantity() gives QUANTITY(0, 99) starting at "0";
     * quantity(isRequired = true) gives QUANTITY(1, 99) starting at "1". An explicit min overrides
     * both.
     */
    fun quantity(
        isRequired: Boolean = false,
        labelKey: String = "Label_wdaa_quantity",
        min: Int = if (isRequired) 1 else 0,
        max: Int = 99
    ): FormField {
        // The initial value is min as a string, so the field always starts at its lower bound.
        return FormField(
            FormFieldType.QUANTITY(min, max),
            labelKey,
            isRequired,
            null,
            min.toString(),
            icon = com.zalletra.common.R.drawable.ic_field_quantity
        )
    }

    /**
     * Free text with the country icon. It takes FormField's default required flag, since none is
     * passed.
     */
    fun country(label: String = "Label_wdaa_country") = FormField(
        type = FormFieldType.TEXT,
        label = label,
        icon = com.zalletra.R.drawable.ic_field_country
    )

    /**
     * Private, and reached only through pax, which always supplies the label. The initial value is
     * min as a string.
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
        value = min.toString(),
        icon = com.zalletra.R.drawable.ic_field_pax
    )
    // endregion

    // region Meals Fields
    fun drinks(label: String = "Label_wdaa_form_drinks", isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = label,
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_drink
    )

    /**
     * An optional long-text food field by default, with an adjustable label.
     */
    fun food(label: String = "Label_wdaa_form_food", isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = label,
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_food
    )

    /**
     * An optional long-text eggs field by default, with an adjustable label.
     */
    fun eggs(label: String = "Label_wdaa_form_eggs", isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = label,
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_eggs
    )

    /**
     * An optional long-text allergies field, as in BREAKFAST.
     */
    fun allergies(isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = "Label_wdaa_form_allergies",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_allergies
    )

    /**
     * The optional allergies-and-observations field used by RESTAURANT.
     */
    fun allergiesObservations(isRequired: Boolean = false) = FormField(
        type = FormFieldType.LONG_TEXT,
        label = "Label_wdaa_form_allergies_other_observations",
        required = isRequired,
        icon = com.zalletra.R.drawable.ic_field_description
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
        value = min.toString(),
        icon = com.zalletra.R.drawable.ic_field_food
    )
    // endregion

    fun phoneGP(isRequired: Boolean = false): FormField? {
        // True only when isGP() reports true and the user has no phone. In that case no phone
        // field is offered, matching the inline rule createForm uses.
        val guestPortalPhone = AppObservables.build.isGP() && initialUserData.phone == null
        // Otherwise delegates to phone, but with phoneGP's own default of optional rather than
        // phone's default of required.
        return if (guestPortalPhone) null else this.phone(isRequired)
    }

    /**
     * Keys for the Uniworld excursion form, available without an instance.
     */
    companion object {
        /**
         * The simple class name, RequestFormBuilder.
         */
        val TAG: String = RequestFormBuilder::class.java.simpleName
        /**
         * The same literal as the adult pax key in ROOM_DATE_GUESTS.
         */
        val uniworldAdultCode = "pax_adult"
        /**
         * The same literal as the child pax key in ROOM_DATE_GUESTS.
         */
        val uniworldChildCode = "pax_child"
        /**
         * Equal to the generic date label key, so the excursion-day select and the DATE fields
         * share one label key.
         */
        val uniworldSelectDateCode = "Label_wdaa_form_date"
    }
}
