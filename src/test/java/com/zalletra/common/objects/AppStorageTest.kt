/*
 * Tests the AppStorage singleton, which holds values in memory keyed by name and an optional
 * entity id or custom label. save() writes everything as one JSON string to SharedPreferences, and
 * load() brings that copy back. setUp points the singleton at the current application and clears
 * both copies, so every test starts empty.
 */
package com.zalletra.common.objects

import android.content.Context
import com.carlosefonseca.common.CFApp
import com.zalletra.common.keys.StatisticConstants_ext
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J3: AppStorage keeps values per entity (or GENERAL) in one JSON, stored on save, back on load. */
@RunWith(RobolectricTestRunner::class)
class AppStorageTest {

    private lateinit var storage: AppStorage

    /**
     * Reads the raw saved JSON, so the test can check its layout as well as the values.
     */
    private val stored: String?
        get() = storage.context.getSharedPreferences(StatisticConstants_ext.APPCACHE, Context.MODE_PRIVATE)
            .getString(StatisticConstants_ext.APPCACHEJSON, null)

    @Before
    fun setUp() {
        CFApp.storedContext = RuntimeEnvironment.getApplication()
        storage = appStorage
        // The singleton keeps the first context it was given; each test runs in a new application.
        storage.context = RuntimeEnvironment.getApplication()
        // The singleton's in-memory values outlive each test, so both they and the saved copy are
        // cleared here.
        storage.removeAllAndSave()
    }

    @Test
    fun valuesArePerEntityAndComeBackAfterSaveAndLoad() {
        // Entity 7 and the no-entity group hold separate values under the same name "a".
        storage.set("a", 1, 7)
        storage.set("a", "general")
        storage.setAsStringList("rooms", listOf("101", "102"), 7)
        storage.save()

        // removeAll clears memory only; the saved JSON is untouched until load() restores it.
        storage.removeAll()
        assertNull(storage["a", 7])
        storage.load()

        assertEquals(1, storage["a", 7])
        assertEquals("general", storage["a"])
        // getAsString turns the stored Int 1 into "1".
        assertEquals("1", storage.getAsString("a", 7))
        assertEquals(listOf("101", "102"), storage.getAsStringList("rooms", 7))
        // Entity 8 was never set, and the general value "general" is not given in its place.
        assertNull(storage["a", 8])
        // In the saved JSON, each entity's values sit under its id as a string key, here "7".
        assertEquals(1, JSONObject(stored!!).getJSONObject("7").getInt("a"))
    }

    @Test
    fun changesStayInMemoryUntilSaved() {
        storage.set("k", "v", 3)
        storage.save()
        // Neither this removal nor the next set is saved, so load() later brings "k" back and
        // drops "other".
        storage.remove("k", 3)
        storage.set("other", true)
        assertNull(storage["k", 3])

        storage.load()
        assertEquals("v", storage["k", 3])
        assertNull(storage["other"])

        // removeAndSave stores the removal, so it survives the next load().
        storage.removeAndSave("k", 3)
        storage.load()
        assertNull(storage["k", 3])
    }

    @Test
    fun customLabelsAreTheirOwnGroup() {
        val label = AppStorage.getCustomLabelForUser(42)
        storage.setWithCustomLabel("name", "Ana", label)
        storage.set("last_registered_user", "42")
        assertEquals("Ana", storage.getFromCustomLabel("name", label))
        // Once last_registered_user is "42", the current user's label equals the one built for
        // user 42.
        assertEquals(label, getCacheLabelForCurrentUser())
        // A value stored under a custom label is not visible in the general group.
        assertNull(storage["name"])
    }
}
