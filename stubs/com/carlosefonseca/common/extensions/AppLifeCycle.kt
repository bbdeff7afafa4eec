// Stand-in for the app author's library com.carlosefonseca.common.extensions (not served): the
// app's foreground state, told by the activity callbacks that CFApp registers.
package com.carlosefonseca.common.extensions

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

enum class AppState { RESUMED, STOPPED }

object AppLifeCycle : Application.ActivityLifecycleCallbacks {
    private val subject = PublishSubject.create<AppState>()
    private var started = 0

    /** RESUMED whenever an activity of the app resumes, STOPPED when the last visible one stops. */
    val appStateObservable: Observable<AppState> = subject

    override fun onActivityResumed(activity: Activity) = subject.onNext(AppState.RESUMED)

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        started--
        if (started <= 0) {
            started = 0
            subject.onNext(AppState.STOPPED)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
