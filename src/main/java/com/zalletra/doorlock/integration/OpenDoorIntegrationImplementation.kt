/*
 * Registers the door-lock plugin and its DoorLockManager with Koin, then turns the manager's state
 * stream into a home-screen shortcut. Ready gives an open-door shortcut, NoCheckin or NotSetup
 * gives a setup shortcut, and other states give none. A setup click reads the current state once
 * and starts either the check-in dialog or the setup activity. reset clears the manager and asks
 * for a shortcut refresh, so the stream republishes.
 */
package com.zalletra.doorlock.integration

import android.content.Context
import android.content.Intent
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.CFDuration
import com.carlosefonseca.common.extensions.Optional
import com.carlosefonseca.common.extensions.canLog
import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.AppObservables
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinDialogConfig
import com.zalletra.checkinnonius.CheckinNoniusDialogActivity
import com.zalletra.checkinpestana.CheckinPestanaDialogActivity
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import com.zalletra.common.ShortcutItem
import com.zalletra.doorlockassaabloy.integration.R
import com.zalletra.plugins.OpenDoorProviderIntegration
import com.zalletra.plugins.TestDoorLockSetupInterface
import com.jakewharton.rx.replayingShare
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.CompositeException
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import java.util.Calendar
import java.util.concurrent.TimeoutException
import org.koin.dsl.module.module
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

// Loaded with the app's Koin modules, so the plugin and its DoorLockManager are there before
// anything injects them.
val doorLockModule = module {
  // Bound under the interface type, so anything injecting OpenDoorProviderIntegration receives
  // this one instance.
  single { OpenDoorIntegrationImplementation() as OpenDoorProviderIntegration }
  single { DoorLockManager(get()) }
}

class OpenDoorIntegrationImplementation: OpenDoorProviderIntegration, KoinComponent {
  companion object {
    private val TAG = OpenDoorIntegrationImplementation::class.java.simpleName
  }

  /**
   * Lazy, so the injected manager is not resolved until the stream is first used. Each emission is
   * used only as a trigger: the shortcut is chosen from stateValue as read at that moment, not
   * from the emitted item. replayingShare keeps one upstream subscription and replays the last
   * shortcut to late subscribers.
   */
  override val shortcutObservable: Observable<Optional<ShortcutItem>> by lazy {
    doorLockManager.stateObs
                   .map {
                     val item = when (doorLockManager.stateValue) {
                       is DoorLockStatus.Ready -> openDoorShortcut(CFApp.storedContext)
                       DoorLockStatus.NoCheckin, is DoorLockStatus.NotSetup -> setupOpenDoorShortcut()
                       DoorLockStatus.Disabled -> null  // remove
                       is DoorLockStatus.CheckingStatus -> null    // nothing for now
                       null -> null // nothing yet
                     }
                     // Optional carries "no shortcut" because RxJava 2 streams cannot emit null.
                     Optional(item)
                   }
                   .replayingShare()
  }

  private val doorLockManager by inject<DoorLockManager>()
  private val pestanaRepo by inject<CheckinPestanaRepositoryInterface>()

  /**
   * The toast appears only in debug builds. The refresh is triggered after the manager reset so
   * the shortcut is rebuilt from the new state.
   */
  override fun reset() {
    if (AppObservables.build.isDebug) CodeUtils.toast("Door Lock Reset!")
    doorLockManager.reset()
    AppObservables.triggerShortcutRefresh()
  }

  override fun reload() {
    TODO()
  }

  override fun refreshConfig(entitySettings: EntitySettingsStatus.EntitySettings): Completable {
    return doorLockManager.refreshDoorLockConfig(entitySettings)
  }

  /**
   * Each call returns a new TestDoorLockSetup.
   */
  override fun test(): TestDoorLockSetupInterface? {
    return TestDoorLockSetup()
  }

  /**
   * The long-press reset is offered only in demo mode; otherwise longClickAction is null.
   */
  fun setupOpenDoorShortcut(): ShortcutItem {
    return ShortcutItem(
      text = t("get_room_key"),
      icon = R.drawable.icon_get_room_key,
      clickAction = { openSetup(it.context) },
      longClickAction = if (AppObservables.isDemo) ({ reset() }) else null
    )
  }

