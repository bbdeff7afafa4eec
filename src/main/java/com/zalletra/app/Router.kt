/*
 * Builds the Android Intents that open the app's screens, so callers ask Router instead of naming
 * activity classes and extra keys themselves. Detail screens are built through PlaceIntentBuilder
 * aimed at ContentDetailActivity or ArActivity. Configurable screens go to GenericActivity,
 * wrapped in an AppScreen. Sync flows target SplashScreen with CLEAR_TOP and NEW_TASK flags plus
 * boolean or text extras. The get methods only build intents, while the start methods also launch
 * them on the given Context; configuration-based lookups need ConfigurationManager.configuration
 * to be loaded first, because they assert it non-null.
 */
package com.zalletra.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zalletra.ads.Ad
import com.zalletra.ar.ArActivity
import com.zalletra.changelocation.ChooseGroupMemberActivity
import com.zalletra.collections.CollectionListActivity
import com.zalletra.common.Registry
import com.zalletra.concierge.views.ProfileActivity2
import com.zalletra.content.Content
import com.zalletra.content.ContentDetailActivity
import com.zalletra.content.EntityDetailActivity
import com.zalletra.content.PlaceIntentBuilder
import com.zalletra.entity.EntityIntent
import com.zalletra.events.AgendaActivity
import com.zalletra.home.HomeActivity
import com.zalletra.localExpert.LocalExpertActivity
import com.zalletra.newGroupMembers.NewChooseGroupMemberActivity
import com.zalletra.places.PlacesActivity
import com.zalletra.screens.GenericActivity
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.AppView
import com.zalletra.screens.model.ScreenType
import com.zalletra.screens.model.ViewContent
import com.zalletra.screens.model.ViewType
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import com.zalletra.settings.SettingsActivity
import com.zalletra.util.AppViewHelpers
import pt.beware.RouteCore.Event
import pt.beware.RouteCore.Point
import pt.beware.RouteCore.Route

/**
 * Kotlin object, so there is a single shared instance; members marked JvmStatic can be called from
 * Java as static methods, while the others need Router.INSTANCE there.
 */
object Router {
    private val TAG = Router::class.java.simpleName

    // region ContentDetailActivity
    @JvmStatic fun getPlaceDetailIntentBuilder(context: Context) = PlaceIntentBuilder(context, ContentDetailActivity::class.java)

    /**
     * Overloaded by argument: this one passes only the event id to the builder, and the next one
     * passes a whole Event object.
     */
    @JvmStatic fun getEventDetailIntent(context: Context, eventId: Int): Intent = PlaceIntentBuilder(context, ContentDetailActivity::class.java).eventId(eventId).build()

    @JvmStatic fun getEventDetailIntent(context: Context, event: Event): Intent = PlaceIntentBuilder(context, ContentDetailActivity::class.java).event(event).build()

    @JvmStatic fun getCollectionDetailIntent(context: Context, collectionId: Int): Intent = PlaceIntentBuilder(context, ContentDetailActivity::class.java).collection(collectionId).build()

    /**
     * Requires a Route whose id is non-null; the id is unwrapped with !! and then handled like the
     * Int overload above.
     */
    @JvmStatic fun getCollectionDetailIntent(context: Context, collection: Route): Intent = PlaceIntentBuilder(context, ContentDetailActivity::class.java).collection(collection.id!!).build()

    /**
     * Gets an Intent pointing at a Content.
     */
    @JvmStatic fun getContentIntent(context: Context, content: Content<*>) = PlaceIntentBuilder(context, ContentDetailActivity::class.java).content(content).build()
    // endregion

    // region EntityDetailActivity
    @JvmStatic fun getEntityIntent(context: Context) = Intent(context, EntityDetailActivity::class.java)

    /**
     * Builds the same intent as getEntityIntent(context) and starts it at once; it has no
     * JvmStatic, so Java callers reach it through Router.INSTANCE.
     */
    fun startEntity(context: Context) = context.startActivity(Intent(context, EntityDetailActivity::class.java))
    // endregion

    // region EntityDetailActivity2
    /**
     * Gets an intent for the entity detail, pointing at the given position.
     */
    @JvmStatic fun getEntityIntent(context: Context, position: Int): Intent = EntityIntent.getIntent(context, position, EntityDetailActivity::class.java)
    // endregion

    // region GenericActivity
    /**
     * create a Intent to launch a single screen
     */
    @JvmStatic fun getSingleScreenIntent(context: Context, screen: AppScreen) = AppViewHelpers.setAppScreenCustom(Intent(context, GenericActivity::class.java), screen)

