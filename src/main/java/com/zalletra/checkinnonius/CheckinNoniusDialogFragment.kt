/*
 * Runs the Nonius check-in dialog inside one content frame: first the reservation form, then a
 * status line while the backend is asked, then either the stay list or an error with Retry. Each
 * step swaps the frame's content with setContent, sets the status text and shows or hides the
 * positive and retry buttons. The search result is kept in stays, so that select can save the
 * check-in when the list calls it or when there is a single stay. Requests are held in disposables
 * and cleared when the view is destroyed.
 */
package com.zalletra.checkinnonius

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
import com.zalletra.common.R
import com.zalletra.hub.HubAuthenticationResponse
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

/**
 * The check-in dialog's content: the guest types the last name and room (or reservation), the
 * backend returns the reservation's stays, the guest picks one (at once when there is only one)
 * and, once checked in, the config's next screen opens.
 */
class CheckinNoniusDialogFragment : Fragment() {

    private val repo: CheckinNoniusRepositoryInterface by inject()
    private val disposables = CompositeDisposable()

    /**
     * The config is read on first use, and a missing config throws at that point.
     */
    private val config: CheckinDialogConfig by lazy {
        requireArguments().getParcelable<CheckinDialogConfig>(CheckinNoniusDialogActivity.kConfig)!!
    }

    /**
     * Holds the last search result. It stays null until a search succeeds, and select does nothing
     * while it is null.
     */
    private var stays: CheckinNoniusRepository.StaySearchResult? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.checkin_popup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.header_icon).apply {
            setImageResource(config.iconRes)
            background?.setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)
        }
        ViewUtils.setVisibleText(view.findViewById<TextView>(R.id.title_tv), config.title)
        view.findViewById<Button>(R.id.cancel_btn).apply {
            text = t("Label_wdaa_cancel")
            setOnClickListener { activity?.finish() }
        }
        view.findViewById<Button>(R.id.retry_btn).apply {
            text = t("retry")
            setOnClickListener { showForm() }
        }
        showForm()
    }

    private fun showForm() {
        // The last stored values, read with a blocking call, prefill the form. The backend
        // config's authenticateWithRoom is passed along.
        val form = ReservationForm(requireContext(), repo.checkinFieldsStore.readMaybe().blockingGet(), repo.config.authenticateWithRoom)
        setStatus(config.message)
        setContent(form.ui.first)
        button(R.id.retry_btn).setGone(true)
        button(R.id.positive_btn).apply {
            setGone(false)
            text = config.positive
            // The form is submitted only when validateForm returns no errors; otherwise nothing is
            // sent.
            setOnClickListener { if (form.formUI.validateForm().isEmpty()) submit(form.result()) }
        }
    }

    private fun submit(data: ReservationFormResult) {
        // The typed values are stored before the request, so the form is prefilled with them on
        // Retry even when the request fails.
        repo.checkinFieldsStore.write(CheckinFieldsData(data.lastName, data.reservation, data.room))
        setStatus(t("validating_checkin") + "…")
        setContent(null)
        button(R.id.positive_btn).setGone(true)

        // Only the first value of hasRequirements is used. When it is false, checkIn is never
        // called and the wifi AuthenticationError is shown with its own message. The result comes
        // back on the main thread because the handlers touch views.
        disposables.add(
            repo.hasRequirements.firstOrError()
                .flatMap { connected ->
                    if (connected) repo.checkIn(data.reservation, data.lastName, data.room)
                    else Single.error(AuthenticationError("wifi", t("checkin_requires_wifi")))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showStays(it) }, { showError(it) })
        )
    }

    private fun showStays(found: CheckinNoniusRepository.StaySearchResult) {
        stays = found
        val list = found.stays.orEmpty()
        // A single stay is selected at once, without showing a list. An empty result shows an
        // empty list.
        if (list.size == 1) return select(list.first())

        setStatus(t("select_your_stay"))
        setContent(RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = StaysBasicAdapter(list, context, this@CheckinNoniusDialogFragment)
        })
    }

    /** Checks the guest in to the chosen stay and opens the next screen. */
    fun select(reservation: HubAuthenticationResponse) {
        // With no search result, nothing is saved.
        val found = stays ?: return
        // If saving throws, the error view replaces the list and the dialog stays open.
        try {
            repo.saveCheckin(reservation, found)
        } catch (e: Exception) {
            return showError(e)
        }
        // The next screen starts only after the save succeeds. With no next intent, the dialog
        // just closes.
        config.next?.let { startActivity(it) }
        activity?.finish()
    }

    private fun showError(e: Throwable) {
        Log.w(TAG, e)
        // Only an AuthenticationError's own message is shown, such as the wifi one from submit.
        // Any other error, or one with no message, shows the generic error label.
        setStatus(e.message?.takeIf { e is AuthenticationError } ?: t("error_label"))
        setContent(null)
        button(R.id.retry_btn).setGone(false)
    }

    private fun setStatus(text: CharSequence?) =
        ViewUtils.setVisibleText(requireView().findViewById<AppCompatTextView>(R.id.status_tv), text)

    private fun setContent(content: View?) {
        val frame = requireView().findViewById<FrameLayout>(R.id.custom_content)
        frame.removeAllViews()
        content?.let { frame.addView(it) }
        // The frame is hidden when there is no content.
        frame.setGone(content == null)
    }

    private fun button(id: Int) = requireView().findViewById<Button>(id)

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the in-flight requests here keeps their callbacks from running once the view is
        // gone. Without this, setStatus and setContent would call requireView and throw.
        disposables.clear()
    }

    companion object {
        private val TAG = CheckinNoniusDialogFragment::class.java.simpleName
    }
}
