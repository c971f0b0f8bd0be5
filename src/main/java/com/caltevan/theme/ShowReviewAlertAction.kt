package com.caltevan.theme

import android.app.AlertDialog
import android.content.Context

/** The rate popup: records when it was shown; Rate goes to the store through rateFromPopup. */
internal class ShowReviewAlertAction(private val outer: AppUIHelper) : () -> Unit {
    override fun invoke() {
        // Recorded before the dialog shows, so the time counts even when it is dismissed.
        outer.activity.getSharedPreferences(AppUIHelper.Application_Preferences, Context.MODE_PRIVATE).edit()
            .putLong(AppUIHelper.POPUP_TIME, System.currentTimeMillis()).apply()
        // Later has no listener; it only closes the dialog.
        AlertDialog.Builder(outer.activity).setMessage(R.string.rate_message)
            .setPositiveButton(R.string.rate) { _, _ -> outer.rateFromPopup() }
            .setNegativeButton(R.string.later, null).show()
    }
}
