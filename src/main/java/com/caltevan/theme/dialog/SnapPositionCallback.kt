package com.caltevan.theme.dialog

import android.view.View
import android.widget.FrameLayout
import com.caltevan.theme.AppUIHelper
import com.caltevan.theme.adapter.ListAdapter

// Hides the snap overlay and moves the list header's picker to the chosen snap.
internal class SnapPositionCallback(
    private val view: FrameLayout,
    private val helper: AppUIHelper
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        view.visibility = View.GONE
        // The modulo keeps the stored position in 0..4; 7 becomes 2.
        ListAdapter.currentPosition = position % 5
        // Only the header row is rebound, which scrolls its picker to the new position.
        helper.adapter.notifyItemChanged(0)
    }
}
