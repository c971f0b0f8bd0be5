/*
 * Shows a vertical list whose first row is always a header, followed by either one empty-state row
 * or one row per loaded item. getItemViewType, getItemCount and onBindViewHolder all rely on that
 * layout: position 0 is the header, and item rows read the backing list at position minus one. The
 * header hosts a scaling horizontal picker whose tapped position opens FullSnapDialog. The
 * companion's currentPosition is shared state that the header reads each time it is bound.
 * submitItems replaces the whole list and redraws every row.
 */
package com.caltevan.theme.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.caltevan.theme.AppUIHelper
import com.caltevan.theme.R
import com.caltevan.theme.dialog.FullSnapDialog
import com.caltevan.theme.model.Item
import com.caltevan.theme.utils.launchPlayStore
import com.yarolegovich.discretescrollview.DiscreteScrollView
import com.yarolegovich.discretescrollview.transform.Pivot
import com.yarolegovich.discretescrollview.transform.ScaleTransformer

class ListAdapter(val helper: AppUIHelper) : RecyclerView.Adapter<ListAdapter.Companion.Holder>() {

    companion object {
        const val SECTION = 1
        const val ITEM = 2
        const val NO_DATA = 3

        @JvmStatic
        var currentPosition = 0

        open class Holder(view: View) : RecyclerView.ViewHolder(view)

        class TopperHolder(private val helper: AppUIHelper, view: View) : Holder(view) {

            private val picker = view.findViewById<DiscreteScrollView>(R.id.picker)

            init {
                // The picker takes 60% of the screen height, so a 2000 px tall screen gives 1200
                // px.
                picker.layoutParams.height = (itemView.resources.displayMetrics.heightPixels * 0.6f).toInt()
                picker.adapter = SnapAdapter(false) { position ->
                    FullSnapDialog.show(helper, position)
                }
                picker.setOffscreenItems(5)
                picker.setItemTransformer(
                    ScaleTransformer.Builder()
                        .setMaxScale(1f).setMinScale(0.85f)
                        .setPivotX(Pivot.X.CENTER)
                        .setPivotY(Pivot.Y.CENTER)
                        .build()
                )
                itemView.findViewById<Button>(R.id.btn).setOnClickListener { helper.applyTap() }
            }

            /**
             * Refreshes the picker's snaps, then jumps without animation to currentPosition.
             */
            fun bindData() {
                picker.adapter?.notifyDataSetChanged()
                picker.scrollToPosition(currentPosition)
            }
        }

        class ItemHolder(view: View) : Holder(view) {

            private val text = view.findViewById<TextView>(R.id.tv_label)
            private val image = view.findViewById<ImageView>(R.id.im_image)
            /**
             * Eight dp expressed in pixels, so a density of 3 gives 24 px.
             */
            private val corner = itemView.resources.displayMetrics.density * 8f

            init {
                // Sized so that about two cards fit across the screen: 1080 / 2.2 = 490.9,
                // truncated to 490 px wide and 588 px tall.
                val width = (itemView.resources.displayMetrics.widthPixels / 2.2f).toInt()
                image.layoutParams.run {
                    this.width = width
                    height = (width * 1.2f).toInt()
                }
            }

            fun bindData(item: Item) {
                (itemView.layoutParams as RecyclerView.LayoutParams).run {
                    // Even positions take the wide margin at the end and odd ones at the start;
                    // with corner 24 that gives 24 px and 8 px.
                    if (adapterPosition % 2 == 0) {
                        marginEnd = corner.toInt()
                        marginStart = (corner / 3).toInt()
                    } else {
                        marginEnd = (corner / 3).toInt()
                        marginStart = corner.toInt()
                    }
                }
                image.load(item.cover) {
                    // Only the top two corners are rounded; the bottom corners stay square.
                    transformations(RoundedCornersTransformation(corner, corner,0f, 0f))
                }
                text.text = item.name
            }
        }
    }

    private val list = mutableListOf<Item>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return when (viewType) {
            SECTION -> TopperHolder(helper, helper.activity.layoutInflater.inflate(R.layout.topper, parent, false))
            NO_DATA -> Holder(helper.activity.layoutInflater.inflate(R.layout.empty, parent, false))
            else -> ItemHolder(helper.activity.layoutInflater.inflate(R.layout.data, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 always shows the header, and any later position shows the empty view while
        // the list is empty.
        return if (position == 0) SECTION
        else if (list.isEmpty()) NO_DATA
        else ITEM
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (holder) {
            is TopperHolder -> holder.bindData()
            is ItemHolder -> {
                // The header occupies position 0, so list index 0 is shown at position 1.
                val item = list[position - 1]
                holder.bindData(item)
                holder.itemView.setOnClickListener {
                    helper.activity.launchPlayStore(item.pack)
                }
            }
        }
    }

    /**
     * An empty list still yields two rows, the header and the empty view, while three items yield
     * four rows.
     */
    override fun getItemCount() = if (list.isEmpty()) 2 else list.size + 1

    fun submitItems(result: List<Item>) {
        // onFinishLoading is called only when the result has at least one item.
        if (result.isEmpty()) list.clear()
        else {
            list.clear()
            list.addAll(result)
            helper.onFinishLoading()
        }
        notifyDataSetChanged()
    }
}
