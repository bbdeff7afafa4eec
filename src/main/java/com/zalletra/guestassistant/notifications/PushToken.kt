/*
 * Holds the push token kept in ObjectBox, together with the id the server assigned to it. The
 * short constructor fixes the row id at 1 and leaves serverId null, so a new token overwrites the
 * same stored row. isValid needs positive app and entity ids.
 */
package com.zalletra.guestassistant.notifications

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
data class PushToken(@Id(assignable = true) var id: Long,
                     val token: String,
                     val appId: Long,
                     val entityId: Long,
                     val userId: Long,
                     val serverId: String?) {
    constructor(token: String, appId: Long, entityId: Long, userId: Long)
            : this(1, token, appId, entityId, userId, null)

    fun isValid(): Boolean {
        return appId > 0 && entityId > 0
    }

    // Identity is the token, app and user only
    override fun equals(other: Any?): Boolean {
        return other is PushToken
                && this.token == other.token
                && this.appId == other.appId
                && this.userId == other.userId
    }

    /**
     * Hashes the same three fields that equals compares, so tokens that differ only in id,
     * entityId or serverId are equal and share a hash.
     */
    override fun hashCode(): Int {
        var result = token.hashCode()
        result = 31 * result + appId.hashCode()
        result = 31 * result + userId.hashCode()
        return result
    }

}
