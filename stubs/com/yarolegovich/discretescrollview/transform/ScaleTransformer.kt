// Stand-in for the DiscreteScrollView library's item transformers (see ../DiscreteScrollView.kt).
package com.yarolegovich.discretescrollview.transform

import android.view.View
import kotlin.math.abs
import kotlin.math.min

/** position: the item's distance from the centre, in item widths. */
fun interface DiscreteScrollItemTransformer {
    fun transformItem(item: View, position: Float)
}

/** CENTER, the only pivot here, is also a view's own default pivot. */
object Pivot {
    enum class X { CENTER }

    enum class Y { CENTER }
}

class ScaleTransformer private constructor(private val maxScale: Float, private val minScale: Float) :
    DiscreteScrollItemTransformer {
    override fun transformItem(item: View, position: Float) {
        item.scaleX = maxScale - (maxScale - minScale) * min(abs(position), 1f)
        item.scaleY = item.scaleX
    }

    class Builder {
        private var maxScale = 1f
        private var minScale = 1f

        fun setMaxScale(scale: Float) = apply { maxScale = scale }

        fun setMinScale(scale: Float) = apply { minScale = scale }

        fun setPivotX(pivot: Pivot.X) = this

        fun setPivotY(pivot: Pivot.Y) = this

        fun build() = ScaleTransformer(maxScale, minScale)
    }
}
