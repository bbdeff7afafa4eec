package com.zalletra.settings

import android.os.Bundle
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.app.t

/** The settings screen: SettingsAdapter's rows and the version. */
class SettingsActivity : AppCompatActivity() {
    private lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = ListView(this)
        setContentView(list)
        title = t("Label_wdaa_settings")
        // Rows are built only in reload, so changes after this need reload.
        reload()
    }

    /** Builds the rows again, after a change that adds or removes some. */
    fun reload() {
        // VERSION is always the last row, after the default options.
        list.adapter = SettingsAdapter(this, SettingsAdapter.defaultOptions + SettingsAdapter.AvailableSettings.VERSION)
    }
}
