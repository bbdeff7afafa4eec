/*
 * Tests BackendApiClient.retryGetKeyUntilCredentialId against the replacement server's key
 * endpoint. setUp swaps the computation scheduler for NoDelay, so the pauses between polls run at
 * once and the test ends quickly. A route that counts every request checks two cases. Answers that
 * never carry a credential end in MissingCredentialId after 21 requests. A denied key fails at the
 * first request with a BackendError.
 */
package com.zalletra.doorlock

import backend.DoorLockEndpoints
import backend.ReplacementServer
import backend.Response
import com.carlosefonseca.common.CFApp
import com.zalletra.doorlock.backend.BackendApiClient
import com.zalletra.doorlock.backend.BackendConfig
import com.zalletra.doorlock.backend.BackendError
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DoorLockBackendPollingTest {
    /** Runs the pauses between polls at once. */
    private object NoDelay : Scheduler() {
        override fun createWorker() = object : Worker() {
            // Runs the task on the calling thread at once and ignores the delay; the returned
            // empty disposable has nothing to cancel.
            override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable = Disposables.empty().also { run.run() }
            override fun dispose() {}
            override fun isDisposed() = false
        }
    }

    /**
     * Counts the requests that reach the key route, including every retry.
     */
    private var polls = 0

    @Before
    fun setUp() {
        CFApp.storedContext = RuntimeEnvironment.getApplication()
        // Operators that wait on the default computation scheduler get NoDelay instead, so retries
        // are not held back.
        RxJavaPlugins.setComputationSchedulerHandler { NoDelay }
    }

    @After
    fun tearDown() {
        // Restores the normal schedulers and puts back the door lock endpoints that keyAnswers
        // replaced.
        RxJavaPlugins.reset()
        DoorLockEndpoints.install(ReplacementServer)
    }

    private fun keyAnswers(vararg fields: Pair<String, Any>) =
        ReplacementServer.route("GET", "doorlock/keys/(\\d+)") { polls++; Response.json(mapOf("id" to 9, *fields)) }

    @Test
    fun pollingForACredentialGivesUpAfterItsTriesAndStopsAtABackendError() {
        // The server's base URL is handed to the client without its trailing slash.
        val client = BackendApiClient(BackendConfig(ReplacementServer.start().removeSuffix("/"), "aurora"))

        keyAnswers("state" to "created")
        val missing = client.retryGetKeyUntilCredentialId("9").test().awaitDone(20, TimeUnit.SECONDS)
        missing.assertError(BackendApiClient.MissingCredentialId::class.java)
        // 21 requests in all for a key that stays "created".
        assertEquals(21, polls)

        polls = 0
        keyAnswers("state" to "denied", "error_msg" to " Room closed ")
        val denied = client.retryGetKeyUntilCredentialId("9").test().awaitDone(20, TimeUnit.SECONDS)
        // The message joins the state and the trimmed error_msg with " - ": "denied" and " Room
        // closed " give "denied - Room closed".
        denied.assertError { it is BackendError && it.message == "denied - Room closed" }
        // A denial is not retried: one request only.
        assertEquals(1, polls)
    }
}
