package com.zalletra.interactors

import bolts.Task
import pt.beware.RouteCore.Route

/**
 * Syncs the routes (contents) of the given app sections.
 */
interface RouteInteractor {
    /**
     * The Task has no result. A failure shows as a faulted Task.
     */
    fun syncRoutes(appSectionCodeList: List<Route.AppSectionCode>, force: Boolean): Task<Void>
}
