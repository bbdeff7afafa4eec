package com.zalletra.voip.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.carlosefonseca.common.extensions.ViewExtensions
import com.zalletra.marhotel.R
import io.reactivex.disposables.Disposable

class CallLogCell(view: View) : RecyclerView.ViewHolder(view) {
    val number = itemView.findViewById<TextView>(R.id.number)
    val info = itemView.findViewById<TextView>(com.zalletra.voip.R.id.info)

    private val description = itemView.findViewById<TextView>(com.zalletra.R.id.description)
    private val leftIcon = itemView.findViewById<ImageView>(com.zalletra.R.id.left_icon)
    private val rightText = itemView.findViewById<TextView>(com.zalletra.voip.R.id.text)

    var disposable: Disposable? = null

    /**
     * The info view is hidden when info is null and shown again when it is set, so a reused holder
     * does not keep the earlier state.
     */
    fun bind(number: String, description: String = "", info: String? = null, @DrawableRes leftIcon: Int = 0, red: Boolean = false, rightText: String? = null, hideDivider: Boolean = false) {
        // Shortens the "ZalleTraPhone" prefix to "GP " for display.
        this.number.text = number.replace("ZalleTraPhone", "GP ")
        this.description.text = description
        if (info != null) {
            this.info.text = info
            ViewExtensions.setGone(this.info, false)
            this.number.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewExtensions.setGone(this.info, true)
            // Lets the number take the full cell height while info is hidden.
            this.number.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // A leftIcon of 0 clears the image.
        this.leftIcon.setImageResource(leftIcon)
        this.rightText.text = rightText
    }
}