    /**
     * create a Intent to launch a single screen
     */
    @JvmStatic fun getSingleScreenIntent(context: Context, screen: Int): Intent = Intent(context, GenericActivity::class.java).putExtra("SCREEN_ID", screen)

    @JvmStatic fun getSingleScreen(screenId: Int): AppScreen? {
        // Precondition: the configuration must already be loaded, otherwise !! throws before any
        // screen lookup happens.
        val configuration = ConfigurationManager.configuration!!
        // Returns whatever getScreen gives for the id, so the caller must handle a null screen.
        return configuration.getScreen(screenId)
    }

    /**
     * Fires up a GenericActivity to show a view
     */
    @JvmStatic fun getSingleViewIntent(context: Context, view: AppView?) = if (view != null) getSingleScreenIntent(context, AppScreen.makeScreen(view)) else null

    /**
     * @param url   to load
     * @param title to show
     */
    @JvmStatic fun getWebViewIntent(context: Context, url: String, title: String) = getSingleScreenIntent(context, AppScreen.makeScreen(AppView.makeWebView(url, title)!!))

    @JvmStatic fun startWebViewIntent(context: Context, url: String, title: String) {
        // Same intent as getWebViewIntent, started immediately; AppView.makeWebView must return
        // non-null for the url and title, or !! throws.
        context.startActivity(getSingleScreenIntent(context, AppScreen.makeScreen(AppView.makeWebView(url, title)!!)))
    }

    @JvmStatic fun getContactsIntent(context: Context): Intent? {
        val configuration = ConfigurationManager.configuration!!
        // Looks up the CONTACTS view configured for the ENTITY screen; when none exists, the ?.let
        // yields null instead of an intent, so callers must check before starting it.
        return configuration.getViewOfScreen(ViewType.CONTACTS, ScreenType.ENTITY)?.let { getSingleScreenIntent(context, AppScreen.makeScreen(it)) }
    }

    @JvmStatic fun getFacilitiesIntent(context: Context): Intent? {
        val configuration = ConfigurationManager.configuration!!
        // Same lookup pattern as getContactsIntent, for the FACILITIES view of the ENTITY screen.
        return configuration.getViewOfScreen(ViewType.FACILITIES, ScreenType.ENTITY)?.let { getSingleScreenIntent(context, AppScreen.makeScreen(it)) }
    }

    @JvmStatic fun getNearbyIntent(context: Context): Intent? {
        val configuration = ConfigurationManager.configuration!!
        // Same lookup pattern, for the NEARBY view of the ENTITY screen; the result is null when
        // the configuration has no such view.
        return configuration.getViewOfScreen(ViewType.NEARBY, ScreenType.ENTITY)?.let { getSingleScreenIntent(context, AppScreen.makeScreen(it)) }
    }

    /**
     * Unlike the configuration lookups above, this builds the REQUESTS screen directly from a
     * label key and a view type, without reading ConfigurationManager.
     */
    @JvmStatic fun getRequestsIntent(context: Context): Intent? = getSingleScreenIntent(context, AppScreen.makeScreen("Label_wdaa_requests_tab", ViewType.REQUESTS))
    // endregion

    // region ArActivity
    @JvmStatic fun getArIntent(context: Context, point: Point): Intent = PlaceIntentBuilder(context, ArActivity::class.java).point(point).build()

    /**
     * ArActivity.getIntentForEntity returns a nullable Intent; !! turns a null result into an
     * exception rather than a null return.
     */
    @JvmStatic fun getEntityArIntent(context: Context): Intent = ArActivity.getIntentForEntity(context)!!
    // endregion

    // region HomeScreen
    @JvmStatic fun getHomeIntent(context: Context): Intent = Intent(context, HomeActivity::class.java).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    // endregion

    // region SplashScreen
    @JvmStatic fun getFullSyncIntent(context: Context): Intent = Intent(context, SplashScreen::class.java).putExtra("delete_data", true).apply {
        // NEW_TASK lets a non-Activity Context start the activity, and CLEAR_TOP finishes any
        // activities above an existing SplashScreen in the task instead of stacking another one.
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }


