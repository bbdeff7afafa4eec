package com.zalletra.checkinnonius

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.R
import com.zalletra.api.AppConfigurationDTO
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntitySettingsRepository
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.bill.billModule
import com.zalletra.guestassistant.GaTestBase
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRemoteRepository
import com.zalletra.guestassistant.user.UserRepository
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.services.ConfigurationManager
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import org.junit.Before
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext
import org.koin.standalone.get
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The guest-assistant setup plus the check-in and bill bindings, and the check-in popups' views. */
abstract class CheckinTestBase : GaTestBase() {

    /**
     * The app's user repository with the current user kept in memory instead of ObjectBox (whose
     * native library loads only on x86_64): registration still goes to the server, which stores
     * the registered user in ObjectBox, so tests that wait for a registration need requireObjectBox().
     */
    class MemoryUserRepository(private val remote: UserRemoteRepository) : UserRepositoryInterface {
        /**
         * Starts at User.NONE so a new subscriber always gets a value at once;
         * distinctUntilChanged drops repeats of the same user.
         */
        private val current = BehaviorSubject.createDefault(User.NONE)
        override val userObservable: Observable<User> = current.distinctUntilChanged()
        /**
         * Emits the user only after the server answers, stored under CURRENT_USER_ID; a failed
         * registration leaves the current user unchanged.
         */
        override fun register(user: User): Completable =
            remote.register(user).flatMapCompletable { Completable.fromAction { current.onNext(it.copy(id = UserRepository.CURRENT_USER_ID)) } }
        override fun clearUser(): Completable = Completable.fromAction { current.onNext(User.NONE) }
    }

    @Before
    fun loadCheckinModules() {
        // override = true lets the in-memory repository replace the binding loaded before; without
        // it Koin rejects the second definition.
        StandAloneContext.loadKoinModules(checkinModule, billModule,
            module(override = true) { single<UserRepositoryInterface> { MemoryUserRepository(get()) } })
    }

    /**
     * The cast fails if the interface is bound to any other implementation.
     */
    val repo: CheckinNoniusRepository get() = get<CheckinNoniusRepositoryInterface>() as CheckinNoniusRepository

    /** Entity settings with these additional configs (lines) and Nonius backend URL. */
    fun settings(additionalConfigs: String, backendNonius: String? = null) = EntitySettingsStatus.EntitySettings(
        AppConfigurationDTO(18937, "List", null, additionalConfigs, null, null, backendNonius, null, null, null, null, null, null, null, null, null, null))

    /** The repository's first state (known once the stored user is read). */
    fun awaitState(): CheckinNoniusState = repo.state.timeout(60, TimeUnit.SECONDS).blockingFirst()

    /** The entity's configuration, loaded as the app has it before it offers a check-in: a new guest gets its app id. */
    fun loadEntityConfig() {
        // Order matters: configuration first, then entity settings, then wait until EntityConfig
        // reports Loaded.
        ConfigurationManager.tryFetchConfiguration().waitForCompletion(60, TimeUnit.SECONDS)
        get<EntitySettingsRepository>().refresh()
        EntityConfig.status.ofType(EntityConfig.Status.Loaded::class.java).timeout(60, TimeUnit.SECONDS).blockingFirst()
    }

    /**
     * Idles the main looper before every try so posted UI work has run.
     */
    fun <T : Any> awaitUi(block: () -> T?): T = await { shadowOf(Looper.getMainLooper()).idle(); block() }

    fun Activity.status() = findViewById<TextView>(R.id.status_tv).text.toString()

    fun Activity.content(): View? = findViewById<ViewGroup>(R.id.custom_content).getChildAt(0)

    /** Types [values] into the popup form's fields, in order, and presses the positive button. */
    fun Activity.fill(vararg values: String) {
        val fields = mutableListOf<EditText>()
        fun collect(v: View) {
            // Depth-first walk, so fields come in layout order and values[i] lands in the i-th
            // EditText.
            if (v is EditText) fields += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(findViewById(R.id.custom_content))
        // More values than fields throws IndexOutOfBoundsException; extra fields keep their text.
        values.forEachIndexed { i, value -> fields[i].setText(value) }
        findViewById<View>(R.id.positive_btn).performClick()
    }

    /** The list shown in the popup, laid out so its rows exist. */
    fun Activity.list(): RecyclerView = awaitUi { content() as? RecyclerView }.apply {
        // Robolectric does no layout pass on its own, and a RecyclerView creates its rows only
        // once laid out.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Index among laid-out children, not adapter position; null past the last child.
     */
    fun RecyclerView.row(i: Int): View = getChildAt(i)
}
