/*
 * Supplies the phone shortcut for the VOIP feature and sends a tap to the right screen based on
 * VoipManager's current status. sipModule registers this class and VoipManager as Koin singletons,
 * and the class pulls its repositories and manager from Koin lazily. shortcutObservable turns each
 * status change into a shortcut. The setup shortcut calls openSetup, which reads one status and
 * then opens the phone screen, a check-in dialog or an error dialog. That dialog's retry reloads
 * server data and calls openSetup again.
 */
package com.zalletra.voip

import android.app.AlertDialog
import android.content.Context
import android.content.Intent

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.CFDuration
import com.carlosefonseca.common.extensions.Optional
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.extensions.subscribeLogs
import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.t
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.checkinnonius.CheckinNoniusDialogActivity
import com.zalletra.checkinpestana.CheckinPestanaDialogActivity
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import com.zalletra.common.ShortcutItem
import com.zalletra.guestassistant.loadVoiceRepoFromChatUserHistoryRecordDTO
import com.zalletra.guestassistant.stays.ApiStays
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.plugins.VOIPIntegration
import com.zalletra.voip.ui.PhoneActivity
import com.jakewharton.rx.replayingShare

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import org.koin.dsl.module.module
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

import pt.beware.common.Localization

import java.util.Calendar
import java.util.concurrent.TimeoutException

public val sipModule = module {
    single { VOIPIntegrationImplementation() as VOIPIntegration }
    // get() resolves VoipManager's constructor argument from Koin, so a loaded module must provide
    // it.
    single { VoipManager(get()) }
}

class VOIPIntegrationImplementation : VOIPIntegration, KoinComponent {

    override val shortcutObservable: Observable<Optional<ShortcutItem>>
            by lazy {
                // Emits on every state change but picks the shortcut from voipManager.stateValue
                // at that moment. Ready gives a shortcut that opens PhoneActivity, NoCheckin and
                // NotSetup give the setup shortcut, and every other state gives an empty Optional.
                // replayingShare keeps one upstream subscription and replays the last shortcut to
                // late subscribers.
                voipManager.stateObs.map {
                    val shortcut = when {
                        voipManager.stateValue is VoipStatus.Ready -> createShortcut()
                        voipManager.stateValue == VoipStatus.NoCheckin -> setupVoipShortcut()
                        voipManager.stateValue is VoipStatus.NotSetup -> setupVoipShortcut()
                        voipManager.stateValue == VoipStatus.Disabled -> null
                        voipManager.stateValue is VoipStatus.CheckingStatus -> null
                        else -> null
                    }
                    Optional(shortcut)
                }.replayingShare()
            }

    /**
     * It has no destination, so a tap only runs openSetup with the clicked view's context.
     */
    internal fun setupVoipShortcut() = ShortcutItem(t("Label_wdaa_tel"), null, R.drawable.icon_phone, 0, null,
        clickListener = {
            openSetup(it.context)

        }, longClickListener = { CodeUtils.toast("longClickListener") })


    private fun setUpAlertDialog(context: Context): AlertDialog {
        val alertDialog = AlertDialog.Builder(context)
        with(alertDialog) {
            setTitle("Error")
            setMessage(Localization.tf("phone_extension_unavailable"))
            // Retry continues only when the first user emitted is a real user with both serverId
            // and sessionId. It blocks the calling thread until userObservable emits, fetches
            // end-user data, loads the voice repository from it, and calls openSetup once that
            // completes.
            setPositiveButton("retry") { _, _ ->
                userRepo.userObservable.blockingFirst().takeIf { it.isUser }?.let {

                    with(it) {
                        val hotelId = this.serverId
                        val sessionId = this.sessionId
                        if (hotelId != null && sessionId != null) {
                            ApiStays().getEndUserData(hotelId, sessionId)
                                .doOnSuccess {
                                    loadVoiceRepoFromChatUserHistoryRecordDTO(it).doOnComplete {  openSetup(context) }
                                        .subscribe()
                                }
                                .subscribeLogs("VoipTrack", "retrive data from server by getEndUserData")
                        }
                    }
                }
            }
            // The cancel handler is empty, so the button only closes the dialog.
            setNegativeButton(t("Label_wdaa_cancel")) { dialog, _ -> }
        }
        return alertDialog.create()
    }