    /**
     * Plain sync with no extras, so SplashScreen gets neither the delete_data, simple nor
     * download_all flag.
     */
    fun startSync(context: Context) = context.startActivity(Intent(context, SplashScreen::class.java).apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    })

    /**
     * Sets the simple flag; getQuickSyncIntent builds the same intent without starting it.
     */
    fun startQuickSync(context: Context) = context.startActivity(Intent(context, SplashScreen::class.java).putExtra("simple", true).apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    })

    /**
     * Differs from startQuickSync only in clearing EntityRepository first; the clear runs before
     * the activity starts, so SplashScreen begins with an emptied repository.
     */
    fun startFullSync(context: Context) {
        EntityRepository.clear()
        context.startActivity(Intent(context, SplashScreen::class.java).putExtra("simple", true).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
    }

    /**
     * JvmOverloads also gives Java callers a one-argument version without the message.
     */
    @JvmOverloads @JvmStatic fun getSyncIntent(context: Context, pendingMessage: String? = null): Intent = Intent(context, SplashScreen::class.java).also {
        // The txt extra is added only for a non-null message, so SplashScreen sees the extra
        // missing rather than present with a null value.
        pendingMessage?.let { message -> it.putExtra("txt", message) }
    }.apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Sets download_all; the other SplashScreen flags are left unset, so only this option reaches
     * the sync.
     */
    @JvmStatic fun getSyncDownloadAllIntent(context: Context): Intent = Intent(context, SplashScreen::class.java).putExtra("download_all", true).apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Intent form of startQuickSync, for callers that start it themselves or wrap it.
     */
    @JvmStatic fun getQuickSyncIntent(context: Context): Intent = Intent(context, SplashScreen::class.java).putExtra("simple", true).apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // endregion

    // region GroupMember
    @JvmStatic fun getGroupMemberListIntent(context: Context): Intent = Intent(context, if (Registry.groupUsesNewLayout) NewChooseGroupMemberActivity::class.java else ChooseGroupMemberActivity::class.java).putExtra("NO_BACK", true)
    // endregion

    @JvmStatic fun getViewContentIntent(context: Context, viewContent: ViewContent): Intent = PlaceIntentBuilder(context, ContentDetailActivity::class.java).viewContent(viewContent).build()

    // region PlaceActivity
    /**
     * Gets an Intent pointing at the Place list.
     */
    @JvmStatic fun getPlaceListIntent(context: Context) = Intent(context, PlacesActivity::class.java)
    // endregion

    @JvmStatic fun getCollectionListIntent(context: Context) = Intent(context, CollectionListActivity::class.java)

    /**
     * Plain explicit intent with no extras; the caller decides how and when to start it.
     */
    @JvmStatic fun getLocalExpertListIntent(context: Context) = Intent(context, LocalExpertActivity::class.java)

    /**
     * Opens AgendaActivity with no extras, so no event or filter is preselected.
     */
    @JvmStatic fun getEventListIntent(context: Context) = Intent(context, AgendaActivity::class.java)

    /**
     * The category code travels under the selected_category key; getPlaceListIntent opens the same
     * activity without it.
     */
    @JvmStatic fun getPlaceListForCategoryIntent(context: Context, categoryCode: String): Intent = Intent(context, PlacesActivity::class.java).putExtra("selected_category", categoryCode)

    // region Phone call
    /**
     * Helper for "tel:" view Intent calls
     */
    @JvmStatic fun getCallPhoneIntent(phoneNumber: String): Intent = Intent(Intent.ACTION_VIEW, Uri.parse("tel:$phoneNumber".trim()))
    // endregion

    // region AdDescription
    @JvmStatic fun getAdDescriptionIntent(context: Context, ad: Ad) = PlaceIntentBuilder(context, ContentDetailActivity::class.java).ad(ad).build()
    // endregion

    @JvmStatic fun getSettingsIntent(context: Context): Intent = Intent(context, SettingsActivity::class.java)

    /**
     * Same result as getSyncIntent with a non-null message: the text goes under txt and the same
     * two flags are applied.
     */
    @JvmStatic fun getShowPushNotificationTextIntent(context: Context, pendingMessage: String): Intent = Intent(context, SplashScreen::class.java).also { it.putExtra("txt", pendingMessage) }.apply {
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }

    /**
     * Starts the same target as getSettingsIntent immediately.
     */
    @JvmStatic fun startSettings(context: Context) = context.startActivity(Intent(context, SettingsActivity::class.java))

    /**
     * Intent form of startUserProfile, for callers that need to start it themselves.
     */
    @JvmStatic fun userProfileIntent(context: Context): Intent = Intent(context, ProfileActivity2::class.java)

    /**
     * Builds the same ProfileActivity2 intent as userProfileIntent and starts it at once.
     */
    @JvmStatic fun startUserProfile(context: Context) = context.startActivity(Intent(context, ProfileActivity2::class.java))
}
