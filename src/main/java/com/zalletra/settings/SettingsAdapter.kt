/*
 * Builds the rows of a settings list from AvailableSettings values. Each value picks a text,
 * spinner or button layout, and each button is wired to its action. The companion decides which
 * options appear by default, using the current configuration, registry flags and the check-in and
 * membership repositories. It also holds helpers used by other screens: language spinner setup,
 * the remote language update, the version string and the sign-out confirmation. Most button
 * actions start an Rx Completable and, when it completes, ask a hosting SettingsActivity to
 * reload. View types follow LayoutType, so a recycled row only comes back as the same kind of row.
 */
package com.zalletra.settings

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.CFArrayAdapter
import com.carlosefonseca.common.utils.CFArrayAdapter2
import com.carlosefonseca.common.utils.ImageUtils
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.UnitUtils
import com.carlosefonseca.common.utils.uris.GooglePlayUris
import com.zalletra.BuildConfig
import com.zalletra.LanguageSet
import com.zalletra.Pin
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.BaseApp
import com.zalletra.app.Server
import com.zalletra.app.t
import com.zalletra.changelocation.ChangeLocationInteractor
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.checkinpestana.CheckinPestanaIntegration
import com.zalletra.common.ImageCache
import com.zalletra.common.Registry
import com.zalletra.guest.GuestHelper
import com.zalletra.guestassistant.guestAssistantClearAllUserRelatedStuff
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.membership.MembershipRepositoryInterface
import com.zalletra.services.Configuration
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import com.zalletra.stays.Bd.ReservationsRepository
import com.zalletra.util.NetworkUtils

import io.reactivex.Completable
import io.reactivex.functions.Action

import kotlin.math.roundToInt

import org.koin.standalone.KoinComponent
import org.koin.standalone.StandAloneContext
import org.koin.standalone.inject

import pt.beware.common.Localization

/**
 * Rows come from the list passed in. The configuration is read once at construction, so building
 * the adapter throws when ConfigurationManager has no configuration.
 */
class SettingsAdapter(context: Context, settings: List<SettingsAdapter.AvailableSettings>) : CFArrayAdapter2<SettingsAdapter.AvailableSettings, LinearLayout>(context, settings), KoinComponent {
    /**
     * Injected through Koin on first access and handed to the language spinner, whose listener
     * pushes the chosen language to the user record.
     */
    private val userRepo: UserRepositoryInterface by inject()

