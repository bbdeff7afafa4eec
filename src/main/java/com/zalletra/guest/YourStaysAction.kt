/*
 * Action run during module refresh that updates shared StaysIntegration state. It sets whether the
 * stays shortcut is enabled and the cache mapping PES ids to entity names. That cache is built
 * from group members for group entities, or from the entity's own PESID otherwise.
 */
package com.zalletra.guest

import com.zalletra.app.EntitySettingsStatus
import com.zalletra.services.Configuration
import com.zalletra.services.Entity
import com.zalletra.services.EntityType
import com.zalletra.stays.StaysIntegration

import io.reactivex.functions.Action

internal class YourStaysAction(private val settings: EntitySettingsStatus.EntitySettings,
                               private val config: Configuration,
                               private val entity: Entity) : Action {
    override fun run() {
        StaysIntegration.isShortcutEnabled = settings.additionalConfigs.containsKey("your_stays") || settings.additionalConfigs.containsKey("yourStays")

        if (config.entityType == EntityType.GROUP) {

            StaysIntegration.pesId2EntityNameCache = settings.yourStaysPesId2GroupMembers
                    .filterValues { it != null }
                    .takeIf { it.isNotEmpty() }
                    ?.let { groupMemberMap ->
                        val id2name = entity.entityMembers.map { it.appId to it.entityName }.toMap()
                        // Values are converted with toInt() and matched against member appIds. For
                        // example, a value 7 whose member has entityName "A" yields "A". Unmatched
                        // ids are dropped, and an empty filtered map sets the cache to null.
                        groupMemberMap.mapValues { id2name[it.value!!.toInt()] }.filterValues { it != null }
                    }

        } else {
            settings.additionalConfigs["PESID"]?.also { pesid ->
                val map = StaysIntegration.pesId2EntityNameCache ?: mapOf()
                // Writes only when the name differs, copying into a new map so other PES ids
                // already cached are kept.
                if (map[pesid] != config.name) StaysIntegration.pesId2EntityNameCache = map.toMutableMap().apply { put(pesid, config.name) }
            }
        }
    }
}
