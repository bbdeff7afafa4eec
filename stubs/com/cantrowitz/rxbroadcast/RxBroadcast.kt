// Stand-in for com.cantrowitz:rxbroadcast (not served): the broadcasts matching a filter as an
// Observable, through a BroadcastReceiver registered while subscribed.
package com.cantrowitz.rxbroadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.reactivex.Observable

object RxBroadcast {
    @JvmStatic
    fun fromBroadcast(context: Context, filter: IntentFilter): Observable<Intent> = Observable.create { emitter ->
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                emitter.onNext(intent)
            }
        }
        context.registerReceiver(receiver, filter)
        emitter.setCancellable { context.unregisterReceiver(receiver) }
    }
}