    companion object {
        private val TAG = SettingsAdapter::class.java.simpleName

        @JvmStatic
        fun setSystemLangInBackgroundIfGuestPhone(context: Context, languageCode: String) {
            // No-op.
        }

        @JvmStatic
        val defaultOptions: List<AvailableSettings>
            get() {
                // Computed again on every read. It starts from a fixed list of seven options, then
                // removes or appends entries by current state. For example, with one configured
                // language, no customer-set build flag, no check-in and an authenticated
                // membership, it returns MEMBER (when allowed), UNITS, CONTENTS, RATE and
                // CLEAR_MEMBERSHIP.
                val configuration = ConfigurationManager.getConfiguration()!!
                val options = arrayListOf(
                        AvailableSettings.PIN,
                        AvailableSettings.MEMBER,
                        AvailableSettings.LANGUAGE,
                        AvailableSettings.UNITS,
                        AvailableSettings.CONTENTS,
                        AvailableSettings.RATE,
                        AvailableSettings.CLEAR_CHECKIN)

                // Zero or one configured language drops the LANGUAGE row.
                if (configuration.langs.size <= 1) options.remove(AvailableSettings.LANGUAGE)
                // MEMBER stays only when the configuration permits changing and a member has
                // already been chosen.
                if (!configuration.canChangeMember() || !Registry.getHasChosenMember()) options.remove(AvailableSettings.MEMBER)
                if (!BuildConfig.allowCustomerSet) options.remove(AvailableSettings.PIN)
                if (!checkinManager.isCheckedIn) options.remove(AvailableSettings.CLEAR_CHECKIN)
                // blockingFirst waits on the calling thread for the first authentication state, so
                // this getter blocks until that observable emits.
                if (membershipManager.isAuthenticated.blockingFirst()) options.add(AvailableSettings.CLEAR_MEMBERSHIP)
                if (checkinManager.isLoggedInWithPPG) options.add(AvailableSettings.PPG_SIGN_OUT)

                return options
            }

        // Fills the spinner from a LanguageSet built for this configuration and preselects the
        // current language. updateUI is passed on to the selection listener.
        fun initLanguageSpinner(spinner: Spinner, configuration: Configuration, userRepo: UserRepositoryInterface, updateUI: Runnable? = null) {
            val context = spinner.context
            val set = LanguageSet(context.applicationContext, configuration)
            val languageAdapter = CFArrayAdapter(context, R.layout.unit_spinner_item, set.langs)
            languageAdapter.setDropDownViewResource(R.layout.unit_spinner_item)
            spinner.setAdapter(languageAdapter)


            // The listener is detached around setSelection so that preselecting the current
            // language does not count as a user change. Passing false also skips the selection
            // animation.
            spinner.onItemSelectedListener = null
            spinner.setSelection(set.indexOfCurrentLang, false)
            spinner.onItemSelectedListener = LanguageSpinnerSelectedListener(set, context, userRepo, updateUI)
        }

        // Takes the current user once, copies it with the new language code and registers the
        // copy. Errors from the reachability check or from registering are logged under TAG
        // instead of being thrown to the caller.
        internal fun remoteUpdateUserLanguage(context: Context, userRepo: UserRepositoryInterface, languageCode: String) {
            userRepo.userObservable
                    .firstOrError()
                    .map { user -> user.copy(language = languageCode)}
                    .flatMapCompletable { user -> registerAndAlertOnError(context, userRepo, user) }
                    .subscribeErrors(TAG, "Failed updating user language")
        }

        // andThen subscribes to the registration only after the reachability check completes. If
        // the check fails, the user is not registered.
        private fun registerAndAlertOnError(context: Context, userRepo: UserRepositoryInterface, user: User): Completable {
            return NetworkUtils.checkServerAccessibleWithUserAlertsCompletable(context)
                    .andThen(userRepo.register(user))
        }

        internal fun getVersionName(context: Context): String? {
            var version: String? = null
            // For example, with versionName 3.1 on a production build whose code equals the fixed
            // value, listOfNotNull keeps only the code and the trailing D. The result then ends
            // with the word build, the code and D, separated by spaces.
            try {
                val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                version = pInfo.versionName
                // The result reads "ZalleTra version <name> build <code> ..." followed by optional
                // parts joined by spaces; the source part is added only when the version code
                // differs from the fixed value, and the server name only for non-production
                // builds.
                version = "ZalleTra version $version build " + listOfNotNull(pInfo.versionCode.toString(),
                        if(pInfo.versionCode != 2104091300) "source 2104091300" else null,
                        AppObservables.getBuild().server.takeIf { it != Server.Prod }?.name,
                        "D"
                ).joinToString(" ")
            } catch (e: PackageManager.NameNotFoundException) {
                // When the app's own package cannot be found, only a warning is logged and the
                // method returns null.
                Log.w(TAG, e)
            }

            return version
        }

        // Only the positive button acts, through SignOutConfirmListener. Choosing No or cancelling
        // just closes the dialog.
        fun confirmSignOut(context: Context) {
            AlertDialog.Builder(context)
                    .setTitle(t("label_wdaa_sign_out"))
                    .setMessage(t("label_wdaa_sign_out_confirm"))
                    .setPositiveButton(t("Label_wdaa_yes"), SignOutConfirmListener(context))
                    .setNegativeButton(t("Label_wdaa_no"), null)
                    .setCancelable(true)
                    .show()
        }


        // Looked up in the global Koin context on each access, not cached. The companion is not a
        // KoinComponent, so it goes through StandAloneContext directly.
        private val checkinManager: CheckinNoniusRepositoryInterface
            get() = StandAloneContext.getKoin().koinContext.get<CheckinNoniusRepositoryInterface>()

        private val membershipManager: MembershipRepositoryInterface
            get() = StandAloneContext.getKoin().koinContext.get<MembershipRepositoryInterface>()

        private val reservationsManager: ReservationsRepository
            get() = StandAloneContext.getKoin().koinContext.get<ReservationsRepository>()
    }

