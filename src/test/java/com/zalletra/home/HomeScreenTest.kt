/*
 * HomeActivity is run under Robolectric as the app starts it. The door-lock and phone integrations
 * are replaced with stubs that each offer one fixed shortcut. Seed data on ReplacementServer is
 * edited under its lock before the screen or configuration loads, so the activity sees the edited
 * entities. Results are read from the home RecyclerView's adapters and views. Navigation is
 * followed through the intent each activity started, which is then used to build the next
 * activity. The group test sets the application id to 18939 before loading, so the group member
 * list is shown instead of a single entity.
 */
package com.zalletra.home

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView
import backend.ReplacementServer
import com.carlosefonseca.common.extensions.Optional
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.zalletra.R
import com.zalletra.app.EntityConfig
import com.zalletra.app.assumeObjectBox
import com.zalletra.app.coreKoinModule
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.common.ShortcutItem
import com.zalletra.eventnotifications.eventNotificationsKoinModule
import com.zalletra.home.v2.HorizontalAdapter
import com.zalletra.home.v2.HotelsHorizontalAdapter
import com.zalletra.home.v2.NewHomeAdapter
import com.zalletra.home.v2.NewHomeMenuSection
import com.zalletra.home.v2.NewHomeMenuViewHolder
import com.zalletra.membership.MembershipRepositoryInterface
import com.zalletra.membership.membershipModule
import com.zalletra.newGroupMembers.NewChooseGroupMemberActivity
import com.zalletra.plugins.OpenDoorProviderIntegration
import com.zalletra.plugins.VOIPIntegration
import com.zalletra.requests.RequestFormActivity
import com.zalletra.screens.GenericActivity
import com.zalletra.services.EntityRequest
import io.reactivex.Completable
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.dsl.module.module
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J6-J9: Home as the app starts it for a loaded entity, and the group's home. */
class HomeScreenTest : HomeTestBase() {

    /** The door-lock and phone plugins (other areas) each offer a shortcut. */
    private val plugins = module {
        // Each stub's shortcut observable emits one item and completes. The stub shortcuts
        // therefore appear in the strip as "Door" and "Phone".
        single<OpenDoorProviderIntegration> {
            object : OpenDoorProviderIntegration {
                override val shortcutObservable = Observable.just(Optional<ShortcutItem>(ShortcutItem("Door", iconRes = R.drawable.change_member)))
            }
        }
        single<VOIPIntegration> {
            object : VOIPIntegration {
                override fun refreshConfig(entitySettings: EntitySettingsStatus.EntitySettings) = Completable.complete()
                override val shortcutObservable = Observable.just(Optional<ShortcutItem>(ShortcutItem("Phone", iconRes = R.drawable.change_member)))
            }
        }
    }

    /**
     * The plugins module comes last in the list, so its two stub bindings are the ones the screen
     * gets.
     */
    override val modules get() = listOf(coreKoinModule, membershipModule, eventNotificationsKoinModule, homeKoinModule,
            com.zalletra.checkinnonius.checkinModule, com.zalletra.guestassistant.guestAssistantKoinModule, com.zalletra.bill.billModule, plugins)

    private fun startHome(): HomeActivity {
        // The app is loaded before the activity is built. setup() then takes the activity through
        // create, start and resume.
        loadApp()
        return Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    }

    private fun sections(home: HomeActivity): List<NewHomeMenuSection> =
        await { (home.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as? NewHomeAdapter)?.items }

    @Test
    fun homeShowsTheEntitySectionsAndFooterWithoutMembershipOrAds() {
        val home = startHome()
        val sections = sections(home)
        // Sections are compared by class name, in order. The list has no membership bar or ad
        // section, and the footer comes last.
        assertEquals(listOf("Header", "Entity", "Shortcuts", "Generic", "Footer"), sections.map { it::class.java.simpleName })
        assertEquals("Hotel", (sections[1] as NewHomeMenuSection.Entity).header)
        // These are the entity section's screens, by name, in the order given.
        assertEquals(listOf("About us", "Contacts", "Facilities", "Requests"), (sections[1] as NewHomeMenuSection.Entity).screens.map { it.view.name })
        assertEquals("Around", (sections[3] as NewHomeMenuSection.Generic).header)
        // no brand: no powered-by line
        assertEquals(View.GONE, home.findViewById<TextView>(R.id.line1).visibility)
    }

