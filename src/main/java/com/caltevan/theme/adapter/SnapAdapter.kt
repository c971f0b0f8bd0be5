/*
 * Shows one ImageView per drawable listed in R.array.snaps and reports a tap as that item's
 * adapter position through onSnapClick. The list is read only when the adapter is attached to a
 * RecyclerView, so it counts zero items before that.
 */
package com.caltevan.theme.adapter

import android.content.res.Resources
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.caltevan.theme.R

/** The theme's snaps: [full] pages fill the overlay, else cards as tall as the picker, half as wide. */
class SnapAdapter(private val full: Boolean, private val onSnapClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        fun snaps(resources: Resources): IntArray {
            val array = resources.obtainTypedArray(R.array.snaps)
            // An entry that is not a resource gives id 0; the TypedArray is recycled once copied.
            return IntArray(array.length()) { array.getResourceId(it, 0) }.also { array.recycle() }
        }
    }

    private var snaps = IntArray(0)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        snaps = snaps(recyclerView.resources)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val image = ImageView(parent.context)
        // Card width is half the parent's layout-param height, e.g. a 400 px tall picker gives 200
        // px cards, so that height must be a fixed size.
        image.layoutParams = RecyclerView.LayoutParams(if (full) MATCH_PARENT else parent.layoutParams.height / 2, MATCH_PARENT)
        val holder = object : RecyclerView.ViewHolder(image) {}
        // The position is read at tap time, so it follows moves made after binding.
        image.setOnClickListener { onSnapClick(holder.adapterPosition) }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as ImageView).setImageResource(snaps[position])
    }

    override fun getItemCount() = snaps.size
}
