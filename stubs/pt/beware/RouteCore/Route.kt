// Stand-in for the app author's library class pt.beware.RouteCore.Route (not served): a route (a
// collection of places) of an app section.
package pt.beware.RouteCore

data class Route(val id: Int?, val name: String?, val appSectionCode: AppSectionCode?) {
    enum class AppSectionCode { LOCAL_EXPERT }
}
