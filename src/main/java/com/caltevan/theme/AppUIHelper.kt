/*
 * Builds and drives the main screen. startRendering sets the layout, gives the list a two-column
 * grid, wires the menu entries, sets up the full-view dialog and starts the API request that fills
 * the adapter. The menu and dialog overlays are shown and hidden by visibility alone, and
 * handleBack closes them one at a time. initSettings uses stored timestamps to decide whether to
 * show the review prompt, and onFinishLoading acts on that decision. startRendering must run
 * before any lazy view is touched, including through handleBack or openMenu.
 */
package com.caltevan.theme

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltevan.theme.adapter.ListAdapter
import com.caltevan.theme.api.ApiHelper
import com.caltevan.theme.dialog.FullSnapDialog
import com.caltevan.theme.utils.launchPlayStore
import com.startapp.sdk.adsbase.StartAppSDK

class AppUIHelper(val activity: Activity){
    /**
     * These lazy views resolve only after setContentView in startRendering; touching them earlier
     * finds no view and fails.
     */
    private val list: RecyclerView by lazy { activity.findViewById<RecyclerView>(R.id.recyclerview) }
    /**
     * Internal, so ApplyTapClickListener can reach it through its owner and run the API request
     * again.
     */
    internal val adapter: ListAdapter by lazy { ListAdapter(this) }
    private val menuLayout: FrameLayout by lazy { activity.findViewById<FrameLayout>(R.id.menu_layout) }
    private val dialogView: FrameLayout by lazy { activity.findViewById<FrameLayout>(R.id.dialog_view) }
    private val subtitle: TextView by lazy { activity.findViewById<TextView>(R.id.subtitle) }
    /**
     * Assigned in init to an ApplyTapAction bound to this helper and called like a plain function.
     */
    internal var applyTap: () -> Unit
    private val showReviewAlert: () -> Unit
    /**
     * Set only by initSettings and read when loading finishes, so the prompt decision is fixed for
     * each startRendering.
     */
    private var shouldShowRate = false


    init{
        // Runs when the helper is first created, which in MainActivity is the startRendering call
        // made after the splash is requested.
        StartAppSDK.init(activity, BuildConfig.StartappId, true)

        applyTap = ApplyTapAction(this)

        showReviewAlert = ShowReviewAlertAction(this)
    }

    fun startRendering() {
        activity.setContentView(R.layout.activity_main)

        // Each row has two columns: an ITEM cell fills one column, and any other view type fills
        // both.
        val manager = GridLayoutManager(activity, 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // item rows take one column, every other type spans the whole row
                return if (adapter.getItemViewType(position) == ListAdapter.ITEM) 1 else 2
            }
        }
        list.layoutManager = manager
        list.adapter = adapter

        // initMenu and initSettings come after setContentView because they look up views and wire
        // listeners on the new layout.
        initMenu()
        initSettings()

        FullSnapDialog.init(this)

