/*
 * Kind of a ContactNumber; deserialize matches this by its exact name.
 */
package com.zalletra.voip.common

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class ContactType : Parcelable {
    ZalleTraPhone,
    External,
    Internal
}
