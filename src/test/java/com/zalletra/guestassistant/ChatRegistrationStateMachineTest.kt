package com.zalletra.guestassistant

import com.zalletra.app.AppObservables
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext
import java.util.concurrent.TimeUnit

/** J19: chat registration, from Offline to Chatting (a user repository in memory, so it runs on any machine). */
class ChatRegistrationStateMachineTest : GaTestBase() {

    /**
     * Starts with no user, so the machine first sees an unregistered guest.
     */
    private val users = BehaviorSubject.createDefault(User.NONE)

    @Test
    fun offlineThenRegisteringThenChatting() {
        // override = true replaces the app's user repository with this in-memory one.
        StandAloneContext.loadKoinModules(module(override = true) {
            single<UserRepositoryInterface> {
                object : UserRepositoryInterface {
                    override val userObservable: Observable<User> = users
                    override fun register(user: User) = Completable.complete()
                    override fun clearUser() = Completable.complete()
                }
            }
        })
        // The server's reachability is known before the machine starts, so each change below reaches both of the
        // machine's inputs (state and messages) on this thread before the next step.
        val reachable = AppObservables.system.serverReachable.subscribe()
        // Waits until the server is seen as reachable.
        AppObservables.system.serverReachable.filter { it }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        val machine = ChatRegistrationStateMachine()
        // Replay keeps every state, so each later filter also sees states emitted before it
        // subscribed.
        val states = machine.observable.replay().autoConnect()
        assertEquals(StateAndOutput(ChatUserRegistration.State.Offline), states.timeout(30, TimeUnit.SECONDS).blockingFirst())
        // With the server reachable and no registered user: registration is asked for once.
        assertEquals(Output.Register(User.NONE), states.filter { it.state == ChatUserRegistration.State.Registering }
                .timeout(60, TimeUnit.SECONDS).blockingFirst().output)

        // This message arrives while Registering and must never be sent. The only SendMessage
        // expected below is the later one.
        machine.newMsg("ignored while registering").blockingAwait()
        val registered = User(serverId = 5, name = "Ana")
        users.onNext(registered)
        val chatting = states.filter { it.state is ChatUserRegistration.State.Chatting }.timeout(30, TimeUnit.SECONDS).blockingFirst()
        assertEquals(registered, (chatting.state as ChatUserRegistration.State.Chatting).user)

        // A blank message gives no SendMessage, so the first one seen must be "Hello".
        machine.newMsg("  ").blockingAwait()
        machine.newMsg("Hello").blockingAwait()
        assertEquals(Output.SendMessage("Hello", registered),
                states.filter { it.output is Output.SendMessage }.timeout(30, TimeUnit.SECONDS).blockingFirst().output)
        // Reachability is kept observed until here, then released.
        reachable.dispose()
    }

    @Test
    fun reducerGoesOfflineWithoutTheServerAndDropsMessages() {
        val chatting = StateAndOutput(ChatUserRegistration.State.Chatting(User(serverId = 5)))
        // When the server is unreachable, the reducer drops from Chatting back to Offline.
        assertEquals(StateAndOutput(ChatUserRegistration.State.Offline), reduceToStateAndOutput(chatting, Inputs.UserOrNetworkChange(User(serverId = 5), false)))
        val offline = StateAndOutput(ChatUserRegistration.State.Offline)
        // While Offline, a message leaves the state unchanged and gives no output.
        assertEquals(offline, reduceToStateAndOutput(offline, Inputs.UserMessage("hi", User(serverId = 5), false)))
    }
}
