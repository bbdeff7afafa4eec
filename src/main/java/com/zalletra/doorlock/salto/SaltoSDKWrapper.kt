/*
 * Wraps the shared key holder to report whether a mobile key can be used. Each status check logs
 * its result and pushes it to keyStatus. isMobileKeyReady turns that same check into a Single that
 * succeeds only on READY.
 */
package com.zalletra.doorlock.salto

import android.content.Context
import com.carlosefonseca.common.utils.Log
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class SaltoSDKWrapper(private val context: Context) {

  companion object {
    private val TAG = SaltoSDKWrapper::class.java.simpleName
  }

  enum class KeyStatus {
    NONE,
    TOO_SOON,
    READY,
    TOO_LATE
  }

  private val mobileKey = SaltoMobileKey.getInstance()
  /**
   * As a BehaviorSubject it replays the latest checked status to new subscribers, and it stays
   * empty until the first check runs.
   */
  val keyStatus = BehaviorSubject.create<KeyStatus>()

  fun isMobileKeyReady(): Single<Boolean> {
    val status = checkMobileKeyStatus()
    return when (status) {
      KeyStatus.READY -> Single.just(true)
      else -> Single.error(Exception("mobileKeyStatus is $status"))
    }
  }

  fun checkMobileKeyStatus(): KeyStatus {
    val status = checkMobileKeyStatusInternal()
    Log.r(TAG, "checkMobileKeyStatus: $status")
    keyStatus.onNext(status)
    return status
  }

  fun checkMobileKeyStatusInternal(): KeyStatus {
    return if (mobileKey.get() == null) {
      KeyStatus.NONE
    } else {
      KeyStatus.READY
    }
  }

  fun setMobileKey(key: String?) = mobileKey.set(key)

  fun getMobileKey() = mobileKey.get()

  fun clearMobileKey() = mobileKey.clear()
}
