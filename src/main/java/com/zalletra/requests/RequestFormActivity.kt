package com.zalletra.requests

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalletra.cameraPermissionRequestObservable
import com.zalletra.common.keys.StatisticConstants_ext
import com.zalletra.services.EntityRequest

/**
 * The screen of one request type's form (RequestsFormFragment).
 */
class RequestFormActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required; a missing or differently typed one throws here.
        val entityRequest = intent.getSerializableExtra(EXTRA_ENTITY_REQUEST) as EntityRequest
        title = entityRequest.requestType?.name
        // Only on a fresh start; after recreation the restored form fragment is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, RequestsFormFragment.newInstance(entityRequest))
                .commit()
        }
    }

    /** Hands the camera permission's answer to the QR field that asked for it. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera request code is passed on. Its grant results go to the subscribers of
        // cameraPermissionRequestObservable.
        if (requestCode == CAMERA_PERMISSION_REQUEST) cameraPermissionRequestObservable.onNext(grantResults)
    }

    companion object {
        const val EXTRA_ENTITY_REQUEST = "entity_request"
        /**
         * RequestsFormFragment reads this from the activity's intent after a successful send.
         */
        const val EXTRA_FROM_SHORTCUT = "from_shortcut"
        /**
         * Whoever asks for the camera must use this code for the answer to be passed on.
         */
        private const val CAMERA_PERMISSION_REQUEST = StatisticConstants_ext.CAMERA_PERMISSION_REQUEST_CODE

        /**
         * Opens the form of [entityRequest]; [fromShortcut] (opened from outside the guest
         * requests) shows the guest requests once the request is sent.
         */
        @JvmStatic
        fun getIntent(context: Context, entityRequest: EntityRequest, fromShortcut: Boolean): Intent =
            Intent(context, RequestFormActivity::class.java)
                .putExtra(EXTRA_ENTITY_REQUEST, entityRequest)
                .putExtra(EXTRA_FROM_SHORTCUT, fromShortcut)
    }
}
