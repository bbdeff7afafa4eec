package com.zalletra.content

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.services.EntityRepository

/** The entity's page: its name. */
class EntityDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no current entity the page shows empty text rather than failing.
        setContentView(TextView(this).apply { text = EntityRepository.tryGetEntity()?.name })
    }
}
