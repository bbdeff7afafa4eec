// Stand-in for the app author's library object com.carlosefonseca.common.utils.UnitUtils (not
// served): the unit system for distances (kept in the app's preferences; by default imperial in
// the US, Liberia and Myanmar, else metric) and distances written in it.
package com.carlosefonseca.common.utils

import com.carlosefonseca.common.CFApp
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale
import kotlin.math.roundToInt

object UnitUtils {
    enum class System { METRIC, IMPERIAL }

    private const val KEY = "UnitUtils.system"
    private const val METERS_PER_MILE = 1609.344
    private const val FEET_PER_METER = 3.28084

    private val subject: BehaviorSubject<System> by lazy { BehaviorSubject.createDefault(getSystem()) }

    /** The current system, then each change. */
    val currentUnitSystem: Observable<System> get() = subject

    @JvmStatic
    fun getSystem(): System = CFApp.appPreferences?.getString(KEY, null)?.let { System.valueOf(it) }
            ?: if (Locale.getDefault().country in listOf("US", "LR", "MM")) System.IMPERIAL else System.METRIC

    @JvmStatic
    fun setSystem(system: System) {
        CFApp.appPreferences?.edit()?.putString(KEY, system.name)?.apply()
        subject.onNext(system)
    }

    /** "850 m" / "1.2 km", or "500 ft" / "1.2 mi". */
    @JvmStatic
    fun stringForDistance(meters: Int): String = when (getSystem()) {
        System.METRIC ->
            if (meters < 1000) "$meters m" else String.format(Locale.getDefault(), "%.1f km", meters / 1000.0)
        System.IMPERIAL -> {
            val miles = meters / METERS_PER_MILE
            if (miles < 0.1) "${(meters * FEET_PER_METER).roundToInt()} ft" else String.format(Locale.getDefault(), "%.1f mi", miles)
        }
    }
}
