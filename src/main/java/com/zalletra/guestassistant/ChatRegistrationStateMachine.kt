/*
 * Turns the current user, server reachability and typed chat messages into one stream of chat
 * registration states. Each user/network change and each message becomes an input, and the merged
 * inputs are folded by scan, starting from Offline, into a state plus output. The result is shared
 * and replays its latest value to late subscribers. Messages enter only through newMsg, which
 * feeds the private message subject.
 */
package com.zalletra.guestassistant

import com.carlosefonseca.common.extensions.debugLog
import com.zalletra.app.AppObservables
import com.zalletra.guestassistant.chat.ChatRepository
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.jakewharton.rx.replayingShare
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class ChatRegistrationStateMachine : KoinComponent {

    companion object {
        private val TAG = ChatRegistrationStateMachine::class.java.simpleName
    }

    val chatRepository : ChatRepository by inject()

    val userRepository: UserRepositoryInterface by inject()

    val currentState = BehaviorSubject.createDefault<ChatUserRegistration.State>(ChatUserRegistration.State.Offline)

    /**
     * Emits only after both sources have emitted, then on each change of either.
     * distinctUntilChanged drops equal repeated pairs, and share gives the two consumers below one
     * upstream subscription.
     */
    private val combineLatestUserNet: Observable<Pair<User, Boolean>> = Observables.combineLatest(userRepository.userObservable, AppObservables.system.serverReachable)
            .distinctUntilChanged().share()     //todo: better than .share() would be correctly holding a current value (Pair<User, Boolean>)

    private val updateInputStreamOnUserOrNetworkChanges = combineLatestUserNet.map { userOrNetworkChangeInput(it) }.debugLog(TAG, "Inputs1")

    private val msgs = PublishSubject.create<String>()

    /**
     * Each message is paired with the latest user/network pair. A message sent before any pair has
     * been emitted is dropped.
     */
    private val updateInputStreamOnUserMessages = msgs.debugLog(TAG, "Inputs2A").withLatestFrom(combineLatestUserNet, BiFunction { msg: String, userAndNetwork -> userMessageInput(msg, userAndNetwork) }).debugLog(TAG, "Inputs2")

    private val inputs: Observable<Inputs> = Observable.mergeArray(updateInputStreamOnUserOrNetworkChanges, updateInputStreamOnUserMessages).debugLog(TAG, "InputsBOTH")

    /**
     * The fold starts from Offline. After an error, retry resubscribes and the fold restarts from
     * Offline. replayingShare keeps one upstream subscription and hands the last value to new
     * subscribers.
     */
    val observable: Observable<StateAndOutput> = inputs.scan(StateAndOutput(ChatUserRegistration.State.Offline), BiFunction(::reduceToStateAndOutput))
            .debugLog(TAG, "StateMachine")
            .retry()
            .replayingShare()

    fun newMsg(msg: String): Completable {
        // Nothing is pushed until the returned Completable is subscribed.
        return Completable.fromCallable {
            // Blank or whitespace-only text, such as "  ", is ignored, but the untrimmed text is
            // what gets emitted.
            if (msg.trim().isNotEmpty()) {
                msgs.onNext(msg)
            }
        }
    }

}
