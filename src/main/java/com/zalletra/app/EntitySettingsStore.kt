package com.zalletra.app

import com.zalletra.api.AppConfigurationDTO
import com.zalletra.serializeutils.JSONFileStore

/**
 * The file that keeps the last app configuration of the entity, for starts without a connection.
 */
internal fun createStore(): JSONFileStore<AppConfigurationDTO> =
    JSONFileStore("EntityAppConfiguration", AppConfigurationDTO::class.java)
