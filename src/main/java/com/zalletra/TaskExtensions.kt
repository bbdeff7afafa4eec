package com.zalletra

import bolts.Task
import bolts.TaskCompletionSource
import io.reactivex.Single

/**
 * A task that ends when this Single does: with no result on success, failed with its error.
 */
fun Single<*>.toVoidTask(): Task<Void> {
    val source = TaskCompletionSource<Void>()
    // A Throwable that is not an Exception is wrapped in RuntimeException, since a Task's error
    // must be an Exception.
    subscribe({ source.trySetResult(null) }, { source.trySetError(if (it is Exception) it else RuntimeException(it)) })
    return source.task
}
