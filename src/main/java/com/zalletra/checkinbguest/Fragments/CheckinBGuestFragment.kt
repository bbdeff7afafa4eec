/*
 * Drives one popup layout through a form, a search and a message with Retry. showForm puts a
 * reservation form in the content frame and wires Continue to it. A valid form leads to search,
 * which clears the content and calls the API. The result arrives on the main thread and either
 * opens the confirm popup and finishes the activity, or shows a message whose Retry rebuilds the
 * form. Subscriptions sit in a CompositeDisposable that is cleared when the view is destroyed.
 */
package com.zalletra.checkinbguest.Fragments

import android.content.Intent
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
import com.carlosefonseca.common.extensions.setGone
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.ViewUtils
import com.google.gson.Gson
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.checkinbguest.Apis.ApiCheckinBGuest
import com.zalletra.checkinbguest.Objects.ReservationBGuestObject
import com.zalletra.checkinbguest.Popups.ConfirmCheckinBGuestPopup
import com.zalletra.checkinbguest.R
import com.zalletra.checkinnonius.ReservationFormResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * BGuest online check-in: the guest types the last name and reservation number; a reservation
 * open for online check-in goes on to the confirm popup, any other state is told.
 */
class CheckinBGuestFragment : Fragment() {

    /**
     * Cleared rather than disposed in onDestroyView, so it accepts new subscriptions if the view
     * is created again.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.checkin_bguest_popup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.header_icon).apply {
            setImageResource(R.drawable.icon_check_in)
            // A header background, if there is one, is tinted with the theme colour.
            background?.setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)
        }
        ViewUtils.setVisibleText(view.findViewById<TextView>(R.id.title_tv), t("ONLINE_CHECK_IN"))
        // Cancel closes the whole host activity, not just this fragment.
        button(R.id.cancel_btn).apply {
            text = t("Label_wdaa_cancel")
            setOnClickListener { activity?.finish() }
        }
        button(R.id.retry_btn).apply {
            text = t("retry")
            setOnClickListener { showForm() }
        }
        showForm()
    }

    private fun showForm() {
        // A new form is built on each showForm call, including on Retry.
        val form = ReservationForm(requireActivity())
        setStatus(t("confirm_reservation_number"))
        setContent(form.ui.first)
        // Retry is hidden while the form is up, and Continue takes its place.
        button(R.id.retry_btn).setGone(true)
        button(R.id.positive_btn).apply {
            setGone(false)
            text = t("label_wdaa_continue")
            // The search runs only when validateForm returns an empty result; otherwise the tap
            // does nothing here.
            setOnClickListener { if (form.formUI.validateForm().isEmpty()) search(form.result()) }
        }
    }

    private fun search(data: ReservationFormResult) {
        setStatus(t("validating_checkin") + "…")
        // The form is dropped while searching, so coming back to it needs a new one.
        setContent(null)
        button(R.id.positive_btn).setGone(true)
        // Results switch to the main thread before touching views. If the view is destroyed first,
        // clear disposes the call and neither callback runs.
        disposables.add(
            ApiCheckinBGuest().searchReservation(data.lastName, data.reservation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onReservation(it, data) }, { showMessage(t("error_label"), it) })
        )
    }

    private fun onReservation(reservation: ReservationBGuestObject, data: ReservationFormResult) {
        when (reservation.status?.code) {
            // Available and CheckInOnlineCreated both go on to confirm; a null status or code
            // falls through to the else branch.
            ParamsBguest.Available, ParamsBguest.CheckInOnlineCreated -> {
                // The reservation travels as JSON, together with the typed last name and number.
                startActivity(Intent(requireContext(), ConfirmCheckinBGuestPopup::class.java)
                    .putExtra(ParamsBguest.RESERVATION_OBJECT, Gson().toJson(reservation))
                    .putExtra(ParamsBguest.LAST_NAME, data.lastName)
                    .putExtra(ParamsBguest.RESERVATION_NUMBER, data.reservation))
                // Finishing the host leaves only the confirm popup.
                activity?.finish()
            }
            ParamsBguest.CheckedIn -> showMessage(t("checkin_already_done"))
            else -> showMessage(t("checkin_not_available"))
        }
    }

    private fun showMessage(text: String, e: Throwable? = null) {
        // Only API errors are logged; the state messages are not.
        e?.let { Log.w(TAG, it) }
        setStatus(text)
        // Every message offers Retry, which goes back to a fresh form.
        button(R.id.retry_btn).setGone(false)
    }

    private fun setStatus(text: CharSequence?) =
        ViewUtils.setVisibleText(requireView().findViewById<AppCompatTextView>(R.id.status_tv), text)

    /**
     * A null content empties and hides the frame; any other view replaces what the frame held.
     */
    private fun setContent(content: View?) {
        val frame = requireView().findViewById<FrameLayout>(R.id.custom_content)
        frame.removeAllViews()
        content?.let { frame.addView(it) }
        frame.setGone(content == null)
    }

    /**
     * Looks the button up on every call through requireView, which throws IllegalStateException
     * once the view is destroyed.
     */
    private fun button(id: Int) = requireView().findViewById<Button>(id)

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    companion object {
        private val TAG = CheckinBGuestFragment::class.java.simpleName
    }
}
