/*
 * Launches MainActivity under Robolectric with native graphics on a 900dp-high screen and waits
 * for the catalogue rows and their covers. It then prints the subtitle, the header button and the
 * row labels, and saves the whole window as target/start.png. Child 0 of the list is the header,
 * so rows start at child 1.
 */
package com.caltevan.flower.embroidery

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltevan.theme.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The app's start under Robolectric, its host (see README): run by name, not a test. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerview)
        // This is re-read on every pass, since rows appear only once the catalogue arrives.
        val rows = { (1 until list.childCount).map { list.getChildAt(it) } }
        // Waits, 10 s at most, for the catalogue's rows and their covers.
        val end = System.currentTimeMillis() + 10_000
        // A row with no im_image view also counts as not ready, so such a row holds the loop until
        // the deadline.
        while (rows().run { isEmpty() || any { it.findViewById<ImageView>(R.id.im_image)?.drawable == null } } &&
            System.currentTimeMillis() < end
        ) {
            Thread.sleep(50)
            // The sleep gives OkHttp's thread real time; idleFor then runs the main-looper posts,
            // such as the catalogue delivery.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        println("Subtitle: " + activity.findViewById<TextView>(R.id.subtitle).text)
        println("Header: " + list.getChildAt(0).findViewById<TextView>(R.id.btn).text)
        println("Rows: " + rows().map { it.findViewById<TextView>(R.id.tv_label)?.text })
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The target directory must already exist; the file is overwritten on each run.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
