/*
 * Sets the wallpaper from the snap resource at ListAdapter.currentPosition in R.array.snaps and
 * records the apply time in preferences. It then shows a confirmation whose OK button is handled
 * by ApplyTapClickListener.
 */
package com.caltevan.theme

import android.app.AlertDialog
import android.app.WallpaperManager
import android.content.Context
import com.caltevan.theme.adapter.ListAdapter
import com.caltevan.theme.adapter.SnapAdapter

/** Apply: the snap picked in the header becomes the wallpaper, and a dialog says so. */
internal class ApplyTapAction(val outer: AppUIHelper) : () -> Unit {
    override fun invoke() {
        val activity = outer.activity
        // currentPosition must index the snaps array, or this throws before anything is applied.
        val snap = SnapAdapter.snaps(activity.resources)[ListAdapter.currentPosition]
        activity.resources.openRawResource(snap).use {
            // The crop hint is null and backup is allowed, for the home screen only (FLAG_SYSTEM);
            // use closes the raw stream afterwards.
            WallpaperManager.getInstance(activity).setStream(it, null, true, WallpaperManager.FLAG_SYSTEM)
        }
        activity.getSharedPreferences(AppUIHelper.Application_Preferences, Context.MODE_PRIVATE).edit()
            .putLong(AppUIHelper.THEME_APPLY_MILLIS, System.currentTimeMillis()).apply()
        AlertDialog.Builder(activity).setMessage(R.string.applied)
            .setPositiveButton(android.R.string.ok, ApplyTapClickListener(this)).show()
    }
}
