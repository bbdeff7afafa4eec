/*
 * Builds home sections in code. Each is a vertical root of fixed height holding a header and a
 * horizontal RecyclerView, and the search variant adds a search row and a hidden empty state. The
 * caller's ctor receives the pieces and wraps them in its own holder type. Two adapters fill those
 * lists with coloured text cards: one for menu items, and one for hotels that recomputes distances
 * when the location changes and filters by name or city. The file ends with small Rx helpers for
 * the header time and for delayed retries.
 */
package com.zalletra.home.v2

import android.content.Context
import android.graphics.Color
import android.location.Location
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.carlosefonseca.common.extensions.CFDuration
import com.zalletra.app.AppObservables
import com.zalletra.home.HomeMenuItem
import com.zalletra.newGroupMembers.NewChooseGroupMemberActivity
import com.zalletra.newGroupMembers.Objects.HotelItem
import io.reactivex.Single
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Calendar
import java.util.concurrent.TimeUnit

private fun horizontalList(context: Context) = RecyclerView(context).apply {
    layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    // Horizontal and not reversed, so items run left to right from position 0.
    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
}

private fun sectionRoot(context: Context, height: Int) = LinearLayout(context).apply {
    orientation = LinearLayout.VERTICAL
    // RecyclerView.LayoutParams fits the root being placed as an item of an outer RecyclerView,
    // and its height is fixed to the caller's value rather than wrapping content.
    layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, height)
}

/** A home section: a header and a horizontal list, [height] tall. */
fun <T> createSectionLayout(context: Context, height: Int, ctor: (ViewGroup, TextView, RecyclerView) -> T): T {
    val root = sectionRoot(context, height)
    val header = AppCompatTextView(context).apply { setPadding(30, 20, 30, 10) }
    val list = horizontalList(context)
    root.addView(header)
    root.addView(list)
    // Header is added before the list, so it sits on top; ctor receives root, header and list in
    // that order.
    return ctor(root, header, list)
}

/** A home section with a header (title, search box), an empty state and a horizontal list. */
fun <T> createSectionLayoutWithSearchbox(context: Context, height: Int, ctor: (ViewGroup, LinearLayout, LinearLayout, RecyclerView) -> T): T {
    val root = sectionRoot(context, height)
    val header = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        addView(AppCompatTextView(context).apply { setPadding(30, 20, 30, 10) })
        // The search box sits alone at full width in a LinearLayout of default (horizontal)
        // orientation. The header passed to ctor therefore holds the title at index 0 and this row
        // at index 1.
        addView(LinearLayout(context).apply { addView(AppCompatEditText(context), LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)) })
    }
    val emptyState = LinearLayout(context).apply {
        // Starts GONE, so the empty state stays hidden until the caller makes it visible.
        visibility = View.GONE
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER
            addView(AppCompatImageView(context))
            addView(AppCompatTextView(context))
        })
    }
    val list = horizontalList(context)
    root.addView(header)
    root.addView(emptyState)
    root.addView(list)
    // Root order is header, empty state, list; ctor receives them in that order.
    return ctor(root, header, emptyState, list)
}

private fun card(parent: ViewGroup, width: Int, height: Int) = TextView(parent.context).apply {
    // Margins are 5 px on each side, so a card takes width + 10 px along the list.
    layoutParams = RecyclerView.LayoutParams(width, height).apply { setMargins(5, 5, 5, 5) }
    gravity = Gravity.BOTTOM
    setPadding(20, 20, 20, 20)
    setTextColor(Color.WHITE)
    // The theme colour is read when a card is created, so a recycled card keeps the colour it was
    // created with.
    setBackgroundColor(AppObservables.currentTheme.mainColor)
}

private class CardVH(val text: TextView) : RecyclerView.ViewHolder(text)

/** The menu entries of a section as cards; a tap opens the entry's screen. */
class HorizontalAdapter(val items: List<HomeMenuItem>, val width: Int, val height: Int, val big: Boolean = false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = items.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = CardVH(card(parent, width, height))
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder as CardVH).text.text = item.view.name
        // The listener is replaced on every bind, so a recycled card opens the item it currently
        // shows.
        holder.text.setOnClickListener { it.context.startActivity(item.intent(it.context)) }
    }
}

/** The group's hotels as cards (name, city, distance), filtered by name or city; a tap chooses that member. */
class HotelsHorizontalAdapter(val hotels: List<HotelItem>, val width: Int, val height: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Starts as the full list; only publishResults replaces it.
     */
    var shown: List<HotelItem> = hotels
        private set

    override fun getItemCount() = shown.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = CardVH(card(parent, width, height))
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = shown[position]
        (holder as CardVH).text.text = listOfNotNull(h.name, h.city, h.distance?.let { "%.1f km".format(it / 1000) }).joinToString("\n")
        // Chooses by app id; if no group member has that id, chooseMember does nothing.
        holder.text.setOnClickListener { NewChooseGroupMemberActivity.chooseMember(it.context, h.appId) }
    }

    fun onLocationChanged(location: Location) {
        hotels.forEach { h ->
            if (h.latitude != null && h.longitude != null)
                // distanceBetween writes the result in metres into results[0]. Hotels without both
                // coordinates keep their previous distance. The filtered list holds the same
                // HotelItem objects, so the shown cards see the new values too.
                h.distance = FloatArray(1).also { Location.distanceBetween(location.latitude, location.longitude, h.latitude, h.longitude, it) }[0]
        }
        // Full refresh, since any card's distance may have changed; the order is left as it was.
        notifyDataSetChanged()
    }

    override fun getFilter() = object : Filter() {
        override fun performFiltering(constraint: CharSequence?) = FilterResults().apply {
            // Filters the full hotels list, not the current shown list, so each query starts
            // afresh. A null or blank query shows every hotel. Matching is case-insensitive on the
            // trimmed query against name or city, e.g. " lis " matches city "Lisbon".
            values = hotels.filter { constraint.isNullOrBlank() || it.name.contains(constraint.trim(), true) || it.city?.contains(constraint.trim(), true) == true }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // performFiltering always puts a List<HotelItem> in values, which keeps this unchecked
            // cast valid.
            shown = results.values as List<HotelItem>
            notifyDataSetChanged()
        }
    }
}

/** The time of day shown in the home header. */
fun getNewTime(): Single<String> = Single.fromCallable { LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm")) }

/**
 * E.g. 5.seconds is CFDuration(5, Calendar.SECOND).
 */
val Int.seconds: CFDuration get() = CFDuration(toLong(), Calendar.SECOND)

/** Retries after [delay] on each failure. */
fun <T> Single<T>.retryAfter(delay: CFDuration): Single<T> = retryWhen { it.delay(delay.value, delay.asTimeUnit) }

/**
 * Returns the receiver unchanged.
 */
fun <T> Single<T>.asSingle(): Single<T> = this
