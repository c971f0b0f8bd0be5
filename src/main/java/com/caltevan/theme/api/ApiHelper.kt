package com.caltevan.theme.api

import android.os.Handler
import android.os.Looper
import com.caltevan.theme.R
import com.caltevan.theme.adapter.ListAdapter
import com.caltevan.theme.model.Item
import okhttp3.*
import org.json.JSONObject
import java.io.IOException

/** The theme catalogue at R.string.catalogue_url: {"downloads": N, "themes": [{name, cover, pack}]}. */
object ApiHelper {
    private val client = OkHttpClient()
    /**
     * OkHttp calls back on its own threads; results are posted here to reach the adapter.
     */
    private val main = Handler(Looper.getMainLooper())
    private var current: Call? = null
    private var downloads = 0L

    /** Hands the themes to the adapter on the main thread; a failure or a bad answer, no themes. */
    fun call(adapter: ListAdapter) {
        // Cancels any earlier request first, so only the newest can deliver.
        destroy()
        val pending = client.newCall(Request.Builder().url(adapter.helper.activity.getString(R.string.catalogue_url)).build())
        current = pending
        pending.enqueue(object : Callback {
            // A cancelled call also lands here; deliver drops it, as current no longer points at
            // it.
            override fun onFailure(call: Call, e: IOException) = deliver(emptyList())

            override fun onResponse(call: Call, response: Response) = deliver(
                try {
                    // A missing key or wrong type throws inside read and falls to the catch,
                    // giving no themes.
                    response.use { if (it.isSuccessful) read(it.body!!.string()) else emptyList() }
                } catch (_: Exception) {
                    emptyList()
                }
            )

            // Only the request in flight delivers, so nothing reaches the adapter after destroy().
            private fun deliver(items: List<Item>) {
                main.post { if (current === pending) adapter.submitItems(items) }
            }
        })
    }

    private fun read(body: String) = JSONObject(body).run {
        val themes = getJSONArray("themes")
        List(themes.length()) { themes.getJSONObject(it).run { Item(getString("name"), getString("cover"), getString("pack")) } }
            .also { downloads = getLong("downloads") }
    }

    fun dlCount() = downloads

    fun destroy() {
        current?.cancel()
        current = null
    }
}
