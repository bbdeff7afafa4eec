/*
 * Shows a numeric PIN dialog, resolves either the entered PIN or a fixed default to an application
 * id, resets local data for that id and restarts the app at SplashScreen. The PIN path goes
 * through API.getPin asynchronously before reaching changeEntityWithAppId, where both dialog
 * buttons end up. The restart is posted to the main looper and starts the splash screen in a new
 * task with a delete_data extra.
 */
package com.zalletra

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.utils.ImageUtils
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.BaseApp
import com.zalletra.app.SplashScreen
import com.zalletra.common.objects.AppStorage
import com.zalletra.services.API

import java.sql.SQLException

import kotlin.math.roundToInt

object Pin {
    @JvmStatic
    fun showPinDialog(context: Context) {
        val layout = FrameLayout(context).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }

        val changePin = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            // Simula um toque (down/up) no campo para lhe dar foco e abrir o teclado

            post(object : Runnable {
                override fun run() {
                    requestFocus()

                    var event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0)
                    dispatchTouchEvent(event)
                    event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0)
                    dispatchTouchEvent(event)
                }
            })

            // Fixed 200 dp width converted to pixels, e.g. density 2.0 gives 400 px, centred in
            // the frame.
            layoutParams = FrameLayout.LayoutParams((200 * ImageUtils.getDensity()).roundToInt(), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
        }

        layout.addView(changePin)

        AlertDialog.Builder(context).apply {
            setTitle("Enter Pin")
            setView(layout)
            setPositiveButton(android.R.string.yes) { _, _ ->
                val s = changePin.text.toString()
                Log.d(TAG, "New pin: $s")
                // Empty or non-digit input does nothing, yet the dialog still closes as it does
                // for any AlertDialog button.
                if (s.isNotEmpty() && s.all { it.isDigit() }) {
                    changeEntityWithPin(s, context)

                    hideKeyboard(changePin, context)
                }
            }
            // Skips the PIN lookup and uses a fixed application id directly.
            setNeutralButton("Default") { _, _ ->
                changeEntityWithAppId(18937, context)

                hideKeyboard(changePin, context)
            }
        }.create().show()
    }

    private val TAG = Pin::class.java.simpleName

    private fun changeEntityWithPin(pin: String, context: Context) {
        // Only the success path is handled; task.result is taken as the new application id.
        API.getPin(pin).onSuccess { task ->
            changeEntityWithAppId(task.result, context)
        }
    }

    fun changeEntityWithAppId(applicationId: Int, context: Context) {
        Log.d(TAG, "Got new ID: $applicationId")
        // A database error is logged and the restart still goes ahead.
        try {
            BaseApp.clearAndSetNewPin(applicationId)
        } catch (e: SQLException) {
            Log.w(TAG, e)
        }

        // Posting to the main looper keeps the activity start on the main thread whichever thread
        // calls this, such as the API success callback.
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                Log.d(TAG, "Open splash screen")

                AppStorage.getInstance(CFApp.getStoredContext()).set("thisKeyShouldBeDeleted", "userVoipChoice")

                val intent = Intent(context, SplashScreen::class.java).putExtra("delete_data", true)
                // NEW_TASK allows starting from a context that is not an activity; CLEAR_TOP
                // removes activities above an existing SplashScreen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        })
    }

    internal fun hideKeyboard(changePin: EditText, context: Context) {
        // Any exception here is logged and ignored, so failing to close the keyboard never stops
        // the flow.
        try {
            val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(changePin.windowToken, 0)
        } catch (e: Exception) {
            Log.d(TAG, "Cant close keyboard")
        }

    }
}