        // The adapter already exists at this point because it was attached to the list above.
        ApiHelper.call(adapter)
    }

    private fun initMenu(){
        menuLayout.setOnClickListener {
            if (menuLayout.visibility == VISIBLE){
                menuLayout.visibility = GONE
            }else{
                menuLayout.visibility = VISIBLE
            }
        }

        val rateTheme = activity.findViewById<TextView>(R.id.rate_theme)
        rateTheme.setOnClickListener {
            menuLayout.visibility = GONE

            showReviewAlert()
        }

        val shareTheme = activity.findViewById<TextView>(R.id.share_theme)
        shareTheme.setOnClickListener {
            menuLayout.visibility = GONE
            // Any failure to start the chooser is swallowed, for example when no activity can
            // handle it, and the menu stays closed.
            try {
                // The Play Store link is built from this app's package name, so it points to the
                // installed app.
                val shareText = "Hey!!\nI've found these unique themes to decorate my phone, you should try it once, it's free on Google Play, Download Now https://play.google.com/store/apps/details?id=" + activity.packageName
                val shareIntent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText)
                activity.startActivity(Intent.createChooser(shareIntent, "Share by..."))
            } catch (_: Exception) {
            }
        }

        val deleteTheme = activity.findViewById<TextView>(R.id.delete_theme)
        deleteTheme.setOnClickListener {
            menuLayout.visibility = GONE
            try {
                // A package: URI with ACTION_DELETE asks the system to uninstall this app.
                activity.startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:" + activity.packageName)))
            } catch (_: Exception) {
            }
        }

        val privacyPolicy = activity.findViewById<TextView>(R.id.privacy_policy)
        privacyPolicy.setOnClickListener {
            menuLayout.visibility = GONE
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://studio-privacy.example/")))
            } catch (_: Exception) {
            }
        }
    }

    fun stopRendering() {
        ApiHelper.destroy()
    }

    /**
     * The menu is checked first, and each press closes at most one overlay. A false result means
     * nothing was open.
     */
    fun handleBack(): Boolean {
        if (menuLayout.visibility == VISIBLE) {
            menuLayout.visibility = GONE
            return true
        } else if (dialogView.visibility == VISIBLE) {
            dialogView.visibility = GONE
            return true
        }
        return false
    }

    private fun initSettings() {
        val sharedPreferences = activity.getSharedPreferences(Application_Preferences, Context.MODE_PRIVATE)
        val lastApply = sharedPreferences.getLong(THEME_APPLY_MILLIS, 0)
        val lastRateYes = sharedPreferences.getLong(RATE_MILLIS, 0)
        val lastPopupShown = sharedPreferences.getLong(POPUP_TIME, 0)
        val rateYesCount = sharedPreferences.getInt(RATE_COUNT, 0)
        // A prompt is considered only if a theme was applied after the last popup. With no stored
        // values, both are 0, so no prompt appears.
        if (lastApply > lastPopupShown) {
            // Up to 3 ratings, the wait is 15 minutes (900000 ms). With 4 ratings it becomes
            // 4*5*3600*1000 = 72000000 ms, which is 20 hours.
            val minimumWaitTime = if (rateYesCount > 3) rateYesCount * 5 * 3600 * 1000L else 15 * 60 * 1000L
            // Both gaps must pass: the wait since the last rating and 5 minutes (300000 ms) since
            // the last popup.
            if (System.currentTimeMillis() - lastRateYes > minimumWaitTime && System.currentTimeMillis() - lastPopupShown > 5 * 60 * 1000) {
                shouldShowRate = true
            }
        }
    }

    internal fun onFinishLoading() {
        subtitle.text = "${ApiHelper.dlCount()}+ downloads"
        if (shouldShowRate) {
            showReviewAlert()
        }
    }

    internal fun rateFromPopup() {
        val sharedPreferences = activity.getSharedPreferences(Application_Preferences, Context.MODE_PRIVATE)
        // Storing the time and raising the count lengthens the next wait computed in initSettings.
        sharedPreferences.edit().putLong(RATE_MILLIS, System.currentTimeMillis()).putInt(RATE_COUNT, sharedPreferences.getInt(RATE_COUNT, 0) + 1).apply()
        activity.launchPlayStore(activity.packageName)
    }

    /**
     * Same toggle as tapping the menu layout itself.
     */
    fun openMenu(v: View) {
        if (menuLayout.visibility == VISIBLE){
            menuLayout.visibility = GONE
        }else{
            menuLayout.visibility = VISIBLE
        }
    }

    companion object {
        /**
         * The preferences file and its keys, read in initSettings and written on apply, popup and rating.
         */
        const val Application_Preferences = "pref_1_local"
        const val POPUP_TIME = "last popup shown time"
        const val RATE_COUNT = "rate yes count"
        const val RATE_MILLIS = "last rate yes time stamp"
        const val THEME_APPLY_MILLIS = "last applied time"
    }

}
