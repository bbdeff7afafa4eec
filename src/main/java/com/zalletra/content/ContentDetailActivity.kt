package com.zalletra.content

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** The detail of a place: its name. */
class ContentDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the name extra is read; without it the view shows empty text.
        setContentView(TextView(this).apply { text = intent.getStringExtra(PlaceIntentBuilder.EXTRA_POINT_NAME) })
    }
}
