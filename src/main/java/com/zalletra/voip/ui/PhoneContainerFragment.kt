/*
 * Hosts a two-tab screen with a keypad tab and a call-log tab, using a FragmentTabHost built in
 * code; its child fragments are placed into the container view's id through
 * `childFragmentManager`. After both tabs are added, each indicator gets a background, text size
 * and font. Title colors are then set so that the current tab is black and the others gray, and
 * they are set again on every tab change. The host reference lives only between `onCreateView` and
 * `onDestroyView`.
 */
package com.zalletra.voip.ui

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTabHost

import com.carlosefonseca.common.utils.ImageUtils
import com.zalletra.R

import kotlin.math.roundToInt

class PhoneContainerFragment : Fragment() {
    private var mTabHost: FragmentTabHost? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
      val tabHost = FragmentTabHost(requireActivity())
      mTabHost = tabHost
      // `container` must be non-null here, because its id becomes the area where the tab fragments
      // are shown.
      tabHost.setup(requireActivity(), childFragmentManager, container!!.id)

      tabHost.addTab(
          tabHost.newTabSpec("phone").setIndicator("Keypad"),
          PhoneKeypadFragment::class.java, null
      )
      tabHost.addTab(
          tabHost.newTabSpec("call_log").setIndicator("Logs"),
          PhoneCallLogFragment::class.java, null
      )

      // Styling runs after both `addTab` calls so the loop sees both indicators. An indicator
      // without an `android.R.id.title` TextView keeps only the background.
      for (i in 0 until tabHost.tabWidget.childCount) {
          val tabView = tabHost.tabWidget.getChildAt(i)
          tabView.setBackgroundResource(R.drawable.custom_tab_bg_selector)

          val tv = tabView.findViewById<View>(android.R.id.title) as? TextView
          if (tv != null) {
              tv.setTextColor(resources.getColor(R.color.tab_text_color))
              tv.textSize = 12.5f
              tv.setTypeface(
                  Typeface.createFromAsset(context!!.assets, "fonts/OpenSans-Semibold.ttf"),
                  Typeface.BOLD
              )
          }
      }
      // Called once here because the listener below reacts only to later tab changes.
      setTabColor(tabHost)
      //  set change state of tabs,visually
      tabHost.setOnTabChangedListener {
          setTabColor(tabHost)
      }

      // The side margins are 15dp converted to pixels, so 30px at density 2.0.
      val params =
          LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      params.setMargins(
          (15 * ImageUtils.density).roundToInt(), 0,
          (15 * ImageUtils.density).roundToInt(), 0
      )
      tabHost.tabWidget.layoutParams = params

      return tabHost
  }

    override fun onDestroyView() {
        super.onDestroyView()
        mTabHost = null
    }

    private fun setTabColor(tabs: FragmentTabHost) {
        for (i in 0 until tabs.tabWidget.childCount) {
            // A tab counts as selected when its child index equals `currentTab`, which works
            // because the indicators are in the same order the tabs were added.
            val selected = i == tabs.currentTab
            val tv = tabs.tabWidget.getChildAt(i).findViewById<View>(android.R.id.title) as? TextView
            tv?.setTextColor(resources.getColor(if (selected) com.zalletra.voip.R.color.Black else R.color.interfaceGray))
        }
    }
}
