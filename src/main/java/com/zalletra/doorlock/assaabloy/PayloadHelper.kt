package com.zalletra.doorlock.assaabloy

/**
 * Checks on lock payloads; an empty payload never counts as unlocked.
 */
object PayloadHelper {
    object ByteArrayHelper {
        /** The reader's result code that tells the lock opened. */
        private const val UNLOCKED: Byte = 1

        /** A lock's status payload starts with the reader's result code. */
        fun didUnlock(payload: ByteArray): Boolean = payload.isNotEmpty() && payload[0] == UNLOCKED
    }
}
