package com.zalletra.app

import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * A place in the app that a module can open (see [RouteResolver]).
 */
interface AppRoute

/**
 * The routes shared by the app and its modules.
 */
sealed class BasicRouting : AppRoute {
    /** Sync the contents again (the splash screen). */
    object Sync : BasicRouting() {
        /**
         * A readable name for logs such as "No resolver for BasicRouting.Sync".
         */
        override fun toString() = "BasicRouting.Sync"
    }

    object GuestAssistant : BasicRouting() {
        override fun toString() = "BasicRouting.GuestAssistant"
    }

    object GuestAssistantRequests : BasicRouting() {
        override fun toString() = "BasicRouting.GuestAssistantRequests"
    }

    object GuestAssistantNotifications : BasicRouting() {
        override fun toString() = "BasicRouting.GuestAssistantNotifications"
    }

    /** One guest request, by its server id. */
    data class GuestAssistantRequest(val requestId: Long) : BasicRouting()
}

/**
 * Builds the Intent of a route for a given context.
 */
class IntentBuilder(private val builder: (Context) -> Intent) {
    /**
     * Copies the template on every build, so a caller can change the result without changing the
     * template.
     */
    constructor(intent: Intent) : this({ _: Context -> Intent(intent) })

    fun build(context: Context): Intent = builder(context)
}

/**
 * A module's routes: the builder of each route it knows, null for the others.
 */
interface RouteResolver {
    fun get(route: AppRoute): IntentBuilder?
}

/**
 * Resolves routes with the resolvers that modules register.
 */
object AppRouteResolver : RouteResolver {
    private const val TAG = "AppRouteResolver"

    /** Sync: the app's launcher (the splash screen) on a cleared task, as Router's sync intents. */
    private object SyncRoute : RouteResolver {
        /**
         * Throws when the package has no launcher activity, rather than returning null.
         */
        override fun get(route: AppRoute): IntentBuilder? = if (route != BasicRouting.Sync) null else IntentBuilder { context ->
            val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: throw IllegalStateException("The app has no launcher")
            // CLEAR_TOP closes the screens above the splash. NEW_TASK lets it start from a context
            // that is not an activity.
            launcher.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    /**
     * SyncRoute always stays last, so a module's resolver for Sync wins over it.
     */
    private val resolvers = mutableListOf<RouteResolver>(SyncRoute)

    @Synchronized
    fun register(resolver: RouteResolver) {
        // Inserts before SyncRoute: [A, Sync] plus B gives [A, B, Sync]. Modules registered
        // earlier are asked first, and registering twice keeps the first place.
        if (resolver !in resolvers) resolvers.add(resolvers.size - 1, resolver)
    }

    @Synchronized
    fun unregister(resolver: RouteResolver) {
        resolvers.remove(resolver)
    }

    /** The builder of the first resolver that knows [route] (the app's own routes last). */
    @Synchronized
    override fun get(route: AppRoute): IntentBuilder? = resolvers.asSequence().mapNotNull { it.get(route) }.firstOrNull()

    /**
     * The Intent of [route]; throws when no module knows it.
     */
    fun asIntent(route: AppRoute, context: Context): Intent =
        get(route)?.build(context) ?: throw IllegalArgumentException("No resolver for $route")

    /**
     * An action that opens [route] from the context it is given; it does nothing (but log) when
     * no module knows the route.
     */
    fun asPendingContextRunnable(route: AppRoute): (Context) -> Unit = { context ->
        val builder = get(route)
        if (builder == null) Log.w(TAG, "No resolver for $route")
        else context.startActivity(builder.build(context))
    }
}
