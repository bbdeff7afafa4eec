package com.zalletra.settings

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.UnitUtils
import com.zalletra.LanguageSet
import com.zalletra.app.AppObservables
import com.zalletra.guestassistant.guestAssistantClearAllUserRelatedStuff
import com.zalletra.guestassistant.user.UserRepositoryInterface

/** A language picked in the spinner becomes the app's language and the guest's. */
internal class LanguageSpinnerSelectedListener(private val set: LanguageSet, private val context: Context,
                                               private val userRepo: UserRepositoryInterface, private val updateUI: Runnable?) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The spinner's positions must follow the order of set.langs.
        val code = set.langs[position].code
        // The app's language changes first. The guest's remote language is updated with the same
        // code.
        AppObservables.setCurrentLanguage(code)
        SettingsAdapter.remoteUpdateUserLanguage(context, userRepo, code)
        // Runs only when a callback was given.
        updateUI?.run()
    }

    /**
     * Clearing the selection changes nothing.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/** A unit system picked in the spinner becomes the one distances are shown in. */
internal class UnitSelectionListener(private val systems: Array<UnitUtils.System>) : AdapterView.OnItemSelectedListener {
    /**
     * The spinner's items must be in the same order as systems.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = UnitUtils.setSystem(systems[position])

    /**
     * The current system stays when nothing is selected.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}
}

/** The unit systems of the units row. */
internal class UnitSpinnerAdapter(adapter: SettingsAdapter, systems: Array<UnitUtils.System>, context: Context, resource: Int, objects: Array<UnitUtils.System>)
    : ArrayAdapter<UnitUtils.System>(context, resource, objects)

/** Signing out clears everything of the guest. */
internal class SignOutConfirmListener(private val context: Context) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The clearing is started and not awaited, so the click returns at once.
        guestAssistantClearAllUserRelatedStuff().subscribeErrors("SignOut", "clear guest assistant")
    }
}
