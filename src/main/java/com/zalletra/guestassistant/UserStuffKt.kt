/*
 * Clears chat, requests and stored-user data in one Completable, taking each repository from the
 * global Koin context at call time.
 */
@file:JvmName("UserStuffKt")

package com.zalletra.guestassistant

import com.zalletra.guestassistant.chat.ChatRepository
import com.zalletra.guestassistant.requests.RequestsRepository
import com.zalletra.guestassistant.user.UserRepositoryInterface
import io.reactivex.Completable
import io.reactivex.annotations.CheckReturnValue
import org.koin.standalone.StandAloneContext

@CheckReturnValue
fun guestAssistantClearAllUserRelatedStuff(): Completable {
    // All three are subscribed together, with no set order; this completes once every one
    // completes and errors on the first failure.
    return Completable.mergeArray(
            StandAloneContext.getKoin().koinContext.get<ChatRepository>().clear(),
            StandAloneContext.getKoin().koinContext.get<RequestsRepository>().clear(),
            StandAloneContext.getKoin().koinContext.get<UserRepositoryInterface>().clearUser()
    )
}
