/*
 * Builds the home screen's shortcut list as a stream. Whenever the entity config reaches Loaded or
 * the current language changes, it rebuilds the view shortcuts, the request shortcuts and an
 * optional change-member shortcut. It then combines them with the latest shortcut from each plugin
 * integration and the guest's additional shortcuts. The result is a list without nulls, emitted
 * only when it differs from the previous one and replayed to late subscribers. Request shortcuts
 * are also pushed to AppObservables.requestShortcuts, both from the stream and from the
 * companion's synchronous shortcutsForRequests.
 */
package com.zalletra.home

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import com.carlosefonseca.common.extensions.Optional
import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.extensions.mapNotNull
import com.carlosefonseca.common.extensions.subscribeErrors
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.EntityConfig
import com.zalletra.app.Router
import com.zalletra.bill.BillIntegration
import com.zalletra.changelocation.ChangeLocationInteractor
import com.zalletra.checkinbguest.Popups.CheckinBGuestIntegration
import com.zalletra.checkinpestana.CheckinPestanaIntegration
import com.zalletra.common.ShortcutDrawableMaker
import com.zalletra.common.ShortcutItem
import com.zalletra.common.keys.StatisticConstants
import com.zalletra.content.EntityDetailActivity
import com.zalletra.guest.GuestHelper
import com.zalletra.membership.MembershipRepositoryInterface
import com.zalletra.plugins.OpenDoorProviderIntegration
import com.zalletra.plugins.TactalIntegration
import com.zalletra.plugins.TvRemoteIntegration
import com.zalletra.plugins.VOIPIntegration
import com.zalletra.radio.RadioIntegration
import com.zalletra.requests.RequestFormActivity
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.AppView
import com.zalletra.screens.model.ViewType
import com.zalletra.services.EntityRepository
import com.zalletra.services.EntityRequest
import com.zalletra.services.RequestType
import com.zalletra.stays.StaysIntegration
import com.jakewharton.rx.replayingShare
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import org.koin.standalone.inject
import pt.beware.common.Localization

class ShortcutHelper(val activity: HomeActivity) : KoinComponent {

    /**
     * Injected lazily through Koin. Each of these fields supplies one of the plugin shortcut
     * sources combined in shortcutsObs.
     */
    private val assaAbloy: OpenDoorProviderIntegration by inject()
    private val tvRemote: TvRemoteIntegration by inject()
    private val tactal: TactalIntegration by inject()
    private val sip: VOIPIntegration by inject()
    private val membership: MembershipRepositoryInterface by inject()

    /**
     * Tints the change_member drawable with the theme's colorOverWhite and turns it into a bitmap.
     * ShortcutDrawableMaker then wraps the bitmap into the shortcut icon. Tapping the shortcut
     * logs an analytics event and starts a location change that restarts all activities; errors
     * from that call are reported under TAG.
     */
    private fun createChangeMemberIcon(changeMemberLabel: String): ShortcutItem {
        val rs = activity.resources
        val shortcutDrawableMaker = ShortcutDrawableMaker(rs, Color.WHITE, Color.LTGRAY)
        val icon = ContextCompat.getDrawable(activity, R.drawable.change_member) ?: throw IllegalStateException("Failed to get drawable!")
        icon.setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)
        // A BitmapDrawable with a bitmap is used as it is. Any other drawable is drawn onto a new
        // ARGB_8888 canvas.
        val bitmap = when {
            icon is BitmapDrawable && icon.bitmap != null -> icon.bitmap
            else -> {
                val intrinsicWidth = icon.intrinsicWidth
                val intrinsicHeight = icon.intrinsicHeight
                // Drawables with no intrinsic size report -1, and createBitmap throws for sizes of
                // zero or less. Sizes are therefore clamped to at least 1, so a -1 by 48 icon
                // gives a 1 by 48 bitmap, while the bounds keep the raw values.
                val bitmap = Bitmap.createBitmap(intrinsicWidth.coerceAtLeast(1),
                                                 intrinsicHeight.coerceAtLeast(1),
                                                 Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                icon.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                icon.draw(canvas)
                bitmap
            }
        }
        val changeMember = shortcutDrawableMaker.build(BitmapDrawable(rs, bitmap), small = false, withShadow = true)
        return ShortcutItem(changeMemberLabel, icon = changeMember, onClick = {
            StatisticConstants.analytics.event("HOME", "SELECT_GROUP", null)
            get<ChangeLocationInteractor>().changeLocation(activity, restartAllActivities = true)
                .subscribeErrors(TAG, "Change Member")
        })
    }

