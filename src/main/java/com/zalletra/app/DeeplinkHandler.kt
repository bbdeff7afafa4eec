/*
 * Activity that turns an incoming link into an entity switch. It stores the trimmed link, checks
 * the link setting and pulls a code out of the link. It then asks the API for tenant info, saves
 * the table number and passes the group or member application id to Pin. A missing code, a parse
 * error or an API error ends the process with status 1.
 */
package com.zalletra.app

import android.app.AlertDialog
import android.os.Bundle
import com.carlosefonseca.common.CFActivity
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.utils.Log
import com.zalletra.Pin
import com.zalletra.common.activities.ScannerViewActivity
import com.zalletra.common.objects.AppStorage
import com.zalletra.deeplink.DeeplinkHelper
import com.zalletra.deeplink.DeeplinkResponse
import com.zalletra.forms.FormFieldType
import com.zalletra.guestassistant.deeplink.ApiDeeplink
import com.zalletra.showLogAndTrace
import org.json.JSONObject
import org.koin.standalone.KoinComponent
import kotlin.system.exitProcess

class DeeplinkHandler : CFActivity(), KoinComponent {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val data: android.net.Uri? = this.intent.data
		if (data != null) {
			val deepLink = data.toString().trim().nullIfEmpty()
			if (deepLink != null) {
				// Stored before any check, so it stays set even when the app exits below.
				loadFromDeeplink = deepLink

				Log.d(TAG, "deepLink=$deepLink")

				// An invalid link setting stops the app: the process exits when the alert's button
				// is tapped.
				if (!DeeplinkHelper.isLinkSettingValid()) {
					val builder = AlertDialog.Builder(this)
					builder.setTitle("Error")
					builder.setMessage("Wrong setting for restaurant_deeplink. Make sure the format is correct for restaurant_deeplink.")
					builder.setIcon(android.R.drawable.ic_dialog_alert)
					builder.setPositiveButton("Ok") { _, _ -> finish(); exitProcess(1) }
					builder.create().apply { setCancelable(false) }.show()
					return
				}

				// The code stays null when the link is invalid, so an invalid link and a missing
				// code both lead to the exit below.
				var code: String? = null
				if (DeeplinkHelper.isLinkValid(deepLink)) {
					code = DeeplinkHelper.getCodeFromLink(deepLink)
				}

				Log.d(TAG, "code=${code}")

				if (code == null) {
					Log.d(TAG, "Code not found")
					finish()
					// exitProcess returns Nothing, so code is treated as non-null from here on.
					exitProcess(1)
				}


				ApiDeeplink().getInfoFromCode(code).subscribe(
						{ apiDeeplinkResponse: DeeplinkResponse? ->
							try {

								// A null response makes !! throw, and the outer catch turns that
								// into an exit; a missing id becomes 0.
								val memberApplicationId = apiDeeplinkResponse!!.tenant.entity.applicationId ?: 0
								val memberEntityId = apiDeeplinkResponse.tenant.entity.id ?: 0

								var groupApplicationId = 0
								// Any exception while reading the chain is swallowed and leaves 0,
								// which the branch below reads as "not in a group".
								try {
									groupApplicationId = apiDeeplinkResponse.tenant.chain.entity?.applicationId ?: 0
								} catch (e: Exception) {
									// no chain: the entity is not part of a group
								}

								// JSONObject.get throws when "table" is absent, which ends the
								// process; a payload of {"table":12} gives "12".
								val tableNumber = JSONObject(apiDeeplinkResponse.payload).get("table").toString()


								val store = AppStorage.getInstance(CFApp.storedContext)
								store.load()


								Log.d(TAG, "memberApplicationId=$memberApplicationId")
								Log.d(TAG, "memberEntityId=$memberEntityId")
								Log.d(TAG, "groupApplicationId=$groupApplicationId")
								Log.d(TAG, "tableNumber=$tableNumber")

								store.set(FormFieldType.TABLE_NUMBER::class.java.simpleName, tableNumber, memberEntityId)

								// For member app 42 in group app 7, 42 is saved under
								// "deeplinkChosenEntity" and the switch goes to 7; with no group,
								// the switch goes to 42.
								if (groupApplicationId > 0) {
									Log.d(TAG, "It is a group member")
									Log.d(TAG, "changeEntityWithAppId($groupApplicationId,this)")
									store.set("deeplinkChosenEntity", memberApplicationId)
									Pin.changeEntityWithAppId(groupApplicationId, this@DeeplinkHandler)
								} else {
									Log.d(TAG, "It is a individual member")
									Log.d(TAG, "changeEntityWithAppId($memberApplicationId,this)")
									Pin.changeEntityWithAppId(memberApplicationId, this)
								}
							} catch (e: Exception) {
								showLogAndTrace(TAG, e)
								finish()
								exitProcess(1)
							}
						},
						{
							// Errors from the API call are logged and end the process the same way
							// as parse errors do.
							showLogAndTrace(TAG, it)
							finish()
							exitProcess(1)
						}
				)

			}
		}
	}

	companion object {
		val TAG: String = ScannerViewActivity::class.java.simpleName
		/**
		 * The last non-empty incoming link, kept in the companion for other code to read.
		 */
		var loadFromDeeplink: String? = null
	}
}
