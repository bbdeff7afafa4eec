// Stand-in for the app author's library com.carlosefonseca.common.extensions (not served): an
// Intent property kept as a Parcelable extra under the property's name.
package com.carlosefonseca.common.extensions

import android.content.Intent
import android.os.Parcelable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class ParcelableExtra<T : Parcelable> : ReadWriteProperty<Intent, T?> {
    @Suppress("DEPRECATION")
    override fun getValue(thisRef: Intent, property: KProperty<*>): T? = thisRef.getParcelableExtra(property.name)

    override fun setValue(thisRef: Intent, property: KProperty<*>, value: T?) {
        if (value == null) thisRef.removeExtra(property.name) else thisRef.putExtra(property.name, value)
    }
}
