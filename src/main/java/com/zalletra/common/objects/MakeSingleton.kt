package com.zalletra.common.objects

// Creates the instance on first use (double-checked locking) and drops the creator afterwards.
open class MakeSingleton<T, in A>(creator: (A) -> T) {
    @Volatile private var instance: T? = null
    private var creator: ((A) -> T)? = creator

    fun getInstance(arg: A): T {
        // Volatile read lets callers skip the lock once the instance is published.
        val i = instance
        if (i != null) return i

        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                // Only the first call's argument is used; later arguments are ignored. Clearing
                // the creator lets it and its captures be collected.
                val created = creator!!(arg)
                instance = created
                creator = null
                created
            }
        }
    }
}
