/*
 * Builds a form row that pairs a read-only text field with a scan button, which opens the scanner
 * activity and fills the field from the scan results. When the button is pressed and camera
 * permission is missing, it requests permission. The shared permission-result stream then launches
 * the scanner if permission is granted, or shows a toast if it is denied. After launch, one
 * subscription on the type's tracked variable sends each value to the field stored in the
 * companion's currentObject. Error messages clear that field and open a dialog, the waiting
 * message is shown as it is, and any other value is set and then validated.
 */
package com.zalletra.forms

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.carlosefonseca.common.shapes.ShapeUtils
import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.ImageUtils
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.MSDrawable
import com.zalletra.common.R
import com.zalletra.common.activities.ScannerViewActivity
import com.zalletra.common.keys.StatisticConstants_ext
import com.zalletra.cameraPermissionRequestObservable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlin.math.roundToInt
import kotlin.text.trim

@SuppressLint("ViewConstructor")
class QRReaderField(context: Context, override val formField: FormField,
                      val validatorFunction: (String) -> Boolean
) : LinearLayout(context), FormFieldInterface<String> {
    /**
     * The cast throws ClassCastException unless the view is built with an Activity context, which
     * startActivityForResult and requestPermissions need.
     */
    private val activity = (context as Activity)
    /**
     * The cast throws if formField.type is any other FormFieldType, so this field only accepts
     * TABLE_NUMBER types.
     */
    private val type = formField.type as FormFieldType.TABLE_NUMBER
    private val disposable: Disposable

    /**
     * Focus and the cursor are turned off so the user can't type into the field; its text comes
     * from scan results or setValue.
     */
    val field = TextField(context, formField).apply {
        this.isFocusable = false
        this.isCursorVisible = false
        this.isFocusableInTouchMode = false
    }

    /**
     * The corner radius is 5 dp turned into pixels; at density 2 it is 10 px.
     */
    private val qrReaderBtn: Button = makeBtn(type.buttonLabel,
            ShapeUtils.makeRoundRectShape((ImageUtils.getDensity() * 5).roundToInt(), true, true))

    private fun makeBtn(txt: String, backgroundShape: RoundRectShape) = Button(context, null, R.style.TableNumber).apply {
        // These convert dp to pixels. At density 2, padding is (20 + 0.5).toInt() = 20, btnPadding
        // is 4 and borderWidth is 2.
        val padding = (10 * resources.displayMetrics.density + 0.5f).toInt()
        val btnPadding = (2 * resources.displayMetrics.density + 0.5f).toInt()
        val borderWidth = (1 * ImageUtils.getDensity()).roundToInt()

        text = txt
        gravity = Gravity.CENTER

        setTextColor(Color.DKGRAY)
        val strokeShapeDrawable = ShapeDrawable(backgroundShape).apply {
            paint.run {
                isAntiAlias = true
                style = Paint.Style.STROKE
                strokeWidth = borderWidth.toFloat()
                color = Color.DKGRAY
            }
        }
        setLayerPaint(strokeShapeDrawable.paint)
        val fillShapeDrawable = ShapeDrawable(backgroundShape).apply {
            paint.run {
                style = Paint.Style.FILL
                color = Color.LTGRAY
            }
        }
        // The pressed state draws the outline and then the light-grey fill above it, while the
        // normal state draws only the outline.
        val pressedDrawable = LayerDrawable(arrayOf(strokeShapeDrawable, fillShapeDrawable))
        // A stroke is drawn centred on the shape edge, so insetting by half its width keeps the
        // outer half from being clipped. This uses integer division: at density 1 the width is 1
        // and the inset is 0.
        val insetPx = borderWidth / 2
        background = MSDrawable().normal(InsetDrawable(strokeShapeDrawable, insetPx))
                .pressed(InsetDrawable(pressedDrawable, insetPx)).build()
        setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_qrcode_scanner,0,0,0)
        // The larger left padding gives room to the QR icon set as the left compound drawable just
        // above.
        setPadding(padding,btnPadding,btnPadding,btnPadding)
    }

    init {
        // Every new instance replaces the shared reference, so scan results go to the field built
        // most recently, not to the one whose button was pressed.
        currentObject = this
        // Zero width with weight 1 on both children splits the row's width equally between the
        // text field and the button.
        LayoutParams(0, WRAP_CONTENT, 1f).apply {
            gravity = Gravity.NO_GRAVITY
            leftMargin = 0
            topMargin = 0
            rightMargin = (ImageUtils.getDensity() * 5).roundToInt()
            bottomMargin = 0
        }.let { addView(field, it) }

        // MATCH_PARENT height stretches the button to the row's height, which the text field sets.
        LayoutParams(0, MATCH_PARENT, 1f).apply {
            gravity = Gravity.NO_GRAVITY
            leftMargin = (ImageUtils.getDensity() * 5).roundToInt()
            topMargin = 0
            rightMargin = 0
            bottomMargin = 0
        }.let { addView(qrReaderBtn, it) }

        qrReaderBtn.setOnClickListener {
            // check permission
            if (isCameraPermissionGranted())
                launchActivity()
            else {
                // The grant or denial is not delivered here; it comes back through
                // cameraPermissionRequestObservable, which the subscription below handles by
                // launching the scanner.
                ActivityCompat.requestPermissions(activity,
                        arrayOf(Manifest.permission.CAMERA),
                        StatisticConstants_ext.CAMERA_PERMISSION_REQUEST_CODE)
            }
        }

        // for getting response on permission
        disposable = cameraPermissionRequestObservable.subscribe { result ->
            result?.run {
                // Only the first grant result is checked, which matches the single CAMERA
                // permission requested. Any value other than DENIED is treated as granted, and a
                // null result is ignored by result?.run.
                if (result[0] != PackageManager.PERMISSION_DENIED) {
                    Log.d("CameraPermission", StatisticConstants_ext.CAMERA_PERMISSION_GRANTED_MESSAGE)
                    launchActivity()
                } else {
                    val msg = StatisticConstants_ext.CAMERA_PERMISSION_DENIED_MESSAGE
                    Log.d("CameraPermission", msg)
                    CodeUtils.toast(msg)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The permission results are shared by every field ever built: a field whose screen is
        // gone stops handling them, or it would launch the scanner from its finished activity.
        disposable.dispose()
    }

    private fun isCameraPermissionGranted() = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    /**
     * This matches the placeholder text that marks a scan still in progress.
     */
    private fun isWaitingQRMessages(text: String) = (text == StatisticConstants_ext.QR_WAITING_MESSAGE)
    private fun isDefinedQRMessages(text: String) = when (text) {
        StatisticConstants_ext.QR_INVALID_MESSAGE, StatisticConstants_ext.QR_CODE_WRONG_ENTITY_MESSAGE, StatisticConstants_ext.QR_API_ERROR_MESSAGE -> true
        else -> false
    }

    @SuppressLint("CheckResult")
    private fun launchActivity() {
        activity.startActivityForResult(Intent(context, ScannerViewActivity::class.java)
                .apply {
                    putExtra(ScannerViewActivity.VARIABLE_TO_TRACK, this@QRReaderField.type.key)
                }, StatisticConstants_ext.QR_CODE_RESULT_CODE)

        // Pressing the button again, or building another field with the same type, must not add a
        // second subscriber, or each scan result would be handled once per subscriber.
        if (type.variableToTrack.hasObservers()) return

        // Results are moved to the main thread because the handler changes views and shows a
        // dialog.
        type.variableToTrack.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            currentObject?.run {
                val isDefinedQRMsgErr = isDefinedQRMessages(it)
                val isWaitingQRMsg = isWaitingQRMessages(it)
                when {
                    isDefinedQRMsgErr -> {
                        // Results are handled on currentObject rather than this, so the single
                        // subscription made by the first field still updates the most recently
                        // built QRReaderField: its value, dialog, validity and error icon.
                        currentObject?.field?.setValue("")
                        // Inside run, context resolves to currentObject's context, so the dialog
                        // is shown on the current field's screen.
                        val builder = AlertDialog.Builder(context)
                        builder.setTitle("Error")
                        builder.setMessage(StatisticConstants_ext.QR_CODE_INVALID)
                        builder.setPositiveButton("OK") { dialog, which ->
                        }
                        val alertDialog = builder.create()
                        alertDialog.setCancelable(false)
                        alertDialog.show()
                        // The error icon is hidden because the dialog already reports the problem
                        // and the field has been cleared.
                        errorIsVisible = false
                    }
                    isWaitingQRMsg -> {
                        currentObject?.field?.setValue(it)
                        // While a scan is pending, the field shows the waiting text and no error
                        // icon.
                        errorIsVisible = false
                    }
                    else -> {
                        currentObject?.field?.setValue(it)
                        // Show the validation error when the scanned code fails validation.
                        errorIsVisible = !isValid
                    }
                }
            }
        }.subscribe()


    }

    /**
     * Surrounding whitespace is removed before validatorFunction or callers see the value.
     */
    override val result: String
        get() = this.field.result.trim()
    override val isValid: Boolean
        get() = when{
            // The placeholder and error texts are never valid, even if validatorFunction would
            // accept them, so a form can't be submitted with them.
            isDefinedQRMessages(this.field.text.toString())||isWaitingQRMessages(this.field.text.toString())-> false
            else->validatorFunction(result)
        }
    /**
     * The field's stream is used without its own validation, and this field's isValid is applied
     * on each emission to show or hide the error icon.
     */
    override val observable: Observable<out FormFieldInterface<String>>
        get() = this.field.observableWithoutValidation.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            errorIsVisible = !isValid
        }

    override var errorIsVisible: Boolean
        get() = this.field.errorIsVisible
        set(show) {
            this.field.errorIsVisible = show
            // The call replaces all four compound drawables of the field. Only the right one is
            // set, and 0 clears it, so hiding the error removes the icon.
            this.field.setCompoundDrawablesWithIntrinsicBounds(0,0,
                    if (show) R.drawable.error_icon else 0,
                    0)
        }

    /**
     * The value is passed straight to the text field. The error icon is not updated here; it
     * changes on the next emission of observable.
     */
    override fun setValue(value: Any) {
        field.setValue(value)
    }

    companion object {
        /**
         * This holds the most recently constructed field as a static reference, and it stays set
         * after that field is detached.
         */
        var currentObject: QRReaderField? = null
    }
}