  /**
   * The result is only observed through side effects and logging; nothing is returned to the
   * caller.
   */
  private fun openSetup(context: Context) {
    val duration = CFDuration(1, Calendar.SECOND)
    // Takes only the current state and acts once; the one-second timeout bounds the wait
    // when no state has been published yet.
    var openSetupSingle = doorLockManager.stateObs
                            .firstOrError()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess {
                              // The setup shortcut is built only for NoCheckin and NotSetup. If
                              // Disabled or Ready is read here instead, the throw becomes an error
                              // that the subscriber below logs.
                              when (it) {
                                DoorLockStatus.Disabled          -> throw IllegalStateException("Nope!")
                                is DoorLockStatus.Ready          -> throw IllegalStateException("Nope!")
                                // Analytics is recorded before the activity starts, on the main
                                // thread chosen by observeOn above.
                                DoorLockStatus.NoCheckin         -> {
                                  OpenDoorAnalytics.shortcutCheckin()
                                  context.startActivity(openCheckin(context))
                                }
                                is DoorLockStatus.NotSetup       -> {
                                  OpenDoorAnalytics.shortcutSetup()
                                  context.startActivity(SetupDoorLockActivity.intent(context))
                                }
                                DoorLockStatus.CheckingStatus    -> throw NotImplementedError()
                              }
                            }
                            .timeout(duration.value, duration.asTimeUnit)
                            .onErrorResumeNext(Function<Throwable, SingleSource<out DoorLockStatus>> { error ->
                              // names this operation in the timeout message
                              Single.error<DoorLockStatus>(
                                if (error is TimeoutException)
                                  TimeoutException(error.message!!.replaceFirst("The source", "$TAG.OpenSetup"))
                                else error)
                            })

    // The subscribe and dispose log hooks are chained on only when logging is allowed. The
    // pipeline is otherwise unchanged.
    if (canLog) {
      openSetupSingle = openSetupSingle.doOnSubscribe {
        Log.v(TAG, "OpenSetup [Subscribe]" + if (CodeUtils.isMainThread()) " [MainThread]" else "")
      }
    }
    if (canLog) {
      openSetupSingle = openSetupSingle.doOnDispose { Log.v(TAG, "OpenSetup [Disposed]") }
    }
    // A fire-and-forget subscription: success is ignored. For a CompositeException each inner
    // error is logged on its own with its stack trace, and any other error is logged once.
    openSetupSingle.subscribe(Functions.emptyConsumer(), Consumer<Throwable> { e ->
      if (e is CompositeException) {
        Log.w(TAG, "OpenSetup: error: " + e.message)
        for (inner in e.exceptions) {
          Log.w(TAG, "  \\--> OpenSetup: error " + inner.message, inner)
        }
      } else {
        Log.w(TAG, "OpenSetup: error: $e", e)
      }
    })
  }

  /**
   * Both check-in dialogs receive the same config. It holds the setup-activity intent, the icon
   * and the translated texts shown in the dialog.
   */
  private fun openCheckin(context: Context): Intent {
    val config = CheckinDialogConfig("OpenDoor",
                                     SetupDoorLockActivity.intent(context, true),
                                     R.drawable.icon_open_room_door,
                                     t("open_door"),
                                     t("open_room_door") + "\n\n" +
                                       t("confirm_reservation_number"),
                                     t("setup_phone_room_door"),
                                     t("enable"))
    // The Pestana check-in dialog is used when its repository reports active; otherwise the Nonius
    // dialog is used.
    return if (pestanaRepo.active) {
      Intent(context, CheckinPestanaDialogActivity::class.java).putExtra("config", config)
    } else {
      Intent(context, CheckinNoniusDialogActivity::class.java).putExtra("config", config)
    }
  }

  /**
   * Opening the door comes from the intent supplied by the manager. The click action only records
   * analytics, and the long press resets only in demo mode.
   */
  fun openDoorShortcut(context: Context): ShortcutItem {
    return ShortcutItem(
      text = t("open_door"),
      icon = R.drawable.icon_open_room_door,
      intent = doorLockManager.openDoorIntent(context),
      clickAction = { OpenDoorAnalytics.shortcutOpenDoor() },
      longClickAction = if (AppObservables.isDemo) ({ reset() }) else null
    )
  }
}
