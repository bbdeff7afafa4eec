/*
 * Builds an observable source for one request id, whose values are that request paired with its
 * notes. The subscribe method starts two independent pipelines. The first watches the local
 * request and notes boxes and hands results to the emitter on the main thread. The second reads
 * the request's serverId once, then calls fetchFullRequest followed by fetchNotes whenever the
 * connectivity stream, passed through FlatMapWhenTrue, emits. Both subscriptions share one
 * CompositeDisposable, so disposing the outer subscriber stops both.
 */
package com.zalletra.guestassistant.requests

import com.carlosefonseca.common.extensions.canLog
import com.zalletra.app.AppObservables
import io.objectbox.rx.observable
import io.objectbox.rx.observableOneByOne
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign

internal class ObserveRequestAndNotes(
        private val repository: RequestsRepositoryV2,
        private val requestId: Long) : ObservableOnSubscribe<Pair<Request, List<Note>>> {

    override fun subscribe(emitter: ObservableEmitter<Pair<Request, List<Note>>>) {
        // Gathers both inner subscriptions so they can be disposed together.
        val disposable = CompositeDisposable()
        repository.requestsBox
            .query()
            .equal(Request_.id, requestId)
            .build()
            .observableOneByOne()
            .let {
                // combineLatest waits until both the request query and the notes query have
                // emitted. After that it re-pairs the latest value of each whenever either one
                // changes.
                Observables.combineLatest(
                    it,
                    repository.notesBox.query()
                        .equal(Note_.requestId, requestId)
                        .build()
                        .observable()
                )
            }
            .let { if (canLog) it.doOnEach(DebugLogOnEach(RequestsRepositoryV2.TAG, "observeRequestAndNotes, observe boxes")) else it }
            .let { if (canLog) it.doOnDispose(DebugLogOnDispose(RequestsRepositoryV2.TAG, "observeRequestAndNotes, observe boxes")) else it }
            .let { if (canLog) it.doOnSubscribe(DebugLogOnSubscribe(RequestsRepositoryV2.TAG, "observeRequestAndNotes, observe boxes")) else it }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(DoOnNextUI(emitter))
            .subscribe(ObserveBoxesOnNext, ObserveBoxesOnError(emitter))
            .let {
                // Adding this subscription to the composite lets the emitter's disposal stop the
                // box observation.
                disposable += it
            }

        // Takes only the first request emission, so later local changes to the request do not
        // restart the refresh chain.
        repository.requestsBox
            .query()
            .equal(Request_.id, requestId)
            .build()
            .observableOneByOne()
            .firstOrError()
            .filter(FilterFirstRequest)
            .map(MapFirstRequest)
            .flatMapCompletable { serverId ->
                AppObservables.system.internetConnected
                    .switchMap(FlatMapWhenTrue)
                    .switchMapCompletable {
                        // fetchNotes starts only after fetchFullRequest completes. Errors are
                        // logged and turned into completion, so one failed refresh does not end
                        // the connectivity subscription. switchMapCompletable drops a refresh that
                        // is still running when connectivity emits again.
                        repository.fetchFullRequest(serverId)
                            .andThen(repository.fetchNotes(serverId))
                            .doOnError(OnErrorLogAndComplete(RequestsRepositoryV2.TAG, "observeRequestAndNotes, auto refresh"))
                            .onErrorComplete()
                    }
            }
            .subscribe(ObserveRequestComplete, ObserveRequestOnError(emitter))
            .let {
                disposable += it
            }

        // Registering the composite with the emitter ties disposal of both pipelines to the outer
        // subscriber.
        emitter.setDisposable(disposable)

    }
}
