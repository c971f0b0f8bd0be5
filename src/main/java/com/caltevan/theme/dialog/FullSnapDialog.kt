/*
 * Gives the snaps DiscreteScrollView a full-page SnapAdapter whose taps go to
 * SnapPositionCallback, and later scrolls it to one snap and reveals the dialog_view overlay. init
 * must run before show, because show only scrolls and reveals the view that init filled.
 */
package com.caltevan.theme.dialog

import android.view.View
import com.caltevan.theme.AppUIHelper
import com.caltevan.theme.R
import com.caltevan.theme.adapter.SnapAdapter
import com.yarolegovich.discretescrollview.DiscreteScrollView

/** The full-size snaps in the dialog_view overlay. */
object FullSnapDialog {
    fun init(helper: AppUIHelper) {
        val activity = helper.activity
        activity.findViewById<DiscreteScrollView>(R.id.snaps).adapter =
            SnapAdapter(true, SnapPositionCallback(activity.findViewById(R.id.dialog_view), helper))
    }

    fun show(helper: AppUIHelper, position: Int) {
        helper.activity.findViewById<DiscreteScrollView>(R.id.snaps).scrollToPosition(position)
        helper.activity.findViewById<View>(R.id.dialog_view).visibility = View.VISIBLE
    }
}
