/*
 * Drives the membership sign-in dialog through Robolectric against the replacement server. Each
 * test enables membership on entity 1, loads the app as HomeTestBase does, waits for the
 * membership repository to refresh its configuration from the loaded settings, and only then
 * builds AuthenticationDialogActivity. The tests then poll with await, running the main looper,
 * until the repository or the dialog's status text reaches the expected state.
 */
package com.zalletra.membership

import android.widget.Button
import android.widget.TextView
import com.zalletra.common.R
import com.zalletra.forms.TextField
import com.zalletra.home.HomeTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.standalone.get
import org.robolectric.Robolectric

/** J33: the sign-in dialog posts the form to the configured authentication URL; the member then shows in the status bar. */
class MembershipSignInTest : HomeTestBase() {

    /**
     * Fills and submits the form but returns right away: the request is still in flight, so
     * callers must await its outcome.
     */
    private fun signIn(email: String, password: String): AuthenticationDialogActivity {
        enableMembership()
        val loaded = loadApp()
        // blockingAwait makes the configuration refresh finish before the dialog is built.
        get<MembershipRepositoryInterface>().refreshConfig(1, loaded.settings).blockingAwait()
        val activity = Robolectric.buildActivity(AuthenticationDialogActivity::class.java,
            AuthenticationDialogActivity.intent(context, AuthenticationDialogConfig())).setup().get()
        // all() walks the views depth first in layout order, so the first TextField takes the
        // email and the second the password; fewer than two fields would throw here.
        val fields = all<TextField>(activity.findViewById(R.id.custom_content))
        fields[0].setText(email)
        fields[1].setText(password)
        activity.findViewById<Button>(R.id.positive_btn).performClick()
        return activity
    }

    /**
     * Read again on each call, so every await poll sees the dialog's current text.
     */
    private fun status(activity: AuthenticationDialogActivity) = activity.findViewById<TextView>(R.id.status_tv).text.toString()

    @Test
    fun aMemberSignsInAndShowsInTheStatusBar() {
        val repo = get<MembershipRepositoryInterface>()
        val activity = signIn("joana.silva@example.com", "pool-2026")

        // The status text is passed as the state so that a timeout reports what the dialog showed;
        // the block gives null until the status bar holds a member.
        await({ status(activity) }) { repo.membershipStatusBarObservable.blockingFirst().value }
        assertEquals("Joana Silva", repo.membershipStatusBarObservable.blockingFirst().value!!.name)
        // Polls until the status text equals the Completed state's status.
        await { status(activity).takeIf { it == MembershipFragmentViewState.Completed.status.toString() } }
        // After a successful sign-in the shortcut observable holds no value.
        assertFalse(repo.getShortcutObservable().blockingFirst().value != null)
    }

    @Test
    fun wrongCredentialsShowTheErrorAndAllowARetry() {
        val repo = get<MembershipRepositoryInterface>()
        val activity = signIn("joana.silva@example.com", "wrong")

        await { status(activity).takeIf { it.contains("Wrong email or password") } }
        assertFalse(repo.isAuthenticated.blockingFirst())
        // A failed sign-in keeps the shortcut available for a retry.
        assertTrue(repo.getShortcutObservable().blockingFirst().value != null)
    }

    /** Recreated after a rotation, the dialog holds one sign-in form, not the restored one plus a new one. */
    @Test
    fun theDialogRecreatedAfterARotationHoldsOneForm() {
        enableMembership()
        get<MembershipRepositoryInterface>().refreshConfig(1, loadApp().settings).blockingAwait()
        val controller = Robolectric.buildActivity(AuthenticationDialogActivity::class.java,
            AuthenticationDialogActivity.intent(context, AuthenticationDialogConfig())).setup()
        controller.recreate()
        // Counts only AuthenticationDialogFragment instances among all the fragments the recreated
        // activity holds.
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is AuthenticationDialogFragment })
    }
}
