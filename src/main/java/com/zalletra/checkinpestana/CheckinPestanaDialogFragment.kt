/*
 * Runs the Pestana check-in dialog inside one content frame, in order: the search form, the guest
 * list (where each guest opens a name form), and the pre-check-in request. The found reservation
 * is kept in reservation. The guest list lives in the PesCheckinFieldsData that is passed from
 * step to step, so edits saved in editGuest are still there when showGuests redraws the list. Each
 * step sets the status text, swaps the frame's content and rebinds the positive button through
 * showPositive; loading and showError hide that button. Requests are held in disposables and
 * cleared with the view.
 */
package com.zalletra.checkinpestana

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.carlosefonseca.common.extensions.setGone
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.ViewUtils
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinnonius.ReservationForm
import com.zalletra.checkinpestana.pestana.Guest
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.common.R
import com.zalletra.forms.Form
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import com.zalletra.forms.FormUI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

/**
 * Pestana check-in: the guest finds the reservation (last name and reservation number), fills in
 * the names of its guests and pre-checks them in; then the config's next screen opens.
 */
class CheckinPestanaDialogFragment : Fragment() {

    private val pestanaRepo: CheckinPestanaRepositoryInterface by inject()
    private val checkinRepo: CheckinNoniusRepositoryInterface by inject()
    private val disposables = CompositeDisposable()

    /**
     * The config is read on first use, and a missing config throws at that point.
     */
    private val config: CheckinDialogConfig by lazy {
        requireArguments().getParcelable<CheckinDialogConfig>(CheckinPestanaDialogActivity.kConfig)!!
    }

    /**
     * Holds the reservation from the last successful search. preCheckIn needs it and does nothing
     * while it is null.
     */
    private var reservation: Reservation? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.checkin_popup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.header_icon).apply {
            setImageResource(config.iconRes)
            background?.setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)
        }
        ViewUtils.setVisibleText(view.findViewById<TextView>(R.id.title_tv), config.title)
        button(R.id.cancel_btn).apply {
            text = t("Label_wdaa_cancel")
            setOnClickListener { activity?.finish() }
        }
        button(R.id.retry_btn).apply {
            text = t("retry")
            setOnClickListener { showSearch() }
        }
        showSearch()
    }

    private fun showSearch() {
        // The form is prefilled from the Nonius repository's stored fields. The third argument is
        // always false here, whereas the Nonius dialog passes the backend's authenticateWithRoom.
        val form = ReservationForm(requireContext(), checkinRepo.checkinFieldsStore.readMaybe().blockingGet(), false)
        setStatus(config.message)
        setContent(form.ui.first)
        button(R.id.retry_btn).setGone(true)
        showPositive(config.positive) {
            // The search starts only when validation returns no errors. Each search builds a new
            // PesCheckinFieldsData from the typed reservation and last name.
            if (form.formUI.validateForm().isEmpty()) {
                val result = form.result()
                search(PesCheckinFieldsData(result.reservation, result.lastName))
            }
        }
    }

    private fun search(data: PesCheckinFieldsData) {
        loading()
        disposables.add(
            pestanaRepo.searchReservation(data.reservation ?: "", data.lastName ?: "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ found ->
                    reservation = found
                    // The guests are edited as copies, so the found reservation's own Guest
                    // objects are left unchanged. A reservation with no guests gives an empty
                    // list.
                    data.guests = found.guests.orEmpty().map { it.copy() }.toMutableList()
                    showGuests(data)
                }, { showError(it) })
        )
    }

    private fun showGuests(data: PesCheckinFieldsData) {
        setStatus(t("following_info"))
        setContent(RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter is handed the fragment and data, which are the arguments editGuest
            // needs.
            adapter = CheckinGuestListAdapter(data.guests, context, this@CheckinPestanaDialogFragment, data)
        })
        // The positive button sends the names the list holds right now; any edits saved by
        // editGuest are already in data.guests.
        showPositive(config.positive) { preCheckIn(data) }
    }

    /** Shows the name form of the guest at [index]; saving it puts the guest back in the list. */
    fun editGuest(guest: Guest, index: Int, data: PesCheckinFieldsData) {
        // Both fields start with the guest's current names, which may be null.
        val firstName = FormField(FormFieldType.NAME, "Label_wdaa_first_name", true, null, guest.firstname, R.drawable.ic_field_name)
        val lastName = FormField(FormFieldType.NAME, "Label_wdaa_last_name", true, null, guest.lastname, R.drawable.ic_field_name)
        val formUI = FormUI(requireContext(), Form(listOf(firstName, lastName), t("label_wdaa_continue")))
        formUI.build()
        // A guest missing either name is titled as a new guest.
        setStatus(if (guest.firstname == null || guest.lastname == null) t("new_guest") else t("guest"))
        setContent(formUI.layout)
        showPositive(t("label_wdaa_continue")) {
            if (formUI.validateForm().isEmpty()) {
                // The trimmed names replace the entry at index, so the guest keeps its place in
                // the list. The list is then rebuilt from data.
                data.guests[index] = Guest(formUI.valueOfTextField(firstName)?.trim(), formUI.valueOfTextField(lastName)?.trim())
                showGuests(data)
            }
        }
    }

    private fun preCheckIn(data: PesCheckinFieldsData) {
        // With no found reservation, nothing is sent.
        val found = reservation ?: return
        loading()
        disposables.add(
            checkinRepo.preCheckInPestana(found, data)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    config.next?.let { startActivity(it) }
                    activity?.finish()
                }, { showError(it) })
        )
    }

    private fun loading() {
        setStatus(t("validating_checkin") + "…")
        setContent(null)
        button(R.id.positive_btn).setGone(true)
    }

    private fun showError(e: Throwable) {
        Log.w(TAG, e)
        // Unlike the Nonius dialog, every error here shows the generic label. The positive button
        // is hidden as well, so Retry and Cancel are the only ways forward.
        setStatus(t("error_label"))
        setContent(null)
        button(R.id.positive_btn).setGone(true)
        button(R.id.retry_btn).setGone(false)
    }

    /**
     * Setting the listener replaces the previous one, so the button runs only the current step's
     * action.
     */
    private fun showPositive(text: String, onClick: () -> Unit) = button(R.id.positive_btn).apply {
        setGone(false)
        this.text = text
        setOnClickListener { onClick() }
    }

    private fun setStatus(text: CharSequence?) =
        ViewUtils.setVisibleText(requireView().findViewById<AppCompatTextView>(R.id.status_tv), text)

    private fun setContent(content: View?) {
        val frame = requireView().findViewById<FrameLayout>(R.id.custom_content)
        frame.removeAllViews()
        content?.let { frame.addView(it) }
        frame.setGone(content == null)
    }

    private fun button(id: Int) = requireView().findViewById<Button>(id)

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the in-flight requests keeps their callbacks from calling requireView after the
        // view is destroyed.
        disposables.clear()
    }

    companion object {
        private val TAG = CheckinPestanaDialogFragment::class.java.simpleName
    }
}
