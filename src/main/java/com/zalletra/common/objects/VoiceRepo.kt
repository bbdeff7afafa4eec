/*
 * Two shared RxJava subjects carry voice Settings: the publish subject only reaches current
 * subscribers, while the behavior subject replays its latest value to new ones.
 */
package com.zalletra.common.objects

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

object VoiceRepo {
    val newVoiceSettingsPublishSubject: PublishSubject<Settings> = PublishSubject.create()
    val currentVoiceSettingBehaviorSubject: BehaviorSubject<Settings> = BehaviorSubject.create()

    /**
     * Every field is mutable and nullable, so an emitted instance can still be changed by anyone
     * holding it.
     */
    data class Settings(
        var enablePBX: String? = null,
        var ipPBX: String? = null,
        var receptionPBX: String? = null,
        var wifiPBX: List<String>? = null,
        var countryCodesPBX: List<String>? = null,
        var protocol: Boolean? = null,
        var roomNumber: String? = null,
        var extension: String? = null,
        var password: String? = null)
}
