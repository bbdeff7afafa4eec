package com.zalletra.weather

import com.zalletra.R
import com.zalletra.app.EntityConfig
import com.zalletra.guestuapi.DeviceApiClient
import io.reactivex.Maybe
import io.reactivex.Single
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import retrofit2.http.GET
import retrofit2.http.Path
import kotlin.math.roundToInt

/** The weather at the entity now: [main] temperature in °C and the [weather] condition. */
data class CurrentWeather(val main: Main, val weather: Weather) {
    data class Main(val temp: Double) {
        /**
         * Rounds after converting, e.g. 21.4 gives "21ºC", or 70.52 rounded to "71ºF".
         */
        fun getTemp(metric: Boolean): String = if (metric) "${temp.roundToInt()}ºC" else "${(temp * 9 / 5 + 32).roundToInt()}ºF"
    }

    /** [condition]: clear, clouds, rain or snow. */
    data class Weather(val condition: String?) {
        /**
         * Rain and snow share one icon; a null or any other condition gives null.
         */
        val newIcon: Int?
            get() = when (condition) {
                "clear" -> R.drawable.weather_clear
                "clouds" -> R.drawable.weather_clouds
                "rain", "snow" -> R.drawable.weather_rain
                else -> null
            }
    }
}

interface WeatherApi {
    @GET("entities/{entityId}/weather")
    fun current(@Path("entityId") entityId: Long): Single<CurrentWeather>
}

object WeatherHelper : KoinComponent {
    /** The loaded entity's current weather; empty when there is none or it can't be fetched. */
    fun currentWeather(): Maybe<CurrentWeather> = Maybe.defer {
        // Read at subscription, not at creation; with no entity nothing is requested.
        val entityId = EntityConfig.entityId ?: return@defer Maybe.empty<CurrentWeather>()
        // Any request error completes empty, the same as having no entity.
        get<DeviceApiClient>().createService(WeatherApi::class.java).current(entityId).toMaybe().onErrorComplete()
    }
}
