package com.zalletra.radio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.common.keys.StatisticConstants_ext
import com.zalletra.radio.Objects.RadiosObject
import com.zalletra.radio.Utils.RadioAnalytics
import com.zalletra.radio.Utils.RadioCardFragment

/** The radio stations, one card at a time; a tap on the card moves to the next station. */
class RadioActivity : AppCompatActivity() {
    @Suppress("UNCHECKED_CAST")
    val radios get() = intent.getSerializableExtra(EXTRA_RADIOS) as? ArrayList<RadiosObject> ?: arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start, since the restored card is kept. With no stations the screen
        // stays empty.
        if (savedInstanceState == null && radios.isNotEmpty()) show(0)
    }

    override fun onResume() {
        super.onResume()
        RadioAnalytics.screen(this, StatisticConstants_ext.kStatRadio)
    }

    /** Shows the station after the one at [position] (the first after the last). */
    fun clickNextRadio(position: Int) = show((position + 1) % radios.size)

    /**
     * Wraps around: with three stations, clickNextRadio(2) shows station 0.
     */
    private fun show(position: Int) {
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, RadioCardFragment.getInstance().apply {
                // The card gets its station and position under these keys.
                arguments = Bundle().apply { putSerializable("radioDetails", radios[position]); putInt("position", position) }
            }).commitNow()
    }

    companion object {
        const val EXTRA_RADIOS = "radios"

        /**
         * Copied into an ArrayList so that the extra is Serializable and reads back as the type
         * radios expects.
         */
        @JvmStatic
        fun getIntent(context: Context, radios: List<RadiosObject>): Intent =
            Intent(context, RadioActivity::class.java).putExtra(EXTRA_RADIOS, ArrayList(radios))
    }
}
