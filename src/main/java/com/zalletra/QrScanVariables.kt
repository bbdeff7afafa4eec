/*
 * Shared app-wide map holding one PublishSubject under the Table_Number key.
 */
package com.zalletra

import io.reactivex.subjects.PublishSubject

class QrScanVariables {
    companion object {
        val items: Map<String, PublishSubject<String>> = mapOf("Table_Number" to PublishSubject.create())
    }
}
