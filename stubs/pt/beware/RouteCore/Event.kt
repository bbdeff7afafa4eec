// Stand-in for the app author's library class pt.beware.RouteCore.Event (not served): an event
// at a place.
package pt.beware.RouteCore

data class Event(val id: Int, val name: String?, val pointId: Int?)
