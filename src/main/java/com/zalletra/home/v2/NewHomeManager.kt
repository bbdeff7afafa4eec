/*
 * Builds the home screen as a vertical RecyclerView. setup sets the layout and stores the
 * configured list in HomeList.verticalList, so it must run before setupAdapter, which later
 * assigns the adapter to that same list. setupAdapter turns the menu items and loaded
 * configuration into an ordered list of sections: header, entity menu, optional membership bar,
 * shortcuts, ads, menu groups and footer. It logs that list, then installs a NewHomeAdapter on the
 * UI thread. While building, it also sets the shared companion flag increaseEntityLogo.
 */
package com.zalletra.home.v2

import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.carlosefonseca.common.extensions.splitWhen
import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.ImageUtils
import com.carlosefonseca.common.utils.Log
import com.zalletra.R
import com.zalletra.app.BaseApp
import com.zalletra.app.EntityConfig
import com.zalletra.common.PreCachingLinearLayoutManager
import com.zalletra.guest.GuestHelper
import com.zalletra.home.HomeActivity
import com.zalletra.home.HomeMenuItem
import com.zalletra.home.HomeMenuItemBuilder

import kotlin.math.roundToInt

import org.koin.standalone.KoinComponent

import pt.beware.common.Localization

class NewHomeManager(val activity: HomeActivity, private val useSections: Boolean) : KoinComponent {

    companion object {
        private val TAG = NewHomeManager::class.java.simpleName

        /**
         * Global state written by setupAdapter: true when the first menu group has no header text,
         * false when it has one, and left unchanged when there are no items.
         */
        var increaseEntityLogo = false
    }

    fun setup() {
        activity.setContentView(R.layout.recycler_view)
        HomeList.verticalList = activity.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = PreCachingLinearLayoutManager(activity)
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
            // Scroll bar thickness is 2 density-independent pixels turned into pixels, so at
            // density 2.625 it is 5.25, rounded to 5.
            scrollBarSize = (2 * ImageUtils.getDensity()).roundToInt()
            itemAnimator = DefaultItemAnimator()
        }
    }

    /**
     * Builds the menu items from the loaded configuration with HomeMenuItemBuilder, then delegates
     * to the overload that takes an item list.
     */
    fun setupAdapter(data: EntityConfig.Status.Loaded, membershipBarSection: NewHomeMenuSection.MembershipStatusBar? = null) {
        val items = HomeMenuItemBuilder(activity, data.config).get()
        setupAdapter(items, data, membershipBarSection)
    }

    fun setupAdapter(items: List<HomeMenuItem>, data: EntityConfig.Status.Loaded, membershipBarSection: NewHomeMenuSection.MembershipStatusBar? = null) {
        val config = data.config
        val entity = data.entity
        val sections = mutableListOf<NewHomeMenuSection>().apply {
            // region ------------ HEADER ------------

            // 1. Add header: app logo on white if there is one, otherwise the configuration logo on the nav bar colors
            add(data.settings.appConfig.logo?.url?.let { logoUrl -> NewHomeMenuSection.Header(logoUrl, Color.WHITE, BaseApp.theme().colorOverWhite(), entity.canShowMeteo()) }
                    ?: NewHomeMenuSection.Header(config.logoBC, BaseApp.theme().navBarBackgroundColor, BaseApp.theme().navBarTextColor, entity.canShowMeteo()))

            // 2. Divide the menu items in groups separated by headers
            val sectionedItems = items.splitWhen { it.headerText != null }

            // Holds every group after the first, which is the entity menu; these groups become the
            // generic menu sections further down.
            val remainingItems: List<List<HomeMenuItem>>
            if (sectionedItems.isNotEmpty()) {
                // The first group is the entity menu
                val entityMenu = sectionedItems[0]
                // The first item of the first group decides the entity section: its header text
                // becomes the title, and without one the title is empty and increaseEntityLogo is
                // set.
                val h = entityMenu[0].headerText
                if (h != null) {
                    increaseEntityLogo = false
                    add(NewHomeMenuSection.Entity(h, entityMenu))
                    remainingItems = sectionedItems.drop(1)
                } else {
                    increaseEntityLogo = true
                    add(NewHomeMenuSection.Entity("", sectionedItems[0]))
                    remainingItems = sectionedItems.drop(1)
                }
            } else {
                remainingItems = emptyList()
            }
            // The membership bar goes in only when the caller passes one, right after the entity
            // menu.
            membershipBarSection?.let { add(it) }
            // Add shortcuts
            add(NewHomeMenuSection.Shortcuts())
            // Add small ad below shortcuts
            if (GuestHelper.get().hasAds()) add(NewHomeMenuSection.SmallAd())

            // endregion

            // region ------------ SUBITEMS ------------

            // 3. Add menus
            addAll(if (this@NewHomeManager.useSections) {
                // Section mode gives one Generic section per group, titled by the group's first
                // item's header text, or by an empty string when it has none.
                remainingItems.map { menuGroup ->
                    NewHomeMenuSection.Generic(menuGroup.first().headerText ?: "", menuGroup)
                }
            } else {
                // List mode gives one GenericListLayout per item, and only the first item of each
                // group carries the header. For a group of three items headed "Food", that yields
                // ("Food", a), (null, b), (null, c).
                remainingItems.flatMap { menuGroup ->
                    menuGroup.mapIndexed { position, items -> NewHomeMenuSection.GenericListLayout(if (position == 0) menuGroup.first().headerText else null, items) }
                }
            })

            // endregion

            // Add medium ad after the menus
            if (GuestHelper.get().hasAds() && remainingItems.size >= 2) add(NewHomeMenuSection.MediumAd())

            // region ------------ FOOTER ------------

            // Add footer
            add(NewHomeMenuSection.Footer(config.canChangeMember(),
                    Localization.ttf(entity.memberChangeLabel, "Label_wdaa_home_change_member", "CHANGE PARTNER"),
                    useSections, entity.hasBrand(), data.assignment))

            // endregion
        }

        // The separator lines frame the joined section list so one build reads as a single block
        // in the log.
        Log.i(TAG, "------------------------------")
        Log.i(TAG, sections.joinToString("\n"))
        Log.i(TAG, "------------------------------")

        // The adapter is set on the UI thread, so setupAdapter may be called from another thread,
        // but HomeList.verticalList must already have been set by setup.
        CodeUtils.runOnUIThread { HomeList.verticalList.adapter = NewHomeAdapter(activity, sections) }
    }

}
