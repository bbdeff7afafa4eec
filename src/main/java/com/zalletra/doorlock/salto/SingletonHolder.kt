/*
 * Builds one `T` lazily on the first `getInstance` call and returns that same object afterwards.
 */
package com.zalletra.doorlock.salto

open class SingletonHolder<out T, in A>(private val constructor: () -> T) {

    @Volatile private var instance: T? = null

    fun getInstance(): T {
        val i = instance
        if (i != null) {
            return i
        }

        // The second check under the lock stops two threads that both saw null from each calling
        // the constructor.
        return synchronized(this) {
            val again = instance
            if (again != null) {
                again
            } else {
                instance = constructor.invoke()
                instance!!
            }
        }
    }
}
