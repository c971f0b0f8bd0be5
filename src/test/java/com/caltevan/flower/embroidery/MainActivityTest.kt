/*
 * Drives MainActivity under Robolectric against a MockWebServer listening on the catalogue URL's
 * port. It covers menu entries, back handling, catalogue loading and failure, the snap overlay,
 * applying a wallpaper and the rate popup. Each test queues its HTTP answers before setup, so the
 * first catalogue request finds them, and helpers pump the paused main looper until asynchronous
 * results land. ListAdapter.currentPosition is static and is reset before each test.
 */
package com.caltevan.flower.embroidery

import android.app.AlertDialog.BUTTON_POSITIVE
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevan.theme.*
import com.caltevan.theme.adapter.ListAdapter
import com.caltevan.theme.api.ApiHelper
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The app's own package, expected in the share text and in the delete and rate links.
 */
private const val PACK = "com.caltevan.flower.embroidery"

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    /**
     * Two themes: together with the header row the list holds 3 items, which loaded() waits for.
     */
    private val catalogue = """{"downloads": 700, "themes": [{"name": "Rose", "cover": "", "pack": "a.rose"},
        {"name": "Tulip", "cover": "", "pack": "a.tulip"}]}"""
    private val server = MockWebServer()
    /**
     * Read through the application, so it is the same file the activity writes (mode 0 is
     * MODE_PRIVATE).
     */
    private val prefs get() = getApplication().getSharedPreferences(AppUIHelper.Application_Preferences, 0)
    /**
     * Lazy, so the activity is built only when start() first touches it, after its answers are
     * queued.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java) }
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        ListAdapter.currentPosition = 0
        // The server takes the catalogue URL's port so that the app's request reaches it; this
        // must happen before the activity starts.
        server.start(Uri.parse(getApplication().getString(R.string.catalogue_url)).port)
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Answers are served in queue order; a test passing none leaves the catalogue unanswered.
     */
    private fun start(vararg answers: MockResponse) = answers.forEach(server::enqueue).also { controller.setup() }
    /**
     * 3 items are the header plus the two themes.
     */
    private fun loaded() = start(MockResponse().setBody(catalogue)).also { idleUntil { adapter().itemCount == 3 } }
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    /**
     * Polls for up to 5 s: each pass sleeps 20 ms of real time for the network thread, then
     * advances the main looper by 50 ms. A timeout returns silently and leaves the following
     * assertion to fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle(50)
        }
    }
    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    private fun shown(id: Int) = view<View>(id).visibility == VISIBLE
    private fun tap(id: Int) = view<View>(id).performClick()
    /**
     * This pops the next started intent, so successive calls see successive launches.
     */
    private fun started() = shadowOf(activity).nextStartedActivity
    private fun dialogButton() = getLatestAlertDialog().getButton(BUTTON_POSITIVE)
    private fun adapter() = view<RecyclerView>(R.id.recyclerview).adapter as ListAdapter
    private fun itemAt(id: Int, position: Int) = view<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * Gives the adapter position of the child under the view's centre, i.e. the snapped item; it
     * throws if no child is there.
     */
    private fun centred(id: Int) = view<RecyclerView>(id).run { getChildAdapterPosition(findChildViewUnder(width / 2f, height / 2f)!!) }

    @Test
    fun menuOpensClosesAndStartsItsEntries() {
        start()
        tap(R.id.menu_button)
        assertTrue(shown(R.id.menu_layout))
        tap(R.id.menu_layout)
        assertFalse(shown(R.id.menu_layout))
        tap(R.id.share_theme)
        // Sharing goes through a chooser whose EXTRA_INTENT carries the plain-text share.
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.type == "text/plain" && share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("?id=$PACK"))
        tap(R.id.delete_theme)
        assertEquals("${Intent.ACTION_DELETE} package:$PACK", started().run { "$action $dataString" })
        tap(R.id.privacy_policy)
        assertEquals("https://studio-privacy.example/", started().dataString)
        tap(R.id.menu_button)
        // Rate from the menu closes the menu and opens a dialog.
        tap(R.id.rate_theme)
        assertFalse(shown(R.id.menu_layout))
        assertTrue(getLatestAlertDialog().isShowing)
    }

    @Test
    fun backClosesMenuThenSnapsThenLeaves() {
        start()
        tap(R.id.menu_button)
        // Set directly so that back is tested with both the menu and the overlay open; the menu
        // closes first.
        view<View>(R.id.dialog_view).visibility = VISIBLE
        activity.onBackPressed()
        assertFalse(shown(R.id.menu_layout))
        assertTrue(shown(R.id.dialog_view))
        activity.onBackPressed()
        assertFalse(shown(R.id.dialog_view))
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun catalogueShowsItsThemesAndRowOpensStore() {
        loaded()
        // The downloads value of 700 in the JSON shows as "700+ downloads".
        assertEquals("700+ downloads", view<TextView>(R.id.subtitle).text)
        // Position 2 is the second theme, because position 0 is the header.
        assertEquals("Tulip", itemAt(R.id.recyclerview, 2).findViewById<TextView>(R.id.tv_label).text)
        itemAt(R.id.recyclerview, 1).performClick()
        assertEquals("market://details?id=a.rose", started().dataString)
    }

    @Test
    fun failedOrBadCatalogueLeavesEmptyRow() {
        loaded()
        // A 500 status and a body whose themes is not an array both leave the list with only the
        // header and the NO_DATA row. A good answer then restores 3 items, so the next case starts
        // from the loaded state.
        for (answer in listOf(MockResponse().setResponseCode(500), MockResponse().setBody("{\"themes\": 1}"))) {
            server.enqueue(answer)
            ApiHelper.call(adapter())
            idleUntil { adapter().itemCount == 2 }
            assertEquals(ListAdapter.NO_DATA, adapter().getItemViewType(1))
            server.enqueue(MockResponse().setBody(catalogue))
            ApiHelper.call(adapter())
            idleUntil { adapter().itemCount == 3 }
        }
    }

    @Test
    fun destroyDropsCatalogueInFlight() {
        // The 300 ms header delay keeps the request in flight when the activity is destroyed.
        start(MockResponse().setBody(catalogue).setHeadersDelay(300, TimeUnit.MILLISECONDS))
        controller.destroy()
        // By now the delayed answer has arrived, so a list still holding 2 items shows it was not
        // delivered.
        Thread.sleep(1000)
        idle(50)
        assertEquals(2, adapter().itemCount)
    }

    @Test
    fun snapTapOpensOverlayAndChoiceMovesHeader() {
        start()
        // Picker item 2 opens the overlay already scrolled to snap 2.
        itemAt(R.id.picker, 2).performClick()
        idle(50)
        assertTrue(shown(R.id.dialog_view))
        assertEquals(2, centred(R.id.snaps))
        // Picking in the overlay hides it and moves both currentPosition and the picker;
        // idle(1000) lets the scroll settle.
        itemAt(R.id.snaps, 2).performClick()
        idle(1000)
        assertFalse(shown(R.id.dialog_view))
        assertEquals(2, ListAdapter.currentPosition)
        assertEquals(2, centred(R.id.picker))
    }

    @Test
    fun applySetsPickedSnapAsWallpaperAndReloads() {
        loaded()
        // The test expects index 3 of R.array.snaps to be snap_4.
        ListAdapter.currentPosition = 3
        tap(R.id.btn)
        val wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM)!!
        assertTrue(wallpaper.sameAs(BitmapFactory.decodeResource(activity.resources, R.drawable.snap_4)))
        assertTrue(prefs.getLong(AppUIHelper.THEME_APPLY_MILLIS, 0) > 0)
        // OK reloads the catalogue, so a second request reaches the server.
        dialogButton().performClick()
        idleUntil { server.requestCount == 2 }
        assertEquals(2, server.requestCount)
    }

    @Test
    fun ratePopupAfterApplyRatesInStore() {
        // An apply time of 1 ms makes the popup due at start; loaded() then finds POPUP_TIME
        // stamped by ShowReviewAlertAction.
        prefs.edit().putLong(AppUIHelper.THEME_APPLY_MILLIS, 1).apply()
        loaded()
        assertTrue(prefs.getLong(AppUIHelper.POPUP_TIME, 0) > 0)
        // Rate counts one rating, stamps its time and opens the app's own store page.
        dialogButton().performClick()
        idle(50)
        assertEquals(1, prefs.getInt(AppUIHelper.RATE_COUNT, 0))
        assertTrue(prefs.getLong(AppUIHelper.RATE_MILLIS, 0) > 0)
        assertEquals("market://details?id=$PACK", started().dataString)
    }

    @Test
    fun noPopupWithinLongerWaitAfterManyRatings() {
        // With four ratings, the last one an hour ago, no popup is expected, so the wait after
        // four ratings is longer than an hour.
        prefs.edit().putLong(AppUIHelper.THEME_APPLY_MILLIS, 1).putInt(AppUIHelper.RATE_COUNT, 4)
            .putLong(AppUIHelper.RATE_MILLIS, System.currentTimeMillis() - 3_600_000).apply()
        loaded()
        assertNull(getLatestAlertDialog())
    }
}
