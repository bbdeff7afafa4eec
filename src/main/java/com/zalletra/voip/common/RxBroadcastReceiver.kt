/*
 * Wraps a broadcast receiver in a Flowable: each subscription registers its own receiver with the
 * filter, emits every matching broadcast together with its context, and unregisters the receiver
 * when cancelled.
 */
package com.zalletra.voip.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

class RxBroadcastReceiver {

	companion object {
		fun fromBroadcast(context: Context, filter: IntentFilter): Flowable<IntentWithContext> {
			// BUFFER queues undelivered intents without bound when the subscriber is slower than
			// the broadcasts arrive.
			return Flowable.create<IntentWithContext>({ emitter: FlowableEmitter<IntentWithContext> ->

				val receiver: BroadcastReceiver = object : BroadcastReceiver() {
					override fun onReceive(context: Context, intent: Intent) {
						// Emits only intents whose action is listed in the filter.
						if (filter.hasAction(intent.action)) {
							emitter.onNext(IntentWithContext(context, intent))
						}
					}
				}

				context.registerReceiver(receiver, filter)

				emitter.setCancellable { context.unregisterReceiver(receiver) }
			}, BackpressureStrategy.BUFFER)

		}
	}

	class IntentWithContext(val context: Context, val intent: Intent)
}
