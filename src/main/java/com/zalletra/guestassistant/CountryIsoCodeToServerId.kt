package com.zalletra.guestassistant

import android.icu.util.Region
import io.swagger.client.model.CountryDTO

/**
 * The server knows countries by their ISO 3166 numeric code.
 */
class CountryIsoCodeToServerId {
    /**
     * The country of an ISO 3166 alpha-2 code ("PT"), or null for a code that names no country.
     */
    fun countryDTO(isoCode: String): CountryDTO? =
            runCatching { Region.getInstance(isoCode.trim().uppercase()) }.getOrNull()
                    ?.takeIf { it.type == Region.RegionType.TERRITORY && it.numericCode > 0 }
                    ?.let { CountryDTO().id(it.numericCode).isoCode(it.toString()) }
}