    /**
     * combineLatest emits only after both a Loaded status and a language have arrived. The
     * language is mapped to Unit because it only triggers a rebuild. switchMap disposes the
     * previous inner combination, so plugin subscriptions from an older config or language stop
     * feeding the list.
     */
    val shortcutsObs: Observable<List<ShortcutItem>> = Observables.combineLatest(
        EntityConfig.status.mapNotNull { it as? EntityConfig.Status.Loaded },
        AppObservables.currentLanguage.distinctUntilChanged().map { }) { status, _ -> status }
        .switchMap { entityConfig ->
            val config = entityConfig.config
            val entity = entityConfig.entity
            // Get list of Shortcuts from Config and Entity requests
            val appShortcuts = config.viewsWithShortcuts.map { buildShortcutForView(it) }
            // Requests whose requestType is null get no shortcut.
            val entityRequestShortcuts = entity.getEntityRequests().mapNotNull { it.requestType?.let { t -> buildShortcutForRequest(it, t, activity) } }
            // Side effect on every rebuild, made before the plugin sources are combined.
            AppObservables.requestShortcuts.onNext(entityRequestShortcuts)
            // When the config does not allow changing member this stays null and is removed by
            // filterNotNull below.
            val changeMemberShortcut = if (config.canChangeMember()) {
                createChangeMemberIcon(Localization.ttf(entity.memberChangeLabel, "Label_wdaa_home_change_member", "CHANGE PARTNER"))
            } else null

            // Each source is prefixed with an empty Optional or an empty list. Without that,
            // combineLatest would emit nothing until every plugin had produced a value. The
            // positions matter: indices 0 to 9 must be Optional sources and index 10 the guest
            // list. Adding or removing a source means changing take(10) and values[10] to match.
            Observable.combineLatest(arrayOf(
                assaAbloy.shortcutObservable.startWith(Optional(null)),
                tvRemote.getShortcutObservable().startWith(Optional(null)),
                RadioIntegration.getShortcutObservable().startWith(Optional(null)),
                StaysIntegration.getShortcutObservable().startWith(Optional(null)),
                CheckinPestanaIntegration.getShortcutObservable().startWith(Optional(null)),
                CheckinBGuestIntegration.getShortcutObservable().startWith(Optional(null)),
                BillIntegration.getShortcutObservable().startWith(Optional(null)),
                tactal.getShortcutObservable().startWith(Optional(null)),
                sip.shortcutObservable.startWith(Optional(null)),
                membership.getShortcutObservable().startWith(Optional(null)),
                GuestHelper.get().getAdditionalHomeShortcutsObservable(activity).startWithArray(emptyList())
            )) { values ->
                // The first ten values are the optional plugin shortcuts, the last one the guest's additional shortcuts
                @Suppress("UNCHECKED_CAST")
                val pluginShortcuts = values.take(10).map { (it as Optional<ShortcutItem>).value }
                @Suppress("UNCHECKED_CAST")
                val additionalShortcuts = values[10] as List<ShortcutItem>
                // Sets the display order: change member, then config views, plugins, guest extras
                // and requests. Absent plugin shortcuts stay null here until the next map drops
                // them.
                listOf<ShortcutItem?>(changeMemberShortcut) + appShortcuts + pluginShortcuts + additionalShortcuts + entityRequestShortcuts
            }
                .map { shortcuts -> shortcuts.filterNotNull() }
        }
        .distinctUntilChanged()
        .replayingShare()
        .debugLog(TAG, "shortcutsObs")

    /**
     * Requires shortcutName and shortcutIcon to be non-null and throws otherwise. ENTITY_INFO
     * views open EntityDetailActivity. Every other view type gets a single-screen intent from
     * Router for the screen made from the view.
     */
    private fun buildShortcutForView(view: AppView) = ShortcutItem(view.shortcutName!!,
                                                                   view.shortcutIcon!!,
                                                                   if (view.type == ViewType.ENTITY_INFO) Intent(activity, EntityDetailActivity::class.java)
                                                                   else Router.getSingleScreenIntent(activity, AppScreen.makeScreen(view)))

    companion object {
        private val TAG: String = ShortcutHelper::class.java.simpleName

        // Synchronous counterpart of the request part of shortcutsObs. It throws if
        // EntityRepository has no entity loaded, and it publishes the same list to
        // AppObservables.requestShortcuts.
        fun shortcutsForRequests(context: Context): List<ShortcutItem> {
            return EntityRepository.getEntity()!!.getEntityRequests().mapNotNull { it.requestType?.let { t -> buildShortcutForRequest(it, t, context) } }
                .also { AppObservables.requestShortcuts.onNext(it) }
        }

        // Takes the label and icon from the request type. The intent opens the request form for
        // this request with fromShortcut set to true.
        private fun buildShortcutForRequest(entityRequest: EntityRequest, requestType: RequestType, context: Context) = ShortcutItem(requestType.name,
                                                                                                                                  requestType.icon,
                                                                                                                                  RequestFormActivity.getIntent(context, entityRequest, fromShortcut = true))
    }
}
