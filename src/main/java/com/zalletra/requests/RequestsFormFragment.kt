/*
 * Shows and sends the form for one request type. When the view is created, the fragment waits for
 * the first user. It then builds the form for the FormType at the request type's id and renders it
 * with FormUI. Send validates, stores the fields, turns each field into a RequestField, and builds
 * an OPEN Request, which a Uniworld excursion form extends with booking details. The request goes
 * out through the requests repository. Success toasts, routes to the guest requests when opened
 * from a shortcut, and finishes; failure toasts and re-enables the button. All subscriptions are
 * cleared in onDestroyView.
 */
package com.zalletra.requests

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import com.zalletra.R
import com.zalletra.app.AppRouteResolver
import com.zalletra.app.BasicRouting
import com.zalletra.app.t
import com.zalletra.forms.FormUI
import com.zalletra.guestassistant.requests.Request
import com.zalletra.guestassistant.requests.RequestField
import com.zalletra.guestassistant.requests.RequestState
import com.zalletra.guestassistant.requests.RequestsRepository
import com.zalletra.guestassistant.requests.UniworldRequest
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.services.EntityRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.threeten.bp.OffsetDateTime

/**
 * The form of one request type: built for the current user, validated on send and sent as a guest
 * request.
 */
class RequestsFormFragment : Fragment(), KoinComponent {

    /**
     * The forms, in the order of the request types' ids: a request type's id is its form's
     * position here.
     */
    enum class FormType {
        /**
         * Forms are looked up by ordinal, so inserting or reordering entries changes the form of
         * every later id; new entries only keep ids stable at the end. E.g. id 0 is CONTACT and id
         * 8 is WAKE_UP_CALL.
         */
        CONTACT, CONTACT_ROOM, STAY_PERIOD, ROOM_DATE, ROOM_DATE_PAX, ROOM_DATE_HOUR, ROOM_TABLE,
        AIRPORT_TRANSFER, WAKE_UP_CALL, ACTIVITY, CIVIL_ID_APPOINTMENT, URL, ROOM_DESCRIPTION, NAME_ROOM,
        LOST_LUGGAGE, DELIVERY, CAR_RENTAL, APARTMENT_BOOKING, APARTMENT_BOOKING_2, MESSAGE, DATE_MESSAGE,
        PROPERTY_ORDER, VIP_ARRIVAL, APARTMENT_DESCRIPTION, EVENT_REGISTRATION, GROUP_RESERVATION,
        BREAKFAST, RESERVATION_SPECIAL, ONLINE_CHECK_IN, REVIEW, PROMO_BOOKING, TRANSFER, DATE_HOUR,
        DESCRIPTION, APARTMENT_DATE_HOUR, APARTMENT_DATE, APARTMENT_BREAKFAST, RESTAURANT,
        ROOM_RESERVATION, TABLE_RESERVATION, LUGGAGE_PICKUP, ROOM_QUANTITY, TABLE_ORDER,
        NAME_ROOM_QUANTITY, TAXI, SPECIAL_OCCASION, APARTMENT_SERVICE, APARTMENT_RESERVATION,
        OBSERVATIONS, NEWSLETTER, UNIWORLD_EXCURSION, UNIWORLD_BOOKING, ROOM_DATE_GUESTS, PLATES,
        BREAKFAST_FRUIT_YOGURT, BREAKFAST_EGGS_BREAD, BREAKFAST_BREAD, FOOD_RESTRICTIONS, HOUSEKEEPING,
        MAINTENANCE, DATE_PAX
    }

    private val userRepository: UserRepositoryInterface by inject()
    private val requestsRepository: RequestsRepository by inject()
    private val disposables = CompositeDisposable()

    /**
     * Null until the first user arrives and the form is built.
     */
    var formUI: FormUI? = null
        private set