    // BillIntegration's shortcut needs UserRepositoryInterface: load guestAssistantKoinModule and billModule here,
    // with the ObjectBox Assume of GaTestBase (x86_64 only).
    @Test
    fun theShortcutStripShowsConfiguredViewsThenPluginsThenRequests() {
        // The checkout plugin asks the guest's store, which is ObjectBox.
        assumeObjectBox()
        val home = startHome()
        // Waits for the strip to fill. The expected order is the configured views, then the two
        // stub plugin shortcuts, then the entity's request types.
        val labels = await { home.shortcutsViewAdapter.items.takeIf { it.isNotEmpty() } }.map { it.text }
        assertEquals(listOf("About", "Facilities", "Door", "Phone", "Housekeeping", "Room service"), labels)
    }

    /** J20: the Requests card opens the grid of the entity's request types (one without a type is left out); a tap opens that type's form. */
    @Test
    fun theRequestsCardShowsTheRequestTypesAndATapOpensTheTypesForm() {
        ReplacementServer.locked {
            val entity = ReplacementServer.find("entities", 1)!!
            // The new array holds the typeless request first, followed by the existing entries.
            // The grid below must still list only the two typed requests.
            entity.add("entityRequests", JsonArray().apply { add(JsonParser.parseString("""{"id": 3, "requestType": null}""")); addAll(entity.getAsJsonArray("entityRequests")) })
        }
        val home = startHome()
        // The Requests card lives in a nested horizontal RecyclerView, so all nested recyclers are
        // searched for the one whose adapter holds it.
        val cards = await { all<RecyclerView>(home.findViewById(R.id.recycler_view)).firstOrNull { (it.adapter as? HorizontalAdapter)?.items?.any { i -> i.view.name == "Requests" } == true } }
        // Scrolling to the card makes its TextView exist before the search for it.
        cards.scrollToPosition((cards.adapter as HorizontalAdapter).items.indexOfFirst { it.view.name == "Requests" })
        await { all<TextView>(cards).firstOrNull { it.text == "Requests" } }.performClick()

        // The intent the home activity started is used to build the GenericActivity the tap
        // opened.
        val requests = Robolectric.buildActivity(GenericActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val grid = await { requests.findViewById<GridView>(R.id.scrollview) }
        // Each grid cell is built with getView and a null convertView, and its title is read.
        val titles = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid).findViewById<TextView>(R.id.title).text.toString() }
        assertEquals(listOf("Housekeeping", "Room service"), titles)
        // Position 1 is "Room service", and that type is expected in the form's extra.
        grid.performItemClick(grid, 1, grid.adapter.getItemId(1))
        val form = shadowOf(requests).nextStartedActivity
        assertEquals(RequestFormActivity::class.java.name, form.component!!.className)
        assertEquals("Room service", (form.getSerializableExtra(RequestFormActivity.EXTRA_ENTITY_REQUEST) as EntityRequest).requestType!!.name)
    }

    /** J6: an entity row's holder, recycled from a section without a header, shows the next one's header and sizes its cards below it. */
    @Test
    fun anEntityRowReusedFromOneWithoutAHeaderShowsTheHeader() {
        val home = startHome()
        val entity = sections(home)[1] as NewHomeMenuSection.Entity
        // View type 1 gives an EntityVH. Binding first with an empty header and then with the real
        // section reproduces a holder recycled from a row without a header.
        val holder = NewHomeMenuViewHolder.createViewForType(home.findViewById(R.id.recycler_view), 1, home) as NewHomeMenuViewHolder.EntityVH
        holder.bind(entity.copy(header = ""))
        holder.bind(entity)
        val root = holder.root
        val header = root.getChildAt(0) as TextView
        val cards = root.getChildAt(1) as RecyclerView
        assertEquals(View.VISIBLE, header.visibility)
        // The root is attached to the content view so that layout runs. The cards' height is then
        // awaited until it equals the root's height minus the header's measured height.
        home.findViewById<ViewGroup>(android.R.id.content).addView(root)
        await { cards.takeIf { it.layoutParams.height == root.layoutParams.height - header.measuredHeight } }
        // The cards sit directly below the header, with no top margin.
        assertEquals(0, (cards.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
    }

    /** Home with the signed-in member's bar. */
    private fun memberHome(): HomeActivity {
        enableMembership()
        // The tenant is added to entity 1's appConfig before the repository reads the
        // configuration.
        ReplacementServer.locked { ReplacementServer.find("entities", 1)!!.getAsJsonObject("appConfig").addProperty("noniusTenant", "aurora") }
        val repo = get<MembershipRepositoryInterface>()
        repo.refreshConfig(1, loadApp().settings).blockingAwait()
        // blockingGet waits for the login result before the activity is built.
        repo.login("joana.silva@example.com", "pool-2026").blockingGet()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The bar appears only after the membership state reaches the screen, so the test waits
        // for it.
        await { sections(home).takeIf { s -> s.any { it is NewHomeMenuSection.MembershipStatusBar } } }
        return home
    }

    @Test
    fun aSignedInMemberGetsTheBarWhoseTapShowsTheCard() {
        val home = memberHome()
        assertEquals("Entity", sections(home)[1]::class.java.simpleName)
        // The membership bar is the section right after the entity section.
        assertEquals("MembershipStatusBar", sections(home)[2]::class.java.simpleName)

        // The bar is the parent of the name TextView, and it is the view that takes the tap.
        val bar = home.findViewById<View>(R.id.textViewNameMembershipStatusBar).parent as View
        assertEquals("Joana Silva", home.findViewById<TextView>(R.id.textViewNameMembershipStatusBar).text.toString())
        bar.performClick()
        val holder = home.findViewById<RecyclerView>(R.id.recycler_view).getChildViewHolder(bar) as NewHomeMenuViewHolder.MembershipStatusBarVH
        // The holder's private cardDialogInstance field is read by reflection until the tap has
        // set it.
        val dialog = await { NewHomeMenuViewHolder.MembershipStatusBarVH::class.java.getDeclaredField("cardDialogInstance").apply { isAccessible = true }.get(holder) as AlertDialog? }
        // create() builds the dialog's window, so its WebView can be found.
        dialog.create()
        val web = all<WebView>(dialog.window!!.decorView).single()
        // The card page is passed through loadDataWithBaseURL and must contain the member number.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("M-100231"))
        // onPageFinished is called directly. After that, the dialog is expected to be showing.
        shadowOf(web).webViewClient.onPageFinished(web, null)
        assertTrue(dialog.isShowing)
    }

    /** J8: a tap on the bar while the entity's configuration is not loaded does not hold the screen, and once that wait ends the bar takes taps again. */
    @Test
    fun aTapOnTheBarBeforeTheConfigurationIsLoadedLeavesTheScreenFreeAndTheBarTappable() {
        val home = memberHome()
        val bar = home.findViewById<View>(R.id.textViewNameMembershipStatusBar).parent as View
        // Clearing the entity leaves the configuration not loaded, which is the state the tap is
        // tested in.
        EntityConfig.entityChanged(null)
        val start = System.currentTimeMillis()
        bar.performClick()
        // The click must return within a second, so it does not block waiting for configuration.
        assertTrue(System.currentTimeMillis() - start < 1000)
        // Polls until the bar is clickable again.
        await { bar.takeIf { it.isClickable } }
    }

    @Test
    fun theGroupsHotelsAreFilteredBySearchAndByCity() {
        ReplacementServer.locked {
            val group = ReplacementServer.find("entities", 2)!!
            val members = group.getAsJsonArray("entityMembers")
            // Two hotels in two cities are added to group entity 2's members. The Porto one is the
            // only hotel whose name contains "porto".
            members.add(com.google.gson.JsonParser.parseString("""{"appId": 18950, "entityId": 5, "entityName": "Hotel Aurora Porto", "city": "Porto"}"""))
            members.add(com.google.gson.JsonParser.parseString("""{"appId": 18951, "entityId": 6, "entityName": "Aurora Faro", "city": "Faro"}"""))
        }
        // Set before loadApp, so the group's application is the one loaded.
        com.zalletra.services.ConfigurationManager.applicationId = 18939
        loadApp()
        val activity = Robolectric.buildActivity(NewChooseGroupMemberActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val hotels = await { all<RecyclerView>(list).mapNotNull { it.adapter as? HotelsHorizontalAdapter }.firstOrNull() }
        // Three hotels are shown before filtering, the two added ones included.
        assertEquals(3, hotels.shown.size)
        // The search text is lowercase, yet "Hotel Aurora Porto" is expected to match.
        all<AppCompatEditText>(list).single().setText("porto")
        await { hotels.shown.takeIf { it.size == 1 } }
        assertEquals("Hotel Aurora Porto", hotels.shown.single().name)

        // A tap on a city row shows that city's hotels.
        (all<TextView>(list).single { it.text == "Faro" }.parent as View).performClick()
        // Tapping the Faro row leaves just the Faro hotel shown.
        await { hotels.shown.takeIf { it.size == 1 && it.single().name == "Aurora Faro" } }
    }
}
