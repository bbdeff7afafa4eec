/*
 * The sign-in screen is a state machine around the view model's uiState subject, and each state
 * pushed into it is rendered on the main thread. Render clears the custom content area and resets
 * the buttons for that state. Submitting a valid Input form pushes Authenticating, calls the
 * repository's login, and pushes Completed or Error. Retry from Error pushes Input with the same
 * email and password, so the form comes back filled. Subscriptions are cleared in onDestroyView.
 */
package com.zalletra.membership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.carlosefonseca.common.extensions.setGone
import com.carlosefonseca.common.utils.ViewUtils
import com.zalletra.app.t
import com.zalletra.common.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

/**
 * Membership sign-in: the guest gives email and password ([MembershipPopupForm]); the view model's
 * state drives the dialog (input, authenticating, completed, error with a retry).
 */
class AuthenticationDialogFragment : Fragment() {

    private val membershipRepo: MembershipRepositoryInterface by inject()
    /**
     * Built directly, so each fragment instance has its own view model.
     */
    private val viewModel = AuthenticationFragmentViewModel()
    private val disposables = CompositeDisposable()

    /**
     * Read once on first use. It is null when there are no arguments or no config under kConfig,
     * and the header icon is then left as the layout sets it.
     */
    private val config: AuthenticationDialogConfig? by lazy {
        arguments?.getParcelable<AuthenticationDialogConfig>(AuthenticationDialogActivity.kConfig)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.checkin_popup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        config?.icon?.let { view.findViewById<ImageView>(R.id.header_icon).setImageResource(it) }
        ViewUtils.setVisibleText(view.findViewById<TextView>(R.id.title_tv), t("label_title_membership"))
        button(R.id.cancel_btn).apply {
            text = t("Label_wdaa_cancel")
            setOnClickListener { activity?.finish() }
        }
        // Every state is rendered on the main thread because render touches views.
        disposables.add(viewModel.uiState.observeOn(AndroidSchedulers.mainThread()).subscribe { render(it) })
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    private fun render(state: MembershipFragmentViewState) {
        // Skips rendering once the fragment has no view.
        val view = view ?: return
        ViewUtils.setVisibleText(view.findViewById<TextView>(R.id.status_tv), state.status)
        // Content is emptied and retry hidden on each render, so each branch only adds what its
        // state needs.
        val content = view.findViewById<FrameLayout>(R.id.custom_content).apply { removeAllViews() }
        button(R.id.retry_btn).setGone(true)
        when (state) {
            is MembershipFragmentViewState.Input -> {
                val form = MembershipPopupForm(requireContext(), state.existingData)
                content.addView(form.ui.first)
                showPositive(form.form.submitLabel) {
                    // Authenticates only when validateForm returns an empty collection.
                    if (form.formUI.validateForm().isEmpty()) authenticate(form.result())
                }
            }
            // Hides the positive button so a second sign-in cannot start while one is running.
            MembershipFragmentViewState.Authenticating -> button(R.id.positive_btn).setGone(true)
            MembershipFragmentViewState.Completed -> {
                button(R.id.cancel_btn).setGone(true)
                showPositive(t("ok")) { activity?.finish() }
            }
            is MembershipFragmentViewState.Error -> {
                // The Error state's data goes back into Input, so the form reopens with what the
                // guest typed.
                showPositive(t("retry")) { viewModel.uiState.onNext(MembershipFragmentViewState.Input(state.existingData)) }
            }
        }
    }

    private fun authenticate(result: MembershipFormResult) {
        // Pushed before the request starts, so the positive button is hidden for the whole
        // request.
        viewModel.uiState.onNext(MembershipFragmentViewState.Authenticating)
        disposables.add(
            membershipRepo.login(result.email.trim(), result.password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ viewModel.uiState.onNext(MembershipFragmentViewState.Completed) }, {
                    viewModel.uiState.onNext(MembershipFragmentViewState.Error(
                        AuthenticationFieldsData(result.email, result.password), it.message))
                })
        )
    }

    /**
     * requireView throws if the view is gone, so this is only for use while the view exists.
     */
    private fun button(id: Int) = requireView().findViewById<Button>(id)

    /**
     * Re-enables and shows the button, since Authenticating may have hidden it, and replaces any
     * earlier click handler.
     */
    private fun showPositive(text: String, onClick: () -> Unit) = button(R.id.positive_btn).apply {
        this.text = text
        isEnabled = true
        visibility = View.VISIBLE
        setOnClickListener { onClick() }
    }
}