    /**
     * Re-read from the arguments on each access; requireArguments throws when there are none.
     */
    private val entityRequest get() = requireArguments().getSerializable(ARG_ENTITY_REQUEST) as EntityRequest
    /**
     * requestType!! throws when there is no request type, and an id past the last entry throws at
     * values()[id].
     */
    private val formType get() = FormType.values()[entityRequest.requestType!!.id]

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_request_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The Uniworld excursion forms name their excursion by the request type's name.
        val excursion = entityRequest.requestType!!.name.takeIf { formType == FormType.UNIWORLD_EXCURSION }
        val submit = view.findViewById<Button>(R.id.submit_button)

        // Only the first user is used; an error, or completion with no user, is logged and no form
        // appears.
        disposables += userRepository.userObservable.firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                val form = RequestFormBuilder(user).createForm(formType, t("Label_wdaa_send"), excursion)
                // formUI is set before build runs, so it is readable while the form builds.
                val ui = FormUI(requireContext(), form, activity = activity).also { formUI = it }
                // A build error is only logged; the layout is still added.
                disposables += ui.build().subscribe({}, { Log.e(TAG, it) })
                view.findViewById<LinearLayout>(R.id.form_container).addView(ui.layout)
                submit.text = form.submitLabel
                // Send is wired only after the form exists, so earlier taps do nothing.
                submit.setOnClickListener { send(ui, submit) }
            }, { Log.e(TAG, it) })
    }

    private fun send(ui: FormUI, submit: Button) {
        // Stops when validateForm returns any entry; nothing is sent.
        if (ui.validateForm().isNotEmpty()) return
        ui.storeFields()
        val requestType = entityRequest.requestType!!
        // Each field's label falls back to its hint; the value is its result's toString.
        val fields = ui.viewsAndFields.map { RequestField(it.formField.label ?: it.formField.hint, it.fieldView.result.toString(), it.formField.labelCode) }
        val request = Request(
            newData = fields,
            state = RequestState.OPEN,
            createdOn = OffsetDateTime.now(),
            typeId = requestType.id.toLong(),
            typeName = requestType.name,
            typeIcon = requestType.icon,
            typeImage = requestType.image,
            uniworld = uniworldBooking(ui, requestType.name)
        )
        // Disabled against double sends; only the failure path re-enables it.
        submit.isEnabled = false
        disposables += requestsRepository.newRequest(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                CodeUtils.toast(t("request_sent"))
                // The flag comes from the hosting activity's intent, as
                // RequestFormActivity.getIntent sets it, and defaults to false.
                if (requireActivity().intent.getBooleanExtra(RequestFormActivity.EXTRA_FROM_SHORTCUT, false))
                    // The guest-requests route runs with the activity as context before the
                    // activity finishes.
                    AppRouteResolver.asPendingContextRunnable(BasicRouting.GuestAssistantRequests)(requireActivity())
                requireActivity().finish()
            }, {
                Log.e(TAG, it)
                CodeUtils.toast(t("error_label"))
                submit.isEnabled = true
            })
    }

    /** The excursion booking of a Uniworld excursion form, read back by the fields' codes. */
    private fun uniworldBooking(ui: FormUI, excursion: String): UniworldRequest? {
        // Only Uniworld excursion forms carry a booking; others send null.
        if (formType != FormType.UNIWORLD_EXCURSION) return null
        // Keyed by label code, so if two fields share a code the last one wins.
        val fields = ui.viewsAndFields.associate { it.formField.labelCode to it.fieldView }
        // A missing field gives null, and a non-numeric count gives null, e.g. "2" gives 2 and ""
        // gives null.
        return UniworldRequest(
            excursion,
            fields[RequestFormBuilder.uniworldSelectDateCode]?.result?.toString(),
            fields[RequestFormBuilder.uniworldAdultCode]?.result?.toString()?.toIntOrNull(),
            fields[RequestFormBuilder.uniworldChildCode]?.result?.toString()?.toIntOrNull()
        )
    }

    override fun onDestroyView() {
        // Clearing disposes any send in flight, so if the view goes mid-send neither toast nor
        // finish runs.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "RequestsFormFragment"
        private const val ARG_ENTITY_REQUEST = "entity_request"

        fun newInstance(entityRequest: EntityRequest) =
            RequestsFormFragment().apply { arguments = Bundle().apply { putSerializable(ARG_ENTITY_REQUEST, entityRequest) } }
    }
}
