// Stand-in for the DiscreteScrollView library, which no registry here serves: a RecyclerView
// that lays its items out in one row and settles the nearest one in the centre.
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer

class DiscreteScrollView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    private var offscreenItems = 0
    private var transformer: DiscreteScrollItemTransformer? = null
    private val manager = object : LinearLayoutManager(context, HORIZONTAL, false) {
        override fun calculateExtraLayoutSpace(state: State, extraLayoutSpace: IntArray) {
            extraLayoutSpace.fill(offscreenItems * (getChildAt(0)?.width ?: 0))
        }
    }

    /**
     * Snapping here comes from a PagerSnapHelper on a plain LinearLayoutManager, while the library
     * lays out and settles its items through its own layout manager.
     */
    init {
        layoutManager = manager
        clipToPadding = false
        PagerSnapHelper().attachToRecyclerView(this)
    }

    fun setOffscreenItems(items: Int) {
        offscreenItems = items
    }

    fun setItemTransformer(transformer: DiscreteScrollItemTransformer) {
        this.transformer = transformer
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val child = getChildAt(0) ?: return
        // Padding that centres the item that scrollToPosition puts first.
        val side = (width - child.width) / 2
        if (side != paddingLeft) {
            val position = manager.findFirstVisibleItemPosition()
            setPadding(side, paddingTop, side, paddingBottom)
            scrollToPosition(position)
            super.onLayout(changed, l, t, r, b)
        }
        transformItems()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        transformItems()
    }

    private fun transformItems() {
        val transformer = transformer ?: return
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            transformer.transformItem(child, ((child.left + child.right - width) / 2f) / child.width)
        }
    }
}
