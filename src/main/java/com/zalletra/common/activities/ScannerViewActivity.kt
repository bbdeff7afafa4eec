// Stands in for the camera QR scanner screen (the camera is a device): a plain screen where a run
// or a test types the scanned text and delivers it, as the scanner does with what it reads.
package com.zalletra.common.activities

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.QrScanVariables
import com.zalletra.R

/**
 * Scans a QR code for the variable named by the extra "Variable_To_Track" and pushes the scanned
 * text into that variable of [QrScanVariables].
 */
class ScannerViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner_view)
        // A missing or unknown variable name gives null, and delivering then only closes the
        // screen.
        val variable = QrScanVariables.items[intent.getStringExtra(VARIABLE_TO_TRACK)]
        val scanned = findViewById<EditText>(R.id.scanned_text)
        // The text is pushed only from the button; leaving by back delivers nothing to the
        // variable.
        findViewById<Button>(R.id.deliver_scan).setOnClickListener {
            variable?.onNext(scanned.text.toString())
            finish()
        }
    }

    companion object {
        const val VARIABLE_TO_TRACK = "Variable_To_Track"
    }
}
