/*
 * Builds a phone keypad as a table of buttons and forwards each key press to subscribers of a
 * stream and, when a text view is attached, onto the end of its text. Construction lays out digits
 * 1 to 9 in three rows, then a bottom row whose outer cells are star and hash keys or blank
 * disabled cells, chosen by the keypad attribute. Long presses on star and zero insert "w" and
 * "+". A watcher on the attached text view enables the backspace button only while that text is
 * non-empty.
 */
package com.zalletra.voip.ui

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.zalletra.R
import com.zalletra.util.textSizeRes
import io.reactivex.subjects.PublishSubject
import org.apache.commons.lang3.StringUtils

class CFNumberKeyboard : TableLayout {

    /**
     * Every key press is emitted here before the text view is checked, so subscribers see presses
     * even when no text view is attached.
     */
    val subject = PublishSubject.create<CharSequence>()!!
    private val margin: Int = -1
    var textView: TextView? = null
        set(value) {
            // Removing the watcher from the previous view first stops a detached view from still
            // toggling backspace.
            field?.removeTextChangedListener(textWatcher)
            field = value
            // Setting null only detaches the keyboard from the old view.
            field?.addTextChangedListener(textWatcher)
        }

    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            backspace?.isEnabled = s.isNotEmpty()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }


    constructor(context: Context) : super(context) {
        init(true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CFNumberKeyboard)
        val keypad = a.getBoolean(R.styleable.CFNumberKeyboard_keypad, true)
        a.recycle()
        init(keypad)
    }


    var backspace: ImageButton? = null

    private fun init(keypad: Boolean) {
        setStretchAllColumns(true)
        setBackgroundColor(Color.WHITE)

        // Counts 1 through 9 row by row, so the first row reads 1 2 3 and the third 7 8 9.
        var n = 1
        for (y in 0..2) {
            val row = TableRow(context)
            row.isBaselineAligned = false
            this.addView(row)
            for (x in 0..2) {
                addKey(n++, row)
            }
        }

        val row = TableRow(context)
        addView(row)
        if (keypad) {
            // Returning true consumes the long press, so the ordinary click does not also append
            // "*".
            addKey("*", "pause", row).setOnLongClickListener {
                addNumber("w")
                true
            }
        } else {
            addCell(row, emptyView)
        }

        addKey(0, row).setOnLongClickListener {
            addNumber("+")
            true
        }


        if (keypad) {
            addKey("#", null, row)
        } else {
            addCell(row, emptyView)
        }
    }


    /**
     * A new View is built on each read because a view can have only one parent, so the two blank
     * cells need separate instances.
     */
    private val emptyView: View
        get() {
            val v = View(context)
            v.isEnabled = false
            v.setBackgroundColor(Color.WHITE)
            return v
        }

    private fun addKey(number: Int, tableRow: TableRow) = addKey(number.toString(), letters(number), tableRow)

    private val keyboardBackspaceClick = OnClickListener {
        if (textView == null) {
            Log.w(TAG, "No textView associated")
            return@OnClickListener
        }
        // Trims characters up to space, drops the last one, then trims again: "12 3 " becomes "12
        // 3", then "12 ", then "12".
        val text = textView!!.text.toString().trim { it <= ' ' }
        if (text.isNotEmpty()) {
            textView!!.text = StringUtils.substring(text, 0, -1).trim { it <= ' ' }
        }
    }


    private fun addKey(line1: String, line2: String? = null, tableRow: TableRow): Button {
        val btn = Button(context)
        btn.setPadding(0, 0, 0, 0)
        btn.isAllCaps = false
        btn.setBackgroundResource(com.zalletra.voip.R.drawable.keyboard_number_background)
        btn.setTextColor(btn.resources.getColor(R.color.interfaceGray))
        btn.textSizeRes(com.zalletra.voip.R.dimen.keyboard_key_size)

        btn.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            // A null second line becomes a non-breaking space, so every key keeps two lines and
            // the same height.
            HtmlCompat.fromHtml("<big>$line1</big><br/><small><font color='#c8c8c8'>${StringUtils.defaultString(line2, "&nbsp;")}</font></small>", HtmlCompat.FROM_HTML_MODE_LEGACY)
        else
            @Suppress("DEPRECATION")
            Html.fromHtml("<big>$line1</big><br/><small><font color='#c8c8c8'>${StringUtils.defaultString(line2, "&nbsp;")}</font></small>")
        btn.setOnClickListener { addNumber(line1) }
        addCell(tableRow, btn)
        return btn
    }

    private fun addCell(tableRow: TableRow, cell: View) {
        tableRow.addView(cell)
        (cell.layoutParams as TableRow.LayoutParams).run plp@{
            // Cell height is 60% of a third of the screen width: on 1080 px, 1080 / 3 = 360 and
            // 360 * 0.6 = 216.
            height = (resources.displayMetrics.widthPixels / 3 * 0.6).toInt()
            bottomMargin = 5
            // A right margin of -1 pulls each following cell one pixel left, so neighbouring cells
            // overlap.
            rightMargin = margin
            cell.layoutParams = this@plp
        }
    }

    /**
     * The cast requires the parent to supply margin layout params and fails otherwise.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = -1
        (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = -1
    }

    private fun addNumber(number: CharSequence) {
        subject.onNext(number)
        // Leaves without editing when no text view is attached.
        val text = textView?.text ?: return
        if (StringUtils.isNotBlank(number)) {
            textView!!.text = StringBuilder(text).append(number)
        }
    }


    /**
     * Key 1 and any other unmatched key get a non-breaking space so the second line is never
     * empty, and 0 shows "+" to match its long press.
     */
    private fun letters(number: Int) = when (number) {
        2 -> "ABC"
        3 -> "DEF"
        4 -> "GHI"
        5 -> "JKL"
        6 -> "MNO"
        7 -> "PQRS"
        8 -> "TUV"
        9 -> "WXYZ"
        0 -> "+"
        else -> "&nbsp;"
    }


    companion object {
        internal val TAG = CFNumberKeyboard::class.java.simpleName
    }
}
