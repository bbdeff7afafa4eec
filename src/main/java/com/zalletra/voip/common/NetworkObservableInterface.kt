/*
 * Contract for reactive network status sources: a Wi-Fi check against an optional list of strings,
 * plus two boolean streams.
 */
package com.zalletra.voip.common

import com.zalletra.app.ConnectedToRequiredWiFi

import io.reactivex.Flowable
import io.reactivex.Observable

interface NetworkObservableInterface {
	fun isConnectedToWifi(wifis: List<String>?): Observable<ConnectedToRequiredWiFi>
	val internetConnectionObservable: Flowable<Boolean>
	val modernHasValidNet: Observable<Boolean>
}
