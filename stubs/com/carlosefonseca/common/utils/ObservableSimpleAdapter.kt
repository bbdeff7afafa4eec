// Stand-in for the app author's library class com.carlosefonseca.common.utils.ObservableSimpleAdapter
// (not served): a SimpleAdapter whose items are the latest list of an Observable (watched while
// the adapter is attached to a RecyclerView) and whose row layouts come from [layoutOf].
package com.carlosefonseca.common.utils

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

open class ObservableSimpleAdapter<T : Any>(
        context: Context,
        private val observable: Observable<List<T>>,
        private val layoutOf: (T) -> Int
) : SimpleAdapter<T>(context) {

    override var items: List<T> = emptyList()
        protected set

    private var disposable: Disposable? = null

    override fun layoutFor(item: T): Int = layoutOf(item)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        disposable?.dispose()
        disposable = observable.observeOn(AndroidSchedulers.mainThread()).subscribe({
            items = it
            notifyDataSetChanged()
        }, { Log.w("ObservableSimpleAdapter", "items: error: $it", it) })
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        disposable?.dispose()
        disposable = null
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
