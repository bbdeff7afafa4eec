/*
 * Builds the group home once, in onCreate. Shortcuts come from the configured views, hotels from
 * the entity's members, and cities from grouping those hotels. All of them go to NewHomeAdapter as
 * an ordered list of sections. The activity exposes subjects that section views use:
 * locationPermissionOk, and chosenCity, which EntitiesByCityClickListener pushes into. The
 * companion's chooseMember sets the new member on BaseApp, then starts the full-sync screen.
 */
package com.zalletra.newGroupMembers

import android.content.Context
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.app.Router
import com.zalletra.app.t
import com.zalletra.common.LocationManager
import com.zalletra.common.ShortcutAdapter
import com.zalletra.common.ShortcutItem
import com.zalletra.home.v2.NewHomeAdapter
import com.zalletra.home.v2.NewHomeMenuSection
import com.zalletra.newGroupMembers.Objects.HotelItem
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.Entity
import com.zalletra.services.EntityRepository
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/** The group's home: its logo, shortcuts, hotels (searchable, with distance) and cities; a tap on a hotel chooses it. */
class NewChooseGroupMemberActivity : AppCompatActivity() {
    lateinit var shortcutsView: RecyclerView
    /**
     * Starts false and is set once in onCreate.
     */
    val locationPermissionOk: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /** The city whose hotels the hotel list shows (a tap on a city row). */
    val chosenCity: PublishSubject<String> = PublishSubject.create()
    /**
     * Read once in onCreate; null when no location is selected.
     */
    var myLocation: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_view)
        // A missing configuration gives no shortcuts, but a shortcut view without a shortcutName
        // makes the !! throw.
        val shortcuts = ConfigurationManager.getConfiguration()?.viewsWithShortcuts.orEmpty()
            .map { ShortcutItem(it.shortcutName!!, it.shortcutIcon, destination = Router.getSingleViewIntent(this, it)) }
        shortcutsView = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Observable.just gives the adapter a fixed list that never updates.
            adapter = ShortcutAdapter(this@NewChooseGroupMemberActivity, Observable.just(shortcuts))
        }
        myLocation = LocationManager.manager.getCurrentSelectedLocation()
        // True only when a current selected location exists.
        locationPermissionOk.onNext(myLocation != null)
        val entity = EntityRepository.getEntity()
        // A member without a name becomes an empty name; city and coordinates stay nullable.
        val hotels = entity?.entityMembers.orEmpty().map { HotelItem(it.appId, it.entityName.orEmpty(), it.city, it.latitude, it.longitude) }
        // groupBy keeps first-seen order and drops hotels with no city, passing each city's hotel
        // count. E.g. Lisbon, Porto, Lisbon, null gives Lisbon with 2 and Porto with 1.
        val cities = hotels.groupBy { it.city }.mapNotNull { (city, list) -> city?.let { com.zalletra.services.Location(it, list.size) } }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            // Section order is header, shortcuts, hotels, cities; listOfNotNull drops the
            // shortcuts section when takeIf found no shortcuts.
            adapter = NewHomeAdapter(this@NewChooseGroupMemberActivity, listOfNotNull(
                NewHomeMenuSection.HeaderGroupMembers(entity?.logoBC.orEmpty(), Color.WHITE),
                NewHomeMenuSection.ShortcutsGroupMembers().takeIf { shortcuts.isNotEmpty() },
                NewHomeMenuSection.Hotels(t("hotels"), hotels),
                NewHomeMenuSection.EntitiesByCity(cities)))
        }
    }

    companion object {
        /** The guest chose [member] of the loaded group: the app switches to the member's app, and the splash syncs it and opens its Home. */
        fun chooseMember(context: Context, member: Entity.Member) {
            // setNewMember runs before the sync screen is started.
            BaseApp.setNewMember(member)
            context.startActivity(Router.getFullSyncIntent(context))
        }

        /** As [chooseMember], for the member whose app is [appId]. */
        fun chooseMember(context: Context, appId: Int) =
            EntityRepository.getEntity()?.entityMembers?.firstOrNull { it.appId == appId }?.let { chooseMember(context, it) }
    }
}