    internal fun openSetup(context: Context) {
        val duration = CFDuration(1, Calendar.SECOND)

        // Takes only the current status and handles it on the main thread. Any error, including
        // the Disabled exception, is reported through subscribeErrors.
        voipManager.stateObs
            .firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                Log.d("VoipTrack", "VoipStatus=$it ")
                when (it) {
                    VoipStatus.Disabled -> throw IllegalStateException("Nope!")
                    VoipStatus.Ready -> context.startActivity(
                        Intent(
                            CFApp.storedContext,
                            PhoneActivity::class.java
                        )
                    )
                    VoipStatus.NoCheckin -> {
                        context.startActivity(openCheckin(context))
                        counter = 0
                    }
                    VoipStatus.CheckingStatus -> {

                        // Status not known yet: retry a limited number of times
                        if (counter < 6) {
                            // Each retry waits 500 ms on the main thread and then starts a new
                            // openSetup subscription. The shared counter stops this after six
                            // retries, about 3 s, after which the call does nothing. Only
                            // NoCheckin and NotSetup set counter back to 0.
                            Thread.sleep(500)
                            counter++
                            openSetup(context)
                        }

                    }
                    VoipStatus.NotSetup -> {
                        setUpAlertDialog(context).show()
                        counter = 0
                    }
                }
            }
            .timeout(duration.value, duration.asTimeUnit)
            .onErrorResumeNext {
                // If no status arrives within one second, the call fails with a TimeoutException
                // whose leading "The source" is replaced by TAG.OpenSetup. Other errors pass
                // through unchanged.
                val ex = if (it is TimeoutException) TimeoutException(it.message!!.replaceFirst("The source", "$TAG.OpenSetup")) else it
                Single.error<VoipStatus>(ex)
            }
            .subscribeErrors(TAG, "OpenSetup")
    }


    private fun openCheckin(context: Context): Intent {
        val intent = Intent(CFApp.storedContext, PhoneActivity::class.java)
        val config = CheckinDialogConfig(
            "Label_wdaa_tel",
            intent,
            R.drawable.icon_phone,
            t("Label_wdaa_game_phone"),
            t("enable_phone_calls") + "\n\n" + t("confirm_reservation_number"),
            t("enable_phone_calls"),
            t("enable")
        )

        // Both dialogs get the same config, whose intent targets PhoneActivity. pestanaRepo.active
        // chooses the Pestana dialog, and otherwise the Nonius one is used.
        return if (pestanaRepo.active) {
            Intent(context, CheckinPestanaDialogActivity::class.java).putExtra("config", config)
        } else {
            Intent(context, CheckinNoniusDialogActivity::class.java).putExtra("config", config)
        }
    }

    override fun refreshConfig(entitySettings: EntitySettingsStatus.EntitySettings) = voipManager.syncConfig(entitySettings)


    /**
     * A tap opens PhoneActivity through destination. The click listener only logs, and a long
     * click shows the label as a toast.
     */
    internal fun createShortcut(): ShortcutItem {
        val tag = t("Label_wdaa_tel")
        val intent = Intent(CFApp.storedContext, PhoneActivity::class.java)
        return ShortcutItem(tag, null, R.drawable.icon_phone, 0, null, destination = intent,
            clickListener = {
                Log.d("Label_wdaa_tel ")
            }, longClickListener = { CodeUtils.toast(t("Label_wdaa_tel")) })
    }


    /**
     * Koin injects these on first access, so their providing modules must be loaded before a
     * shortcut or openSetup uses them.
     */
    private val pestanaRepo : CheckinPestanaRepositoryInterface by inject()
    internal val userRepo: UserRepositoryInterface by inject()
    internal val voipManager: VoipManager by inject()

    companion object {
        private val TAG = VOIPIntegrationImplementation::class.java.simpleName
        // Shared by every instance and every openSetup call because it lives in the companion
        // object.
        private var counter = 0
    }
}
