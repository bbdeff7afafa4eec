package com.zalletra.ar

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.services.EntityRepository

/** The augmented-reality view of places (Router's AR intents). */
class ArActivity : AppCompatActivity() {
    /**
     * Returns null until EntityRepository holds an entity, so callers must check before starting
     * it.
     */
    companion object {
        /** The view around the loaded entity; null when none is loaded. */
        @JvmStatic
        fun getIntentForEntity(context: Context): Intent? = EntityRepository.getEntity()?.let { Intent(context, ArActivity::class.java) }
    }
}
