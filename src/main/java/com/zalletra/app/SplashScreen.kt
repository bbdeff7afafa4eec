package com.zalletra.app

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import bolts.Task
import com.carlosefonseca.common.utils.Log
import com.zalletra.R
import com.zalletra.common.Registry
import com.zalletra.home.HomeActivity
import com.zalletra.newGroupMembers.NewChooseGroupMemberActivity
import com.zalletra.services.ConfigurationManager
import com.zalletra.services.EntityRepository
import pt.beware.RouteCore.RouteCore

/**
 * The launcher: runs SplashSync (the extras delete_data, download_all and simple pick the kind of
 * sync), shows its progress, and opens Home (passing txt, open and requestid on) or the group's
 * member chooser; a failed sync shows its error and a retry button.
 */
class SplashScreen : AppCompatActivity() {

    private lateinit var sync: SplashSync
    private lateinit var progress: ProgressBar
    private lateinit var error: TextView
    private lateinit var retry: Button

    val syncPercentage: (Int) -> Unit = { percentage -> runOnUiThread { progress.progress = percentage } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        progress = findViewById(R.id.splash_progress)
        error = findViewById(R.id.splash_error)
        retry = findViewById(R.id.splash_retry)
        retry.setOnClickListener { startSync() }
        sync = SplashSync(this, intent.getBooleanExtra("delete_data", false), intent.getBooleanExtra("download_all", false),
                intent.getBooleanExtra("simple", false))
        if (sync.shouldDeleteData) {
            EntityRepository.clear()
            Registry.hasChosenEntity = false
        }
        startSync()
    }

    private fun startSync() {
        error.visibility = View.GONE
        retry.visibility = View.GONE
        RouteCore.init(Server.current.api)
        sync.startSync()
    }

    /** A faulted sync shows its error and the retry button. */
    fun handleTaskError(task: Task<*>) {
        if (!task.isFaulted) return
        Log.w(TAG, "Sync failed", task.error)
        error.text = t("Error_sync_failed")
        error.visibility = View.VISIBLE
        retry.visibility = View.VISIBLE
    }

    /** Fades in the logo of the configuration. */
    fun updateUiFromConfigurationAnimated() {
        val logo = findViewById<ImageView>(R.id.splash_logo)
        ConfigurationManager.getConfiguration()?.logoBC?.let { GlideApp.with(this).load(it).into(logo) }
        logo.alpha = 0f
        logo.animate().alpha(1f).start()
    }

    fun openChooseGroupMemberB2B() {
        startActivity(Intent(this, NewChooseGroupMemberActivity::class.java).putExtra("NO_BACK", true))
        finish()
    }

    fun openHomeScreen() {
        val home = Intent(this, HomeActivity::class.java).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        intent.getStringExtra("txt")?.let { home.putExtra("txt", it) }
        intent.getStringExtra("open")?.let { home.putExtra("open", it) }
        if (intent.hasExtra("requestid")) home.putExtra("requestid", intent.getLongExtra("requestid", -1L))
        startActivity(home)
        finish()
    }

    companion object {
        private val TAG = SplashScreen::class.java.simpleName
    }
}
