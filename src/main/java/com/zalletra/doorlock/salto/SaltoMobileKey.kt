/*
 * Holds one parsed mobile key, reached through the companion's SingletonHolder; set parses and
 * stores it, clear drops it, and get returns it or null.
 */
package com.zalletra.doorlock.salto

import android.content.Context
import com.carlosefonseca.common.utils.Log
import com.saltosystems.justinmobile.sdk.exceptions.JustinException
import com.saltosystems.justinmobile.sdk.model.MobileKey

class SaltoMobileKey private constructor() {

  companion object : SingletonHolder<SaltoMobileKey, Context>(::SaltoMobileKey) {
    private val TAG = SaltoMobileKey::class.java.simpleName
  }

  private var mobileKey: MobileKey? = null

  fun set(key: String?) {
    try {
      mobileKey = MobileKey(key)
    } catch (e: JustinException) {
      Log.d(TAG, e.toString())
      e.printStackTrace()
    }
  }

  fun clear() {
    mobileKey = null
  }

  fun get(): MobileKey? {
    return mobileKey
  }
}
