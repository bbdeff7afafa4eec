// Stands in for the Kotlin Rx extensions of ObjectBox that the app imports from io.objectbox.rx
// (Query.observable, Query.observableOneByOne, BoxStore.observable): no served RxJava 2 artifact
// holds them. They sit on ObjectBox's own data observers.
package io.objectbox.rx

import io.objectbox.BoxStore
import io.objectbox.query.Query
import io.reactivex.Observable

/**
 * Emits the query's results on subscribe and again after every change to its box, until
 * disposed.
 */
fun <T> Query<T>.observable(): Observable<List<T>> = Observable.create { emitter ->
    val subscription = subscribe().observer { data -> if (!emitter.isDisposed) emitter.onNext(data) }
    emitter.setCancellable { subscription.cancel() }
}

/**
 * As [observable], one result at a time.
 */
fun <T> Query<T>.observableOneByOne(): Observable<T> = observable().flatMapIterable { it }

/**
 * Emits the entity class on subscribe and after every transaction that changes its box.
 */
fun <T> BoxStore.observable(entityClass: Class<T>): Observable<Class<T>> = Observable.create { emitter ->
    val subscription = subscribe(entityClass).observer { data -> if (!emitter.isDisposed) emitter.onNext(data) }
    emitter.setCancellable { subscription.cancel() }
}
