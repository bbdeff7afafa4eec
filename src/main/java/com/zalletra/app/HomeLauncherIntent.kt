/*
 * Function object that builds an intent opening HomeActivity as a main, launcher-category entry
 * point.
 */
package com.zalletra.app

import android.content.Context
import android.content.Intent
import com.zalletra.home.HomeActivity

internal object HomeLauncherIntent : (Context) -> Intent {
	override fun invoke(c: Context) = Intent(c, HomeActivity::class.java).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
}
