package com.zalletra.places

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment

import com.carlosefonseca.common.utils.CompoundPlacement
import com.carlosefonseca.common.utils.Image
import com.carlosefonseca.common.utils.ImageUtils
import com.carlosefonseca.common.utils.Log
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.t

import kotlin.math.roundToInt

import pt.beware.RouteCore.Point

/** Base implementation for a Fragment with a collection of [Point]s.
 */
abstract class BasePoisFragment<T : Point> : Fragment() {
  protected var adapter: BasePoiAdapter<T, *>? = null
  protected var listener: ((BasePoiAdapter<T, *>, List<T>) -> Unit)? = null
  protected var isEmptyWarningAllowed = false
  private lateinit var warning: TextView

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return FrameLayout(activity!!).apply {
      layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
      setBackgroundColor(Color.WHITE)

      // The collection fills the frame and the warning overlays
      // it centred.
      addView(setupItemCollection(), MATCH_PARENT, MATCH_PARENT)

      val mainTextColor = AppObservables.currentTheme.mainTextColor

      warning = TextView(activity).apply {
        text = t("Label_wdaa_no_favorites")
        setTextColor(mainTextColor)
        gravity = Gravity.CENTER
        textSize = 20f
        visibility = View.GONE
        compoundDrawablePadding = (10 * ImageUtils.getDensity()).roundToInt()
      }
      Image.res(R.drawable.tab_icon_fav)
        .tint(mainTextColor)
        .placeOn(warning, CompoundPlacement.TOP)

      addView(warning, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { gravity = Gravity.CENTER })
    }


  }

  /** Get a collection of points to be displayed. */
  protected abstract fun getPoints(): MutableList<T>

  /** Set the adapter on the collection view provided by [setupItemCollection]. */
  protected abstract fun setAdapterOnCollectionView(adapter: BasePoiAdapter<T, *>)

  /** Set up and configure the AdapterView that's going to populate the fragment/tab view.*/
  protected abstract fun setupItemCollection(): AdapterView<*>

  /** Create an adapter to handle the collection view that will be the content of the fragment/tab. */
  protected abstract fun createAdapter(activity: Context, points: List<T>): BasePoiAdapter<T, *>

  @CallSuper
  protected open fun setupAdapter(withPoints: List<T>, context: Context) {
    // The warning shows only when the subclass enabled it and the list is empty; a non-empty or
    // disallowed case always hides it.
    warning.visibility = if (isEmptyWarningAllowed && withPoints.isEmpty()) View.VISIBLE else View.GONE
    // The adapter is created once; later calls reuse it so listeners and the collection view
    // binding are kept.
    if (adapter == null) {
      adapter = createAdapter(context, withPoints).also { setAdapterOnCollectionView(it) }
    } else {
      Log.d(TAG, "Adapter already created add points")
        adapter!!.run {
          // Refreshing the location first lets addSorted compute distances for the new points
          // against the current position.
          updateLocation()
          // Clearing with notification off avoids an empty flash before the new points arrive.
          setNotifyOnChange(false)
          clear()
          setNotifyOnChange(true)

          // A set listener fully replaces the default addSorted, so it is then responsible for
          // adding and ordering the points.
          listener?.invoke(this, withPoints) ?: addSorted(withPoints)
        }
    }
  }

  open fun setSorted(points: List<T>) {
    warning.visibility = if (isEmptyWarningAllowed && points.isEmpty()) View.VISIBLE else View.GONE
    // Requires the fragment to be attached, since the context is force unwrapped.
    setupAdapter(points, context!!)
  }

  companion object {
    private val TAG = BasePoisFragment::class.java.simpleName
  }
}
