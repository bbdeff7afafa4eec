/*
 * Click and long-click listeners for the home screen's header, footer and lists. Some taps do
 * nothing. The others open a screen through Router or AppRouteResolver, or push a value into a
 * subject of the hosting activity. GenericListLayoutClickListener uses the intent extension above
 * it: an ENTITY_INFO view opens EntityDetailActivity, and any other view opens the single-screen
 * intent built from it.
 */
package com.zalletra.home.v2

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.zalletra.app.AppRouteResolver
import com.zalletra.app.BasicRouting
import com.zalletra.app.Router
import com.zalletra.content.EntityDetailActivity
import com.zalletra.home.Holder
import com.zalletra.home.HomeMenuItem
import com.zalletra.newGroupMembers.NewChooseGroupMemberActivity
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.ViewType
import com.zalletra.services.Location

/** The screen of a home menu entry. */
fun HomeMenuItem.intent(context: android.content.Context): Intent =
    if (view.type == ViewType.ENTITY_INFO) Intent(context, EntityDetailActivity::class.java)
    else Router.getSingleScreenIntent(context, AppScreen.makeScreen(view))

/** The header's weather icon and time/temperature: nothing more to open. */
class WeatherImageClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {}
}

class TimeTempClickListener(val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {}
}

object ConciergeClickListener : View.OnClickListener {
    /**
     * Builds the pending runnable for the GuestAssistant route and runs it at once with the tapped
     * view's context.
     */
    override fun onClick(v: View) = AppRouteResolver.asPendingContextRunnable(BasicRouting.GuestAssistant).invoke(v.context)
}

object HeaderGroupMembersClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}

object HeaderLogoClickListener : View.OnClickListener {
    /**
     * Starts the entity screen from the tapped view's context.
     */
    override fun onClick(v: View) = Router.startEntity(v.context)
}

object HeaderLogoLongClickListener : View.OnLongClickListener {
    /**
     * Returning false leaves the long press unconsumed.
     */
    override fun onLongClick(v: View) = false
}

object FooterPoweredByClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}

object FooterSettingsClickListener : View.OnClickListener {
    /**
     * Starts the settings screen from the tapped view's context.
     */
    override fun onClick(v: View) = Router.startSettings(v.context)
}

class EntitiesByCityClickListener(val view: View, val location: Location) : View.OnClickListener {
    /**
     * The listener reads the stored view, not the tapped one. Its context must be a
     * NewChooseGroupMemberActivity, or the cast throws. The location's name goes to that
     * activity's chosenCity subject.
     */
    override fun onClick(v: View) = (view.context as NewChooseGroupMemberActivity).chosenCity.onNext(location.name)
}

class GenericListLayoutClickListener(val item: HomeMenuItem, val parent: ViewGroup, val holder: Holder) : View.OnClickListener {
    /**
     * Uses the item's intent extension, so an ENTITY_INFO item opens the entity detail screen.
     */
    override fun onClick(v: View) = v.context.startActivity(item.intent(v.context))
}
