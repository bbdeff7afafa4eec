/*
 * Models network status as a sealed hierarchy: either Unavailable or an update that exposes
 * transport and capability flags through the shared NetworkUpdate interface. OldNetworkUpdate
 * stores its seven flags directly, while ModernNetworkUpdate derives each flag on every read from
 * the wrapped NetworkCapabilities. Both update types print as a comma-separated list of only the
 * flags that are true, so an update with no true flag prints as an empty string.
 */
package com.zalletra.voip.common

import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

import androidx.annotation.RequiresApi

/**
 * The whole hierarchy is limited to API level 24 and above, so referencing it from code that may
 * run on older levels is flagged by lint.
 */
@RequiresApi(Build.VERSION_CODES.N)
sealed class NetworkState {
	interface NetworkUpdate {
		val transportCellular: Boolean
		val transportWifi: Boolean
		val hasInternet: Boolean
		val isValidated: Boolean
		val hasCaptivePortal: Boolean
		val isNotMetered: Boolean
		val isNotVpn: Boolean
	}

	data class OldNetworkUpdate(override val transportCellular: Boolean,
	                            override val transportWifi: Boolean,
	                            override val hasInternet: Boolean,
	                            override val isValidated: Boolean,
	                            override val hasCaptivePortal: Boolean,
	                            override val isNotMetered: Boolean,
	                            override val isNotVpn: Boolean) : NetworkState(), NetworkUpdate {
		override fun toString() = listOfNotNull(
				"Cellular".takeIf { transportCellular },
				"Wifi".takeIf { transportWifi },
				"Internet".takeIf { hasInternet },
				"Validated".takeIf { isValidated },
				"CaptivePortal".takeIf { hasCaptivePortal },
				"NotMetered".takeIf { isNotMetered },
				"NotVPN".takeIf { isNotVpn }
		).joinToString()
	}

	/**
	 * Singleton with no flags; it does not implement NetworkUpdate, so callers must check the type
	 * before reading any flag.
	 */
	object Unavailable : NetworkState() {
		override fun toString() = "Unavailable"
	}

	/**
	 * Flags are getters rather than stored values, so they always reflect the wrapped
	 * capabilities; equality compares only the network and the capabilities object.
	 */
	data class ModernNetworkUpdate(val network: Network, val networkCapabilities: NetworkCapabilities) : NetworkState(),
			NetworkUpdate {
		override val transportCellular get() = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
		override val transportWifi get() = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
		override val hasInternet get() = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
		override val isValidated get() = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
		override val hasCaptivePortal get() = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
		override val isNotMetered get() = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
		override val isNotVpn get() = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
		/**
		 * Congestion and suspension capabilities are read only from API 28; below that both report
		 * false, so toString omits them instead of marking them unknown.
		 */
		val isNotCongested
			get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED)
			else false
		val isNotSuspended
			get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)
			else false

		override fun toString() = listOfNotNull(
				"Cellular".takeIf { transportCellular },
				"Wifi".takeIf { transportWifi },
				"Internet".takeIf { hasInternet },
				"Validated".takeIf { isValidated },
				"CaptivePortal".takeIf { hasCaptivePortal },
				"NotMetered".takeIf { isNotMetered },
				"NotVPN".takeIf { isNotVpn },
				"NotCongested".takeIf { isNotCongested },
				"NotSuspended".takeIf { isNotSuspended }
		).joinToString()
	}
}
