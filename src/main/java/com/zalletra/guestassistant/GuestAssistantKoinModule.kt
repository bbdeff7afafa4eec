/*
 * Registers the guest assistant's singletons with Koin: one ObjectBox store, the device settings,
 * and the repositories built over the store's boxes and the server clients. Each single is built
 * on first request and then shared. Repositories get their Box through box(), which reads the
 * store named "BoxStore", so the store is opened when the first repository that needs it is built.
 */
package com.zalletra.guestassistant

import android.provider.Settings.Secure
import com.carlosefonseca.common.CFApp
import com.zalletra.api.ApiApiInterface
import com.zalletra.app.AppObservables
import com.zalletra.guestassistant.api1.ApiV2Client
import com.zalletra.guestassistant.chat.ChatRepository
import com.zalletra.guestassistant.chat.ChatRepositoryImpl
import com.zalletra.guestassistant.notifications.NotificationsApiV2
import com.zalletra.guestassistant.notifications.NotificationsRepository
import com.zalletra.guestassistant.notifications.NotificationsRepositoryImpl
import com.zalletra.guestassistant.notifications.PushTokenRepository
import com.zalletra.guestassistant.requests.RequestsRepository
import com.zalletra.guestassistant.requests.RequestsRepositoryV2
import com.zalletra.guestassistant.user.UserRemoteRepository
import com.zalletra.guestassistant.user.UserRemoteRepositoryV2
import com.zalletra.guestassistant.user.UserRepository
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestuapi.DeviceApiClient
import com.zalletra.guestuapi.NiceRequestsApi
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.swagger.client.api.EndUsersApi
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module.module

/**
 * The guest assistant's store (named "BoxStore", the app's ObjectBox store in its files
 * directory) and repositories, with the server clients they use.
 */
val guestAssistantKoinModule = module {
    // Where ObjectBox's native library doesn't load (Linux on Arm), its LinkageError becomes an
    // exception, so the parts that need the store fail the way their errors are handled.
    single(named("BoxStore")) {
        runCatching { MyObjectBox.builder().androidContext(CFApp.getStoredContext()).build() }
            .getOrElse { throw IllegalStateException("ObjectBox can't open its store", it) }
    }
    // The device's ANDROID_ID is read once, when Settings is first needed.
    single { Settings(Secure.getString(CFApp.getStoredContext().contentResolver, Secure.ANDROID_ID)) }
    single { CountryIsoCodeToServerId() }
    single<UserRemoteRepository> { UserRemoteRepositoryV2(get<DeviceApiClient>().createService(EndUsersApi::class.java), get()) }
    single<UserRepositoryInterface> { UserRepository(get(), box()) }
    // The two box() calls yield boxes of different entity types, inferred from the constructor's
    // parameter types.
    single<RequestsRepository> { RequestsRepositoryV2(NiceRequestsApi(get<DeviceApiClient>().createService(ApiApiInterface::class.java)), box(), box(), get()) }
    single<ChatRepository> { ChatRepositoryImpl(box()) }
    single<NotificationsRepository> { NotificationsRepositoryImpl(box()) }
    single { ApiV2Client() }
    // Whenever NotificationsApiV2 calls this lambda, blockingFirst holds the calling thread until
    // currentLanguage has a value.
    single { NotificationsApiV2(get()) { AppObservables.currentLanguage.blockingFirst() } }
    single { PushTokenRepository(box(), get()) }
}

/**
 * The store is looked up by its name qualifier, so a BoxStore registered without that name
 * wouldn't match. boxFor picks the entity from T.
 */
private inline fun <reified T> Scope.box(): Box<T> = get<BoxStore>(named("BoxStore")).boxFor()
