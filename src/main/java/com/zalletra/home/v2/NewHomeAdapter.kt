/*
 * Shows the home screen's list of NewHomeMenuSection items in a RecyclerView. Each section's type
 * is reported as its view type. NewHomeMenuViewHolder.createViewForType turns that view type into
 * a holder, and onBindViewHolder hands the section to the holder whose class pairs with it. A
 * holder is unbound when it is recycled, so it can later be bound to another section.
 */
package com.zalletra.home.v2

import android.app.Activity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class NewHomeAdapter(val activity: Activity, var items: List<NewHomeMenuSection>) :
        RecyclerView.Adapter<NewHomeMenuViewHolder<*>>() {
    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // The value returned here comes back as viewType in onCreateViewHolder, so each section's
        // type must lead createViewForType to the holder class that onBindViewHolder pairs with
        // that section.
        return items[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NewHomeMenuViewHolder.createViewForType(parent, viewType, activity)

    override fun onBindViewHolder(holder: NewHomeMenuViewHolder<*>, position: Int) {
        val item = items[position]
        // A branch binds only when both the holder and the section have the paired classes, which
        // gives bind the typed section. Any other pairing, such as a Header section given a
        // FooterVH, reaches the else branch, and error throws an IllegalStateException naming both
        // classes.
        when {
            (holder is NewHomeMenuViewHolder.HeaderVH && item is NewHomeMenuSection.Header) -> holder.bind(item)
            (holder is NewHomeMenuViewHolder.EntityVH && item is NewHomeMenuSection.Entity) -> holder.bind(item)
            (holder is NewHomeMenuViewHolder.MembershipStatusBarVH && item is NewHomeMenuSection.MembershipStatusBar) -> holder.bind(item)
            (holder is NewHomeMenuViewHolder.ShortcutsVH && item is NewHomeMenuSection.Shortcuts) -> holder.bind(item)
            (holder is NewHomeMenuViewHolder.ShortcutsGroupMembersVH && item is NewHomeMenuSection.ShortcutsGroupMembers) -> holder.bind(item)
            (holder is NewHomeMenuViewHolder.GenericVH && item is NewHomeMenuSection.Generic) -> holder.bind(item)
            (holder is NewHomeMenuViewHolder.SmallAdVH && item is NewHomeMenuSection.SmallAd) -> holder.bind(item)
            (holder is NewHomeMenuViewHolder.MediumAdVH && item is NewHomeMenuSection.MediumAd) -> holder.bind(item)
            (holder is NewHomeMenuViewHolder.FooterVH && item is NewHomeMenuSection.Footer) -> holder.bind(item)
            (holder is NewHomeMenuViewHolder.EntitiesByCityVH && item is NewHomeMenuSection.EntitiesByCity) -> holder.bind(item)
            (holder is NewHomeMenuViewHolder.HotelsVH && item is NewHomeMenuSection.Hotels) -> holder.bind(item)
            (holder is NewHomeMenuViewHolder.HeaderGroupMembersVH && item is NewHomeMenuSection.HeaderGroupMembers) -> holder.bind(item)
            (holder is NewHomeMenuViewHolder.GenericListLayoutVH && item is NewHomeMenuSection.GenericListLayout) -> holder.bind(item)
            else -> error("Holder is of type ${holder::class.java.simpleName} and item is of class ${item::class.java.simpleName}!")
        }
    }

    override fun onViewRecycled(holder: NewHomeMenuViewHolder<*>) {
        // Unbinding on recycle lets the holder clear per-section state before RecyclerView reuses
        // it at another position.
        holder.unbind()
    }
}
