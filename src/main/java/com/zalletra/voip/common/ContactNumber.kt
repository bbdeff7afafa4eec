/*
 * Holds one phone number with its type, raw and display forms and an optional tag, and can be
 * parcelled between Android components. serialize writes the fields as pipe-separated "key:value"
 * pairs and deserialize reads that form back. A string with no pipe is passed to the caller's
 * factories instead: one starting with "PBX:" goes to InternalContact, and any other string goes
 * to ExternalContact.
 */
package com.zalletra.voip.common

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ContactNumber internal constructor(
        val type: ContactType,
        val internalNumber: String,
        val formattedNumber: String,
        val tag: ContactTag?) : Parcelable {

    /**
     * A null tag is written as an empty value after "tag:".
     */
    fun serialize() = "type:$type|tag:${tag?.toString() ?: ""}|i:$internalNumber|f:$formattedNumber"

    override fun toString(): String {
        return "$type[$internalNumber / $formattedNumber]"
    }

    /**
     * Strips every whitespace run from the number, so "+1 555" becomes "+1555" in the tel: URL.
     */
    fun url(): String? = "tel:" + internalNumber.replace("\\s*".toRegex(), "")

    companion object {
        fun deserialize(string: String,
                        ExternalContact: (number: String, tag: ContactTag?) -> ContactNumber,
                        InternalContact: (number: String, tag: ContactTag?) -> ContactNumber
        ): ContactNumber {
            val contact: ContactNumber

            if (string.contains("|")) {
                // Each segment is split on its first colon only, so "f:+1:22" keeps "+1:22" whole;
                // a repeated key keeps its last value.
                val map = string.split("|").map { it.split(":", limit = 2) }.map { it[0] to it.getOrNull(1)?.trimToNull() }.toMap()
                contact = ContactNumber(
                        ContactType.valueOf(map["type"] ?: throw IllegalArgumentException("Type is null!")),
                        map["i"] ?: "",
                        map["f"] ?: "",
                        map["tag"]?.let { ContactTag.valueOf(it) }
                )
            } else if (string.startsWith("PBX:")) {
                // "PBX:100" becomes InternalContact("100", null).
                contact = InternalContact(string.drop(4), null)
            } else {
                contact = ExternalContact(string, null)
            }

            return contact
        }
    }
}
