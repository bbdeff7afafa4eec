package com.zalletra.newGroupMembers

import android.graphics.Color
import android.location.Location
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.R
import com.zalletra.app.t
import com.zalletra.common.LocationManager
import com.zalletra.home.v2.NewHomeAdapter
import com.zalletra.home.v2.NewHomeMenuSection
import com.zalletra.newGroupMembers.Objects.HotelItem
import com.zalletra.services.EntityRepository
import io.reactivex.subjects.BehaviorSubject

/** The group's home: its logo, shortcuts, hotels (searchable, with distance) and cities. */
class NewChooseGroupMemberActivity : AppCompatActivity() {
    lateinit var shortcutsView: RecyclerView
    val locationPermissionOk: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    var myLocation: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.recycler_view)
        shortcutsView = RecyclerView(this).apply { layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) }
        myLocation = LocationManager.manager.getCurrentSelectedLocation()
        locationPermissionOk.onNext(myLocation != null)
        val entity = EntityRepository.getEntity()
        val hotels = entity?.entityMembers.orEmpty().map { HotelItem(it.appId, it.entityName.orEmpty(), it.city, it.latitude, it.longitude) }
        val cities = hotels.groupBy { it.city }.mapNotNull { (city, list) -> city?.let { com.zalletra.services.Location(it, list.size) } }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = NewHomeAdapter(this@NewChooseGroupMemberActivity, listOf(
                NewHomeMenuSection.HeaderGroupMembers(entity?.logoBC.orEmpty(), Color.WHITE),
                NewHomeMenuSection.ShortcutsGroupMembers(),
                NewHomeMenuSection.Hotels(t("hotels"), hotels),
                NewHomeMenuSection.EntitiesByCity(cities)))
        }
    }
}
