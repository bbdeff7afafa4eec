/*
 * Runs the door-opening popup. It inflates the popup layout and subscribes to the view model's UI
 * state stream, redrawing the title, status, Lottie animation, logo and buttons for each Scanning,
 * Success or Error state. Each open attempt is a coroutine whose parent job lives only as long as
 * the view: onViewCreated creates the job before any launch, and onDestroyView cancels it. Retry
 * launches a new attempt, while OK and Cancel finish the hosting activity. Debug builds can add
 * buttons that cancel the running attempt and push a fake result.
 */
package com.zalletra.doorlock.integration

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.carlosefonseca.common.extensions.doOnNextUI
import com.carlosefonseca.common.extensions.setGone
import com.carlosefonseca.common.extensions.subscribeLogs
import com.carlosefonseca.common.utils.AutoDisposable
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.ViewUtils
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.doorlockassaabloy.integration.R
import com.zalletra.showLogAndTrace
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.setup_popup.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class OpenDoorFragment : Fragment(), CoroutineScope, KoinComponent {
    companion object {
        internal val TAG = OpenDoorFragment::class.java.simpleName
    }

    private val disposables = AutoDisposable().apply { bindTo(lifecycle) }
    private val doorLockManager: DoorLockManager by inject()
    internal val viewModel by lazy { ViewModelProviders.of(this).get(OpenDoorFragmentViewModel::class.java) }
    private var job: Job? = null
    /**
     * Reading this before onViewCreated sets job throws. After onDestroyView the job is cancelled,
     * so any new launch is cancelled at once.
     */
    override val coroutineContext get() = Dispatchers.Main + job!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.setup_popup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        job = Job()

        view.header_icon.setImageResource(R.drawable.icon_open_room_door)
        view.header_icon.background.setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)

        view.title_tv.typeface = ResourcesCompat.getFont(view.title_tv.context, R.font.opensansbold)

        // Each state is applied on the main thread, and the subscription is kept in disposables.
        disposables += viewModel.uiState
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNextUI {
                    Log.r(TAG, "STATE: $it")

                    ViewUtils.setVisibleText(view.title_tv, it.title)
                    ViewUtils.setVisibleText(view.status_tv, it.status)

                    view.cancel_btn.text = t("Label_wdaa_cancel")

                    showAnimation(view.image_view, it.animation)

                    // While the scan animation plays, the open and error compositions start
                    // loading, ready for the switch to Success or Error.
                    if (it.animation == animScan) {
                        LottieCompositionFactory.fromRawRes(activity, animOpen) // preload
                        LottieCompositionFactory.fromRawRes(activity, animError) // preload
                    }

                    view.seos_logo.setGone(!it.seosLogo)

                    // Success is matched by equality as a single object. Scanning and Error are
                    // matched by type.
                    when (it) {
                        is OpenDoorUiState.Scanning -> {
                            OpenDoorAnalytics.scanning()
                            view.positive_btn.setGone(true)
                            showCancel { OpenDoorAnalytics.cancelScanning() }

                            if (AppObservables.build.isDebug)
                                setupFakeButtons()
                        }
                        OpenDoorUiState.Success -> {
                            OpenDoorAnalytics.doorOpened()
                            removeFakeButtons()
                            // On success, OK closes the activity, and Cancel is hidden because
                            // nothing is left to stop.
                            show(view.positive_btn, t("ok")) { activity?.finish() }
                            view.cancel_btn.setGone(true)
                        }
                        is OpenDoorUiState.Error -> {
                            OpenDoorAnalytics.doorFailed()
                            removeFakeButtons()
                            // Retry starts a fresh attempt through doOpenDoor, and its job
                            // replaces openDoorJob.
                            show(view.positive_btn, t("retry")) { doOpenDoor() }
                            showCancel { OpenDoorAnalytics.retryScanning() }
                        }
                    }
                }
                .subscribeLogs(TAG, "uiState")

        // A view recreated after the door was opened or failed keeps that result.
        if (viewModel.uiState.value is OpenDoorUiState.Scanning) doOpenDoor()
    }

    // Long-pressing the animation adds debug buttons that fake the door result
    internal fun setupFakeButtons() {
        view!!.image_view.setOnLongClickListener {
            val parent = view!!.cancel_btn.parent as? ViewGroup
            // A count of 4 is treated as both fake buttons already being present, so repeated long
            // presses do not add more.
            if (parent != null && parent.childCount != 4) {

                // The first fake button goes in front of the existing children and the second goes
                // after them.
                Button(parent.context).apply {
                    text = "Fake\nSuccess"
                    setOnClickListener { cancelOpenDoor(); viewModel.fakeSuccess() }
                    tag = "fake"
                    parent.addView(this, 0)
                }

                Button(parent.context).apply {
                    text = "Fake\nFailure"
                    setOnClickListener { cancelOpenDoor(); viewModel.fakeFailure() }
                    tag = "fake"
                    parent.addView(this)
                }
            }

            // Returning true consumes the long press.
            true
        }
    }

    internal fun removeFakeButtons() {
        val parent = view!!.cancel_btn.parent as? ViewGroup

        // The children are copied to a list before removal, so the parent is not changed while it
        // is being iterated. Only views tagged "fake" are removed.
        parent?.children?.toList().orEmpty().filter { "fake" == it.tag }.reversed().forEach { v ->
            (v.parent as? ViewGroup)?.removeView(v)
        }
    }

    /**
     * This holds only the latest attempt. Each doOpenDoor overwrites it, so cancelOpenDoor stops
     * just that one.
     */
    internal var openDoorJob: Job? = null

    internal fun cancelOpenDoor() {
        openDoorJob?.cancel()
    }

    internal fun doOpenDoor() {
        try {
            // The coroutine runs on the main dispatcher under the view's job, so onDestroyView
            // also cancels it.
            openDoorJob = launch {
                viewModel.openDoor()
            }
        } catch (e: Exception) {
            showLogAndTrace(TAG, e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        job?.cancel()
    }

    internal fun showAnimation(animationView: LottieAnimationView, anim: Int?) {
        // A state with no animation hides the view instead of leaving the last animation playing.
        if (anim == null) {
            animationView.setGone(true)

        } else {
            animationView.setAnimation(anim)
            animationView.repeatCount = LottieDrawable.INFINITE
            animationView.playAnimation()
            animationView.visibility = View.VISIBLE
        }
    }

    private fun show(button: Button, title: String, onClick: ((View) -> Unit)?) {
        button.isEnabled = true
        button.visibility = View.VISIBLE
        button.text = title
        // This replaces any earlier listener, so a button reused across states runs only the
        // action for the latest state.
        button.setOnClickListener(onClick)
    }

    // Shows the cancel button; clicking it runs onClick and closes the activity
    private fun showCancel(onClick: () -> Unit) {
        view!!.cancel_btn.apply {
            isEnabled = true
            visibility = View.VISIBLE
            // The analytics callback runs before finish, so the event is recorded while the
            // activity is still open.
            setOnClickListener {
                onClick()
                activity?.finish()
            }
        }
    }


}
