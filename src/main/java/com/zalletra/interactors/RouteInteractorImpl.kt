/*
 * Logs the requested app section codes under the class-name tag, then hands the sync straight to
 * the shared RouteCore instance and returns its task unchanged.
 */
package com.zalletra.interactors

import bolts.Task
import com.carlosefonseca.common.utils.Log
import pt.beware.RouteCore.Route
import pt.beware.RouteCore.RouteCore

class RouteInteractorImpl : RouteInteractor {

    companion object {
        private val TAG = RouteInteractorImpl::class.java.simpleName
    }

    override fun syncRoutes(appSectionCodeList: List<Route.AppSectionCode>, force: Boolean): Task<Void> {
        Log.d(TAG, "Sync routes")
        Log.d(TAG, "Route sync for: $appSectionCodeList")
        return RouteCore.getCore().syncRoutes(appSectionCodeList, force)
    }
}
