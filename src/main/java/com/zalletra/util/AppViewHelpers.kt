/*
 * Stores and reads app screens and views in Android Bundles and Intents by integer ids. Ids are
 * normally resolved against the screens in ConfigurationManager's configuration. A screen can
 * instead be carried whole as a Serializable extra, marked by a special SCREEN_ID value.
 */
package com.zalletra.util

import android.content.Intent
import android.os.Bundle

import androidx.core.os.bundleOf

import com.carlosefonseca.common.utils.Log
import com.zalletra.screens.model.AppScreen
import com.zalletra.screens.model.AppView
import com.zalletra.services.ConfigurationManager

import java.io.Serializable

import kotlin.jvm.JvmStatic

object AppViewHelpers{
    @JvmStatic
    var TAG: String = AppViewHelpers::class.java.simpleName
    /**
     * Sentinel SCREEN_ID meaning the screen itself is stored under CUSTOM_SCREEN. It is kept
     * different from -1, which getAppScreen reads as "no id present".
     */
    private var IS_CUSTOM_SCREEN = -2

    @JvmStatic
    fun getAppScreen(bundle: Bundle?): AppScreen? {
        if (bundle == null) return null
        val appScreenId = bundle.getInt("SCREEN_ID", -1)
        if (appScreenId == IS_CUSTOM_SCREEN) return bundle.getSerializable("CUSTOM_SCREEN") as AppScreen
        if (appScreenId == -1) {
            Log.w("getAppScreen", "Extra 'SCREEN_ID' doesn't exist!")
            return null
        }

        val appScreen = ConfigurationManager.getConfiguration()!!.getScreen(appScreenId)
        if (appScreen == null) {
            Log.w("getAppScreen", "Screen with ID " + appScreenId + " was not found!")
            return null
        }
        return appScreen
    }

    @JvmStatic
    fun getAppScreenName(bundle: Bundle): String? {
        val appScreen = getAppScreen(bundle)
        return appScreen?.name
    }

    /**
     * @param screen If the screen was not found on conf, include it here!
     */
    @JvmStatic
    fun setAppScreenCustom(intent: Intent, screen: AppScreen): Intent {
        // Counterpart of getAppScreen's sentinel branch: the screen object and the sentinel id are
        // both written to the intent.
        return intent.putExtra("CUSTOM_SCREEN", screen as Serializable).putExtra("SCREEN_ID", IS_CUSTOM_SCREEN)
    }

    @JvmStatic
    fun getAppView(arguments: Bundle): AppView? {
        val screen = getAppScreen(arguments)
        if (screen != null) {
            val viewID = arguments.getInt("VIEW_ID", -1)
            if (viewID == -1) {
                Log.w(TAG, "View ID is missing! Screen is $screen")
                return null
            } else {
                return screen.getView(viewID)
            }
        }
        return null
    }

    @JvmStatic
    fun appViewToBundle(appView: AppView): Bundle {
        // Only ids are stored, so reading them back needs the screen and view to exist in the
        // configuration.
        return bundleOf("SCREEN_ID" to appView.screenId, "VIEW_ID" to appView.id)
    }

    @JvmStatic
    fun appViewFromBundle(arguments: Bundle): AppView {
        // getInt yields 0 for missing keys, so a 0 id is treated as absent and ends in the
        // exception below.
        val screenId = arguments.getInt("SCREEN_ID")
        val viewId = arguments.getInt("VIEW_ID")

        val appView = if (screenId == 0 || viewId == 0) null else ConfigurationManager.getConfiguration()!!.getView(screenId, viewId)
        return appView ?: throw RuntimeException("Can't get View!")
    }


}
