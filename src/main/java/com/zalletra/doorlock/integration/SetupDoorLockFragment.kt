/*
 * Shows the door lock setup popup and keeps it in step with the view model's stream of UI states.
 * Each state is handled on the main thread: it sets the title and status, logs an analytics event
 * and sets which buttons show and what they do. The positive button either runs setup in a
 * coroutine on the main dispatcher or finishes the host activity. The cancel button logs the
 * cancel and finishes the activity. The subscription is made in onViewCreated and cleared in
 * onDestroyView, so each new view gets its own subscription to the same view model.
 */
package com.zalletra.doorlock.integration

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.carlosefonseca.common.extensions.ViewExtensions
import com.carlosefonseca.common.extensions.canLog
import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.ViewUtils
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.doorlockassaabloy.integration.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.rxkotlin.plusAssign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch

class SetupDoorLockFragment : Fragment(), CoroutineScope {
    /**
     * Coroutines started with launch in this fragment run on the main dispatcher, so the view
     * model's setup is called from the UI thread.
     */
    override val coroutineContext: MainCoroutineDispatcher = Dispatchers.Main

    companion object {
        @JvmField val TAG: String = SetupDoorLockFragment::class.java.simpleName
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.setup_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.header_icon)
            .background
            .setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)

        val titleTv = view.findViewById<TextView>(R.id.title_tv)
        titleTv.typeface = ResourcesCompat.getFont(titleTv.context, com.zalletra.common.R.font.opensansbold)

        // Reading viewModel here is the first access, so it creates the view model and passes it
        // the skip-intro flag. The rendering happens in doOnNext, and the subscriber below only
        // logs.
        var observable: Observable<SetupUiState> = viewModel.uiState
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                Log.i(TAG, "STATE: $it")
                ViewUtils.setVisibleText(view.findViewById<TextView>(R.id.title_tv), it.title)
                ViewUtils.setVisibleText(view.findViewById<AppCompatTextView>(R.id.status_tv), it.status)
                view.findViewById<Button>(R.id.cancel_btn).text = t("Label_wdaa_cancel")
                // Title, status and cancel label are set above for every state. This branch sets
                // only the buttons and the analytics event.
                when (it) {
                    is SetupUiState.CheckedInIntro -> {
                        OpenDoorAnalytics.setupIntro()
                        // show enables the button, shows it and replaces its click listener, so no
                        // listener from an earlier state is left on it.
                        show(view.findViewById(R.id.positive_btn), t("enable")) { launch { viewModel.setup() } }
                        showCancel {
                            OpenDoorAnalytics.setupCancel()
                        }
                    }
                    is SetupUiState.NoCheckInIntro -> throw IllegalStateException("This should not happen")
                    is SetupUiState.SettingUp -> {
                        OpenDoorAnalytics.setupConfiguring()
                        // While setup runs, both buttons are hidden, so the user cannot start a
                        // second setup from this screen.
                        ViewExtensions.setGone(view.findViewById(R.id.positive_btn), true)
                        ViewExtensions.setGone(view.findViewById(R.id.cancel_btn), true)
                    }
                    is SetupUiState.Success -> {
                        OpenDoorAnalytics.setupSuccessful()
                        // On success the only action is to close the host activity. Cancel is
                        // hidden so there is one exit.
                        show(view.findViewById(R.id.positive_btn), t("ok")) { activity?.finish() }
                        ViewExtensions.setGone(view.findViewById(R.id.cancel_btn), true)
                    }
                    is SetupUiState.Error -> {
                        OpenDoorAnalytics.setupFailed()
                        // Retry calls setup again on the same view model instance, which keeps the
                        // skip-intro flag it was given on creation.
                        show(view.findViewById(R.id.positive_btn), t("retry")) { launch { viewModel.setup() } }
                        showCancel {
                            OpenDoorAnalytics.setupCancel()
                        }
                    }
                }
            }
        // The subscribe log hook is added only when canLog is true.
        if (canLog) {
            observable = observable.doOnSubscribe {
                Log.v(TAG, "uiState [Subscribe]" + (if (CodeUtils.isMainThread()) " [MainThread]" else ""))
            }
        }
        // Logs every emission, error and completion of the UI state stream
        disposables += observable.subscribe(
            { Log.d(TAG, "uiState: $it") },
            { e ->
                if (e is CompositeException) {
                    Log.w(TAG, "uiState: error: ${e.message}")
                    // Each inner cause is logged with its own stack trace, since the composite
                    // message alone does not carry them.
                    for (inner in e.exceptions) {
                        Log.w(TAG, "  \\--> uiState: error ${inner.message}", inner)
                    }
                } else {
                    Log.w(TAG, "uiState: error: $e", e)
                }
            },
            { Log.d(TAG, "uiState: completed") })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives the view: stop handling its states in the old view.
        disposables.clear()
    }

    /**
     * Passing a null onClick clears the listener rather than keeping the old one.
     */
    private fun show(button: Button, title: String?, onClick : ((View) -> Unit)?) {
        button.isEnabled = true
        button.visibility = View.VISIBLE
        button.text = title
        button.setOnClickListener(if (onClick != null) View.OnClickListener { onClick(it) } else null)
    }

    private fun showCancel(onClick : () -> Unit) {
        // This needs a live view. It is called only from the state handler, whose subscription is
        // cleared in onDestroyView.
        val cancelButton = view!!.findViewById<Button>(R.id.cancel_btn)
        cancelButton.isEnabled = true
        cancelButton.visibility = View.VISIBLE
        // The caller's callback, such as the analytics event, runs before the activity finishes.
        cancelButton.setOnClickListener {
            onClick()
            activity?.finish()
        }
    }

    internal val viewModel: SetupDoorLockFragmentViewModel by lazy {
        // The view model is scoped to this fragment. setup(Boolean) runs once per fragment
        // instance, on first access, and a missing argument counts as false.
        ViewModelProviders.of(this).get(SetupDoorLockFragmentViewModel::class.java).also {
            it.setup(arguments?.getBoolean(SetupDoorLockActivity.SKIP_INTRO) ?: false)
        }
    }
    /**
     * clear() in onDestroyView disposes the subscriptions but keeps the container usable, so a
     * recreated view can add a new one.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
}
