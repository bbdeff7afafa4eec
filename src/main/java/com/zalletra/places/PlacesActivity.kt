/*
 * PlacesActivity hosts PlacesFragment, which lists the points in the companion's shared list. The
 * fragment creates its own ListView and fills it through PlacesAdapter. Location updates run only
 * between onResume and onPause, and a row tap opens its point.
 */
package com.zalletra.places

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import pt.beware.RouteCore.Point

/** The guest's places (favourites), nearest first; a tap opens the place. */
class PlacesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after recreation the fragment manager restores the fragment.
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, PlacesFragment()).commitNow()
    }

    companion object {
        /** The places the list shows; none are loaded from the server yet. */
        @JvmStatic val points = mutableListOf<Point>()
    }
}

class PlacesFragment : BasePoisFragment<Point>() {
    private lateinit var list: ListView

    init { isEmptyWarningAllowed = true }

    /**
     * Returns a copy, so the adapter never holds the shared list itself.
     */
    override fun getPoints() = PlacesActivity.points.toMutableList()

    override fun setAdapterOnCollectionView(adapter: BasePoiAdapter<Point, *>) { list.adapter = adapter }

    /**
     * Stores the ListView for setAdapterOnCollectionView, which would throw on the lateinit field
     * if it ran before this.
     */
    override fun setupItemCollection(): AdapterView<*> = ListView(activity).also {
        list = it
        // Both !! throw if the adapter or the item at that position is missing.
        it.setOnItemClickListener { _, _, position, _ -> BasePoiAdapter.openPoint(requireContext(), adapter!!.getItem(position)!!) }
    }

    override fun createAdapter(activity: Context, points: List<Point>): BasePoiAdapter<Point, *> = PlacesAdapter(activity, points)

    /**
     * Hands a fresh copy of the points to setSorted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = setSorted(getPoints())

    override fun onResume() { super.onResume(); adapter?.useLocation() }

    override fun onPause() { adapter?.stopLocating(); super.onPause() }
}

/** A row per place: its name and distance. */
class PlacesAdapter(context: Context, points: List<Point>) : BasePoiAdapter<Point, TextView>(context, points, true) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        ((convertView as? TextView) ?: TextView(context).apply { setPadding(32, 32, 32, 32) }).apply {
            val point = getItem(position)!!
            // Name and distance text are separated by two spaces.
            text = "${point.name}  ${distanceToText(point.distanceTo)}"
        }
}
