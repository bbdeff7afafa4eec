/*
 * Pings the current server's API on the io scheduler in three forms: a Single that turns failure
 * into false, a bolts Task that fails, and a Completable that also alerts the user.
 */
package com.zalletra.util

import android.app.AlertDialog
import android.content.Context
import bolts.Task
import com.zalletra.app.NetworkObservable
import com.zalletra.app.Server
import com.zalletra.app.t
import com.zalletra.toVoidTask
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Whether the app's server answers. */
object NetworkUtils {

    /**
     * A completed ping gives true and any ping error gives false, so this Single does not fail on
     * ping errors.
     */
    @JvmStatic
    fun serverAccessibleSingle(): Single<Boolean> =
            NetworkObservable.ping(Server.current.api).subscribeOn(Schedulers.io()).toSingleDefault(true).onErrorReturnItem(false)

    /** Fails when the server doesn't answer. */
    @JvmStatic
    fun serverAccessible(): Task<Void> = NetworkObservable.ping(Server.current.api).subscribeOn(Schedulers.io()).toSingleDefault(true).toVoidTask()

    /** Fails, after telling the user, when the server doesn't answer. */
    @JvmStatic
    fun checkServerAccessibleWithUserAlertsCompletable(context: Context): Completable =
            NetworkObservable.ping(Server.current.api).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError {
                // observeOn comes before doOnError, so the dialog is built on the main thread; the
                // error still reaches the subscriber after the alert.
                AlertDialog.Builder(context).setMessage(t("No_internet_connection")).setPositiveButton(android.R.string.ok, null).show()
            }
}
