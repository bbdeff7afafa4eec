package com.zalletra.common

import android.app.Activity
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.R
import com.zalletra.app.AppObservables
import com.zalletra.app.GlideApp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/** The home's shortcut strip: the latest list of [shortcuts], each an icon and a label; a tap runs the shortcut. */
class ShortcutAdapter(val activity: Activity, private val shortcuts: Observable<List<ShortcutItem>>) :
    RecyclerView.Adapter<ShortcutAdapter.VH>() {

    var items: List<ShortcutItem> = emptyList()
        private set
    private var disposable: Disposable? = null

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.shortcut_icon)
        val label: TextView = view.findViewById(R.id.shortcut_label)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        disposable?.dispose()
        disposable = shortcuts.observeOn(AndroidSchedulers.mainThread()).subscribe({
            items = it
            notifyDataSetChanged()
        }, { com.carlosefonseca.common.utils.Log.w("ShortcutAdapter", it) })
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        disposable?.dispose()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.shortcut_item, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.label.text = item.text
        when {
            item.icon != null -> holder.icon.setImageDrawable(item.icon)
            item.iconRes != 0 -> holder.icon.setImageResource(item.iconRes)
            else -> GlideApp.with(activity).load(item.iconUrl).into(holder.icon)
        }
        val tint = if (item.tint != 0) item.tint else AppObservables.currentTheme.colorOverWhite
        if (item.icon == null) holder.icon.setColorFilter(tint, PorterDuff.Mode.SRC_ATOP) else holder.icon.clearColorFilter()
        holder.itemView.setOnClickListener { item.onClick(it) }
        holder.itemView.setOnLongClickListener { item.onLongClick(it) }
    }
}
