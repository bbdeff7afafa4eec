/*
 * Exercises the guest request form through Robolectric, on the GaTestBase setup. Each test builds
 * RequestFormActivity for an EntityRequest. It then waits, idling the main looper on every poll,
 * until the RequestsFormFragment in android.R.id.content exposes its formUI, and drives the fields
 * from there. Tests that run off the store swap UserRepositoryInterface for an in-memory one with
 * an overriding Koin module. The table-order tests open one form, destroy it and open a second, so
 * that only the open one may react to a permission result or a scan.
 */
package com.zalletra.requests

import android.Manifest
import android.app.Activity
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Button
import backend.ReplacementServer
import com.zalletra.R
import com.zalletra.QrScanVariables
import com.zalletra.checkinnonius.CheckinTestBase
import com.zalletra.common.activities.ScannerViewActivity
import com.zalletra.forms.DateField
import com.zalletra.forms.FormFieldType
import com.zalletra.forms.MyDatePickerDialog
import com.zalletra.forms.QRReaderField
import com.zalletra.forms.TextField
import com.zalletra.guestassistant.GaTestBase
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.services.EntityRequest
import com.zalletra.services.RequestType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.dsl.module.module
import org.koin.standalone.StandAloneContext
import org.koin.standalone.get
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate

/** J20: a request type's form, filled, validated and sent as a guest request. */
class RequestFormTest : GaTestBase() {

    @Test
    fun aRequestFormIsFilledValidatedAndSent() {
        // The guest registered below is kept in ObjectBox, so the test needs the store.
        requireObjectBox()
        registerGuest()
        // Type 12 is the id that the sent request must carry.
        val roomService = EntityRequest(2, RequestType(12, "Room service", null, null))
        val activity = Robolectric.buildActivity(RequestFormActivity::class.java,
            RequestFormActivity.getIntent(RuntimeEnvironment.getApplication(), roomService, false)).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as RequestsFormFragment
        // formUI stays null until the form is built; idling inside the block lets posted work run
        // between polls.
        val ui = await { shadowOf(Looper.getMainLooper()).idle(); fragment.formUI }
        // Keyed by label code, so each field is looked up by its label; if two fields shared a
        // label code, the later one would win.
        val fields = ui.viewsAndFields.associate { it.formField.labelCode to it.fieldView }
        // The name and room number are filled in before the user types anything.
        assertEquals("Ana Marques", fields["Label_wdaa_form_name"]!!.result)
        assertEquals("204", fields["Label_wdaa_form_room_number"]!!.result)
        val submit = activity.findViewById<Button>(R.id.submit_button)

        // The description is required: nothing is sent without it.
        submit.performClick()
        assertTrue(fields["Label_wdaa_form_description"]!!.errorIsVisible)
        // The server's requests table is still empty after the failed validation.
        assertEquals(0, ReplacementServer.table("requests").size())

        (fields["Label_wdaa_form_description"] as TextField).setText("Two club sandwiches")
        submit.performClick()
        // takeIf turns false into null, so await keeps polling until the activity finishes after
        // sending.
        await { shadowOf(Looper.getMainLooper()).idle(); activity.isFinishing.takeIf { it } }
        // single() requires exactly one stored request.
        val sent = ReplacementServer.table("requests").single().asJsonObject
        assertEquals(12, sent.getAsJsonObject("type")["id"].asInt)
        assertTrue(sent.toString().contains("Two club sandwiches"))
    }

    @Test
    fun aDateIsPickedInAFormWithADateField() {
        // Off the store: the current user is kept in memory.
        StandAloneContext.loadKoinModules(module(override = true) { single<UserRepositoryInterface> { CheckinTestBase.MemoryUserRepository(get()) } })
        val spa = EntityRequest(2, RequestType(3, "Spa booking", null, null))
        val activity = Robolectric.buildActivity(RequestFormActivity::class.java,
            RequestFormActivity.getIntent(RuntimeEnvironment.getApplication(), spa, true)).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as RequestsFormFragment
        val ui = await { shadowOf(Looper.getMainLooper()).idle(); fragment.formUI }
        // single() requires the form to hold exactly one DATE field.
        val date = ui.viewsAndFields.single { it.formField.type == FormFieldType.DATE }.fieldView as DateField

        // Focusing the field is what opens the picker dialog.
        date.requestFocus()
        // The safe cast gives null until the latest dialog is a MyDatePickerDialog, so await waits
        // for it.
        val picker = await { shadowOf(Looper.getMainLooper()).idle(); ShadowDialog.getLatestDialog() as? MyDatePickerDialog }
        val day = LocalDate.now().plusDays(30)
        // The picker takes zero-based months: a day in March, with monthValue 3, is set as month
        // 2.
        picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(day, date.localDate)
        assertTrue(date.isValid)
    }

    /** A table order's form (its table number is read from a QR code), off the store. */
    private fun openTableOrderForm(): ActivityController<RequestFormActivity> {
        StandAloneContext.loadKoinModules(module(override = true) { single<UserRepositoryInterface> { CheckinTestBase.MemoryUserRepository(get()) } })
        // The request type id is the ordinal of FormType.TABLE_ORDER.
        val tableOrder = EntityRequest(2, RequestType(RequestsFormFragment.FormType.TABLE_ORDER.ordinal, "Table order", null, null))
        return Robolectric.buildActivity(RequestFormActivity::class.java,
            RequestFormActivity.getIntent(RuntimeEnvironment.getApplication(), tableOrder, false)).setup()
    }

    private fun tableField(activity: RequestFormActivity): QRReaderField {
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as RequestsFormFragment
        val ui = await { shadowOf(Looper.getMainLooper()).idle(); fragment.formUI }
        // TABLE_NUMBER is checked with `is`, so it is a type rather than a single value; exactly
        // one such field must exist.
        return ui.viewsAndFields.single { it.formField.type is FormFieldType.TABLE_NUMBER }.fieldView as QRReaderField
    }

    @Test
    fun onlyTheOpenTableOrderLaunchesTheScannerOnceTheCameraIsAllowed() {
        val closed = openTableOrderForm()
        tableField(closed.get())
        // The first form is fully destroyed, so any reaction it still showed would appear as an
        // extra started activity or dialog.
        closed.pause().stop().destroy()
        val open = openTableOrderForm()
        tableField(open.get())

        // The permission result goes only to the open form's activity.
        open.get().onRequestPermissionsResult(102, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        // Drains every started activity until none is left, so the destroyed form's starts would
        // show up here too.
        val started = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        assertEquals(listOf(ScannerViewActivity::class.java.name), started.map { it.component!!.className })
        open.pause().stop().destroy()
    }

    @Test
    fun aFailedScanIsReportedOnTheOpenTableOrder() {
        // The camera is granted beforehand, so the button's press goes straight to scanning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val closed = openTableOrderForm()
        (tableField(closed.get()).getChildAt(1) as Button).performClick()
        closed.pause().stop().destroy()
        val open = openTableOrderForm()
        (tableField(open.get()).getChildAt(1) as Button).performClick()

        // Pushing this text into the Table_Number subject stands for a failed scan result.
        QrScanVariables.items.getValue("Table_Number").onNext("Code is not valid!")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Unwraps the dialog's context through its ContextWrapper base contexts to the first
        // Activity, which must be the open form and not the destroyed one.
        assertEquals(open.get(), generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first())
        open.pause().stop().destroy()
    }
}
