// Stand-in for the app author's library class com.carlosefonseca.common.utils.SimpleAdapter (not
// served): a RecyclerView adapter over `items`, whose rows are set up per item class by `models`:
// `bind<S>(layout) { item, itemView -> … }` (ObservableSimpleAdapter takes the layout from its
// constructor instead). With an idSupplier the adapter has stable ids.
package com.carlosefonseca.common.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class SimpleAdapter<T : Any>(
        protected val context: Context,
        private val idSupplier: (T.() -> Long)? = null
) : RecyclerView.Adapter<SimpleAdapter.ViewHolder>() {

    abstract val items: List<T>

    protected val models = Models<T>()

    init {
        setHasStableIds(idSupplier != null)
    }

    /** Adds row bindings (see [Models.bind]). */
    fun models(setup: Models<T>.() -> Unit) {
        models.setup()
        notifyDataSetChanged()
    }

    /** The row layout of [item]. */
    protected open fun layoutFor(item: T): Int = models.binderFor(item)?.layout
            ?: throw IllegalStateException("No model bound for ${item.javaClass.name}")

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = idSupplier?.invoke(items[position]) ?: RecyclerView.NO_ID

    override fun getItemViewType(position: Int): Int = layoutFor(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        models.binderFor(item)?.bind(item, holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class Binder<T>(val type: Class<*>, val layout: Int, private val binder: (T, View) -> Unit) {
        @Suppress("UNCHECKED_CAST")
        fun bind(item: Any, view: View) = binder(item as T, view)
    }

    class Models<T : Any> {
        @PublishedApi
        internal val binders = mutableListOf<Binder<*>>()

        /** Rows of items of class [S] use [layout] (when the adapter doesn't choose it) and are filled by [binder]. */
        inline fun <reified S : T> bind(layout: Int = 0, noinline binder: (S, View) -> Unit) {
            binders.add(Binder(S::class.java, layout, binder))
        }

        fun binderFor(item: T): Binder<*>? = binders.firstOrNull { it.type.isInstance(item) }
    }
}
