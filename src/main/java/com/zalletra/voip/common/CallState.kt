/*
 * Models the VoIP call lifecycle as a sealed hierarchy of immutable states, each holding the
 * VoipInterface it belongs to so that actions such as dial, answer, reject, disconnect and
 * sendDigits go to that sdk together with the state's call. Small capability interfaces group the
 * states by what they allow, so callers can test a state with `is` against Disconnectable,
 * Connected or Disconnected instead of listing every subtype. InState and OutState work out the
 * displayed number from an optional call. OutConnecting is the only state with its own control
 * flow: it watches sdk.state and puts off its disconnect until an OutConnected state arrives.
 */
package com.zalletra.voip.common

import com.carlosefonseca.common.extensions.CFDuration
import com.carlosefonseca.common.extensions.canLog
import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.CompositeException
import java.util.Calendar
import java.util.concurrent.TimeoutException

sealed class CallState(override val sdk: VoipInterface) : HasSDK {

	/**
	 * Built from the runtime class, so each subclass logs under its own simple name, for example
	 * "OutConnecting".
	 */
	protected val TAG: String by lazy { this::class.java.simpleName }

	override fun toString(): String = this::class.java.simpleName

	interface HasOtherNumber {
		val otherNumber: String
		val otherIsReception: Boolean
		/**
		 * Implementers only supply the number and the reception flag, and the display string is
		 * then worked out from both of them.
		 */
		fun getOtherNumberOrReception(): String = formatNumberForDisplay(otherNumber, otherIsReception)
	}

	interface HasCall {
		val call: GenericCall
	}

	interface Disconnectable : HasOtherNumber, HasCall {
		fun disconnect()
	}

	interface InDisconnectable : Disconnectable, HasSDK {
		/**
		 * Incoming and outgoing calls are torn down through different sdk methods, and each state
		 * picks the direction through the interface it mixes in.
		 */
		override fun disconnect() = sdk.disconnectIncomingCall(call)
	}

	interface OutDisconnectable : Disconnectable, HasSDK {
		override fun disconnect() = sdk.disconnectOutgoingCall(call)
	}

	interface Disconnected : HasOtherNumber
	interface DisconnectedError : HasOtherNumber {
		val error: Throwable
	}

	interface Connected : HasOtherNumber, HasCall {
		fun sendDigits(digits: String)
	}

	interface InState : HasOtherNumber {
		val call: GenericCall?
		override val otherNumber get() = call?.otherNumberFormatted ?: ""
		override val otherIsReception get() = false
	}

	interface OutState : HasOtherNumber {
		val call: GenericCall?
		override val otherNumber get() = call?.otherNumberFormatted ?: ""
		override val otherIsReception get() = false
	}

	/**
	 * A non-blank [description] is appended to [toString].
	 */
	data class Disabled(override val sdk: VoipInterface, val description: String? = null) : CallState(sdk) {
		/**
		 * For example, a description of "offline" gives "Disabled[offline]", while null or "  "
		 * gives plain "Disabled".
		 */
		override fun toString(): String = super.toString() + (description?.takeIf(String::isNotBlank)?.let { "[$description]" } ?: "")
	}

	data class Registration(override val sdk: VoipInterface, val config: VoipConfig.Enabled) : CallState(sdk) {
		override fun toString() = "Performing Server Registration..."
	}

	data class RegistrationError(override val sdk: VoipInterface, val config: VoipConfig.Enabled, val error: Throwable)
		: CallState(sdk) {
		override fun toString(): String {
			return "RegistrationError[config:$config, error:$error]"
		}
	}

	data class Error(override val sdk: VoipInterface, val error: Throwable) : CallState(sdk) {
		override fun toString(): String = "Error(sdk=$sdk, error=$error)"
	}

	data class Idle(override val sdk: VoipInterface) : CallState(sdk) {
		fun dial(call: ContactNumber) = sdk.dial(call)

		override fun toString(): String {
			val registeredUser = sdk.getRegisteredUser()
			// When getRegisteredUser returns null, the sdk's class name goes inside the brackets
			// instead of a user.
			val name = registeredUser?.let { "[$it]" } ?: sdk::class.java.simpleName.let { "[$it]" }
			return "Idle$name"
		}
	}

	data class IdleNoTimeLeft(override val sdk: VoipInterface) : CallState(sdk) {
		override fun toString(): String = "IdleNoTimeLeft"
	}

	data class IdleNoInternet(override val sdk: VoipInterface) : CallState(sdk) {
		override fun toString(): String = "NoInternet"
	}

	data class WiFiRequired(override val sdk: VoipInterface) : CallState(sdk) {
		override fun toString(): String = "WiFiRequired"
	}

	data class DisabledByUser(override val sdk: VoipInterface) : CallState(sdk) {
		override fun toString(): String = "DisabledByUser"
	}

	data class InRinging(override val sdk: VoipInterface,
	                     override val call: GenericCall
	) : CallState(sdk), InState, InDisconnectable {
		/**
		 * Answer and reject are offered only while ringing; the connecting and connected states
		 * allow only disconnect.
		 */
		fun answer() = sdk.answer(call)
		fun reject() = sdk.reject(call)
		override fun toString(): String = "Incoming Call from $otherNumber - Ringing"
	}

	data class InConnecting(override val sdk: VoipInterface,
	                        override val call: GenericCall
	) : CallState(sdk), InState, InDisconnectable {
		override fun toString(): String = "Incoming Call from $otherNumber - Connecting..."
	}