    /**
     * Read once per adapter instance, so rows built by this instance keep this configuration.
     */
    private val configuration: Configuration = ConfigurationManager.getConfiguration()!!
    private val changeLocationInteractor: ChangeLocationInteractor by inject()
    /**
     * Looked up when the MEMBER button first needs text and then kept. With no entity the button
     * shows a question mark.
     */
    private val entityName: String by lazy { EntityRepository.getEntity()?.name ?: "?" }

    /**
     * One view type per LayoutType, matching the ordinal returned by getItemViewType.
     */
    override fun getViewTypeCount(): Int { return LayoutType.values().size }

    override fun getItemViewType(position: Int) = getItem(position).layoutType.ordinal

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item: AvailableSettings = getItem(position)
        return when (item.layoutType) {
            // Spinner and button rows share the inflated settings_row layout. Text rows are a bare
            // TextView.
            LayoutType.SPINNER, LayoutType.BUTTON -> setupRow(item, convertView as ViewGroup?, parent)
            LayoutType.TEXT -> setupTextRow(convertView, item)
        }
    }

    private fun setupTextRow(view: View?, item: AvailableSettings): View {
        // A recycled view that is not a TextView is treated as absent, and a new one is built.
        var convertView = view as? TextView

        if (convertView == null) {
            convertView = TextView(context)
            convertView.gravity = Gravity.CENTER
            // Five density units converted to pixels, for example 10 px at density 2.0.
            val pad = (5 * ImageUtils.getDensity()).roundToInt()
            convertView.setPadding(pad, pad, pad, pad)
            convertView.typeface = ResourcesCompat.getFont(convertView.context, R.font.opensansregular)
        }
        convertView.text = getButtonText(item)

        return convertView
    }

    private fun setupRow(item: AvailableSettings, convertView: ViewGroup?, parent: ViewGroup): View {
        var convertView = convertView
        // One-time styling runs only when the row was just inflated. A recycled row keeps what it
        // already has.
        val newLayout = convertView == null
        if (newLayout) {
            convertView = mInflater.inflate(R.layout.settings_row, parent, false) as ViewGroup
        }

        // settings_row must hold the label, button and spinner as its first three children in that
        // order, or these casts fail.
        val label = convertView!!.getChildAt(0) as TextView
        val button = convertView.getChildAt(1) as Button
        val spinner = convertView.getChildAt(2) as Spinner

        if (newLayout) {
            label.typeface = ResourcesCompat.getFont(label.context, R.font.opensansregular)
            label.isAllCaps = true
            label.setTextColor(Color.GRAY)
        }

        label.text = item.label
        if (item.layoutType == LayoutType.SPINNER) {
            spinner.visibility = View.VISIBLE
            when (item) {
                // The spinner gets a new adapter and listener on every bind, including binds of
                // recycled rows.
                AvailableSettings.LANGUAGE -> initLanguageSpinner(spinner, configuration, userRepo)
                AvailableSettings.UNITS -> initUnitSpinner(spinner)
                else -> throw UnsupportedOperationException(item.name + " Does not have a spinner!")
            }
        } else {
            if (newLayout) BaseApp.theme().setColorsOnButtonOverWhite(button)

            // Reapplied on every bind: 3 density units left and right, none top and bottom. At
            // density 3.0 that is 9 px per side.
            button.setPadding((3 * ImageUtils.getDensity()).roundToInt(), 0, (3 * ImageUtils.getDensity()).roundToInt(), 0)

            button.visibility = View.VISIBLE
            button.maxLines = 1
            button.ellipsize = TextUtils.TruncateAt.END
            // Long text such as the entity name is cut to one line with an end ellipsis at 200
            // density units, which is 600 px at density 3.0.
            button.maxWidth = (200 * ImageUtils.getDensity()).roundToInt()
            button.text = getButtonText(item)
            // Items without an action get null here, which clears any listener left on a recycled
            // button.
            button.setOnClickListener(getClickListener(item))
        }

        return convertView
    }

    /**
     * Builds a new listener on each bind. Several actions first check maintenance mode and stop
     * when that check returns true; those casts need the adapter's context to be an Activity.
     */
    private fun getClickListener(item: AvailableSettings): View.OnClickListener? {
        return when (item) {
            AvailableSettings.MEMBER ->
                View.OnClickListener {
                    if (GuestHelper.get().checkInMaintenanceAndAlert(context as Activity, false)) return@OnClickListener  // check in maintenance
                    // The image cache is initialised with the stored application context before
                    // the location change is subscribed.
                    ImageCache.init(CFApp.getStoredContext())

                    changeLocationInteractor.changeLocation(context, false)
                            .subscribeErrors(TAG, "Change Member")
                }
            AvailableSettings.CONTENTS ->
                View.OnClickListener {
                    if (GuestHelper.get().checkInMaintenanceAndAlert(context as Activity, false)) return@OnClickListener  // check in maintenance
                    BaseApp.clearAndDownloadContents(context)
                }
            AvailableSettings.RATE ->
                View.OnClickListener { GooglePlayUris.tryOpenForPackage(context) }
            AvailableSettings.PIN ->
                View.OnClickListener {
                    if (GuestHelper.get().checkInMaintenanceAndAlert(context as Activity, false)) return@OnClickListener  // check in maintenance
                    Pin.showPinDialog(context)
                }
            AvailableSettings.ADMIN ->
                View.OnClickListener { GuestHelper.get().startGuestAdminActivity(context) }
            AvailableSettings.SIGN_OUT ->
                View.OnClickListener { confirmSignOut(context) }
            AvailableSettings.CLEAR_CHECKIN ->
                View.OnClickListener {
                    // The reload is requested only when checkout completes and the context is a
                    // SettingsActivity; other hosts are left as they are.
                    checkinManager.checkOut()
                            .doOnComplete(Action {
                                (context as? SettingsActivity)?.reload()
                            })
                            .subscribeErrors(TAG, "checkinManager checkOut")
                }
            AvailableSettings.CLEAR_MEMBERSHIP ->
                View.OnClickListener {
                    // Same pattern as checkout: a reload happens only after authentication is
                    // cleared successfully. Failures are logged, and the screen stays unchanged.
                    membershipManager.clearAuthentication()
                            .doOnComplete(Action {
                                (context as? SettingsActivity)?.reload()
                            })
                            .subscribeErrors(TAG, "membershipManager clearAuthentication")
                }
            AvailableSettings.PPG_SIGN_OUT ->
                View.OnClickListener {
                    // The integration reset runs right away on click. The reservation and guest
                    // assistant clears then run together through mergeArray. Reload follows only
                    // when both complete, and an error from either one ends the merge and is
                    // logged.
                    CheckinPestanaIntegration.reset()

                    Completable.mergeArray(
                            reservationsManager.clear(),
                            guestAssistantClearAllUserRelatedStuff()
                    )
                            .doOnComplete(Action {
                                (context as? SettingsActivity)?.reload()
                            })
                            .subscribeErrors(TAG, "PPG Signout-> clear guest assistant and reservations")

                }
            else -> {
                // Items with no action log a warning and get no listener.
                Log.w(TAG, item.name + " does not have a click listener")

                null
            }
        }
    }

    /**
     * The preselected index is the current system's ordinal, which equals its position in
     * values(), the same array that backs the adapter.
     */
    private fun initUnitSpinner(unitSpinner: Spinner) {
        val systems = UnitUtils.System.values()
        val adapter = UnitSpinnerAdapter(this, systems, context, R.layout.unit_spinner_item, systems)
        adapter.setDropDownViewResource(R.layout.unit_spinner_item)
        unitSpinner.setAdapter(adapter)
        unitSpinner.setSelection(UnitUtils.getSystem().ordinal)
        unitSpinner.onItemSelectedListener = UnitSelectionListener(systems)
    }

    /**
     * LANGUAGE and UNITS use spinners, so asking them for button text throws. The when covers
     * every value, so a new enum value must also be handled here.
     */
    private fun getButtonText(item: AvailableSettings): String? {
        return when (item) {
            AvailableSettings.MEMBER -> entityName
            AvailableSettings.CONTENTS -> t("Label_wdaa_update_now")
            AvailableSettings.RATE -> t("Label_wdaa_Go")
            AvailableSettings.PIN -> t("Label_wdaa_settings_change")
            // May be null when package info cannot be read, leaving the text row empty.
            AvailableSettings.VERSION -> getVersionName(context)
            AvailableSettings.ADMIN -> t("Label_wdaa_Go")
            AvailableSettings.SIGN_OUT -> t("Label_wdaa_Go")
            AvailableSettings.PPG_SIGN_OUT -> t("label_wdaa_sign_out")
            AvailableSettings.CLEAR_CHECKIN -> t("clear")
            AvailableSettings.CLEAR_MEMBERSHIP -> t("clear")
            AvailableSettings.LANGUAGE, AvailableSettings.UNITS -> throw UnsupportedOperationException(item.name + " doesn't have a button text")
        }

    }

    /**
     * Declaration order fixes the ordinals only. Rows appear in the order of the list given to the
     * adapter, for example the one built by defaultOptions.
     */
    enum class AvailableSettings {
        MEMBER,
        LANGUAGE,
        UNITS,
        CONTENTS,
        RATE,
        PIN,
        ADMIN,
        CLEAR_CHECKIN,
        CLEAR_MEMBERSHIP,
        SIGN_OUT,
        PPG_SIGN_OUT,
        VERSION,
        ;

        /**
         * Computed on each read. VERSION has no label and yields null.
         */
        val label: String?
            get() {
                var label: String? = null
                when (this) {
                    // Passes the entity's memberChangeLabel, which may be null when there is no
                    // entity, together with a translation key.
                    MEMBER -> label = Localization.ttf(
                            EntityRepository.getEntity()?.memberChangeLabel,
                            "Label_wdaa_settings_chooseamember")
                    LANGUAGE -> label = t("Label_wdaa_language")
                    UNITS -> label = t("Label_wdaa_units")
                    CONTENTS -> label = t("Label_wdaa_contents")
                    RATE -> label = t("Label_wdaa_RateUsOnTheAppStore")
                    PIN -> label = t("Label_wdaa_settings_insertnewpin")
                    ADMIN -> label = t("Label_wdaa_administration")
                    SIGN_OUT -> label = t("label_wdaa_sign_out")
                    PPG_SIGN_OUT -> label = t("label_wdaa_account_label")
                    CLEAR_CHECKIN -> label = t("checkin_label")
                    CLEAR_MEMBERSHIP -> label = t("label_title_membership")
                    VERSION -> {
                    }
                }
                return label
            }

        /**
         * Covers every value. getView and getItemViewType dispatch on it, and the spinner switch
         * in setupRow and getButtonText both rely on this split.
         */
        val layoutType: LayoutType
            get() = when (this) {
                VERSION -> LayoutType.TEXT
                UNITS, LANGUAGE -> LayoutType.SPINNER
                MEMBER, CONTENTS, RATE, PIN, ADMIN, SIGN_OUT, CLEAR_CHECKIN, CLEAR_MEMBERSHIP, PPG_SIGN_OUT -> LayoutType.BUTTON
            }
    }

    /**
     * Ordinals serve as view type ids, so the number of values here is what getViewTypeCount
     * reports.
     */
    enum class LayoutType {
        BUTTON, SPINNER, TEXT
    }
}