	data class InConnected(override val sdk: VoipInterface,
	                       override val call: GenericCall
	) : CallState(sdk), InState, InDisconnectable, Connected {
		/**
		 * Digits can be sent only from Connected states, so callers must check for Connected
		 * before calling this.
		 */
		override fun sendDigits(digits: String) {
			sdk.sendDigits(call, digits)
		}

		override fun toString(): String = "Incoming Call from $otherNumber - Connected"
	}

	data class InRejected(override val sdk: VoipInterface,
	                      override val call: GenericCall
	) : CallState(sdk), InState, Disconnected {
		override fun toString(): String = "Incoming Call from $otherNumber - Rejected"
	}

	data class InMissed(override val sdk: VoipInterface,
	                    override val call: GenericCall
	) : CallState(sdk), InState, Disconnected {
		override fun toString(): String = "Incoming Call from $otherNumber - Missed"
	}

	/**
	 * The call may be null, so this state can be emitted without a call; otherNumber is then
	 * empty.
	 */
	data class InDisconnected(override val sdk: VoipInterface,
	                          override val call: GenericCall?
	) : CallState(sdk), InState, Disconnected {
		override fun toString(): String = "Incoming Call from $otherNumber - Disconnected"
	}

	data class InDisconnectedError(override val sdk: VoipInterface,
	                               override val call: GenericCall,
	                               override val error: Throwable
	) : CallState(sdk), InState, DisconnectedError {
		/**
		 * If the error has no message, "null" is printed.
		 */
		override fun toString(): String = "Incoming Call from $otherNumber - Disconnected with error: ${error.message}"
	}

	data class OutConnecting(override val sdk: VoipInterface,
	                         override val call: GenericCall
	) : CallState(sdk), OutState, OutDisconnectable {
		/**
		 * Rather than tearing the call down at once, this waits up to 30 seconds for the first
		 * OutConnected from sdk.state and disconnects that state on the main thread. On a timeout,
		 * a stream error, or an exception thrown by that disconnect, doOnError falls back to
		 * sdk.disconnectOutgoingCall with this state's call.
		 */
		override fun disconnect() {
			val tag = TAG
			val msg = "Disconnect GenericCall that is connecting."
			val duration = CFDuration(30, Calendar.SECOND)
			Log.i(tag, "Waiting GenericCall to connect so it can be safely disconnected.")
			// Because timeout comes after doOnSuccess, the disconnect only runs if OutConnected
			// arrives within the limit; otherwise the TimeoutException goes on to the fallback.
			sdk.state
					.mapNotNull { it as? CallState.OutConnected }
					.firstOrError()
					.observeOn(AndroidSchedulers.mainThread())
					.doOnSuccess { it.disconnect() }
					.timeout(duration.value.toLong(), duration.asTimeUnit)
					.onErrorResumeNext {
						Single.error(it.let {
							// Replaces the generic "The source" wording of the timeout message
							// with the name of this stream, so the log shows which wait expired;
							// other errors pass through unchanged.
							if (it is TimeoutException) TimeoutException(it.message!!.replaceFirst("The source", "$tag.OutConnecting.disconnect.sdk.state")) else it
						})
					}
					.observeOn(AndroidSchedulers.mainThread())
					.doOnError { sdk.disconnectOutgoingCall(call) }
					.let { rx -> if (canLog) rx.doOnSubscribe { Log.v(tag, "$msg [Subscribe]" + (if (CodeUtils.isMainThread()) " [MainThread]" else "")) } else rx }
					.let { rx -> if (canLog) rx.doOnDispose { Log.v(tag, "$msg [Disposed]") } else rx }
					.subscribe({
						           Log.d(tag, "$msg [Success: $it]")
					           }, {
						           // A CompositeException shows up when the fallback disconnect in
						           // doOnError throws too, so each wrapped cause is logged on its
						           // own line with its stack trace.
						           if (it is CompositeException) {
							           Log.w(tag, "$msg: error: ${it.message}")
							           it.exceptions.forEach {
								           Log.w(tag, "  \\--> $msg: error ${it.message}", it)
							           }
						           } else {
							           Log.w(tag, "$msg: error: $it", it)
						           }
					           })
		}

		override fun toString(): String = "Outgoing Call to $otherNumber - Connecting..."
	}

	data class OutRinging(override val sdk: VoipInterface,
	                      override val call: GenericCall
	) : CallState(sdk), OutState, OutDisconnectable {
		override fun toString(): String = "Outgoing Call to $otherNumber - Ringing..."
	}

	data class OutConnected(override val sdk: VoipInterface,
	                        override val call: GenericCall
	) : CallState(sdk), OutState, OutDisconnectable, Connected {
		override fun sendDigits(digits: String) {
			sdk.sendDigits(call, digits)
		}

		override fun toString(): String = "Outgoing Call to $otherNumber - Connected"
	}

	data class OutDisconnected(override val sdk: VoipInterface,
	                           override val call: GenericCall?
	) : CallState(sdk), OutState, Disconnected {
		override fun toString(): String = "Outgoing Call to $otherNumber - Disconnected"
	}

	data class OutDisconnectedError(override val sdk: VoipInterface,
	                                override val call: GenericCall,
	                                override val error: Throwable
	) : CallState(sdk), OutState, DisconnectedError {
		override fun toString(): String = "Outgoing Call to $otherNumber - Disconnected with error: ${error.message}"
	}

}
