/*
 * Backs the tests with one MockWebServer, started when Backend is first used. It stores the
 * server's base URL in the launcher.url property. Each test installs an answer with serve(), and
 * until() pumps the main looper while polling. The view helpers walk an activity's view tree to
 * read texts and click buttons.
 */
package com.sylemex.launcher

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf

/** The tests' backend on this machine, answering as each test says; requests are kept as path to body, and new connections counted. */
object Backend {
    val requests = CopyOnWriteArrayList<Pair<String, String>>()
    @Volatile var connections = 0
    @Volatile private var answer: (String, String) -> String? = { _, _ -> null }
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The body is read once and recorded before answering; sequenceNumber 0 marks the
                // first request on a connection.
                val path = request.path!!; val body = request.body.readUtf8(); requests += path to body; if (request.sequenceNumber == 0) connections++
                return answer(path, body)?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404).setBody("{}")
            }
        }
        // The trailing slash is trimmed so request paths that start with "/" join without a double
        // slash.
        start(); System.setProperty("launcher.url", url("").toString().trimEnd('/'))
    }

    /**
     * Clears the recorded requests before installing the new answer, so each test sees only its
     * own requests.
     */
    fun serve(answer: (path: String, body: String) -> String?) { server; requests.clear(); this.answer = answer }

    /**
     * Up to 400 rounds of running main-looper work, such as runOnUiThread blocks, with a 25 ms
     * sleep between them: about 10 s before it fails.
     */
    fun until(condition: () -> Boolean) { repeat(400) { shadowOf(Looper.getMainLooper()).idle(); if (condition()) return; Thread.sleep(25) }; throw AssertionError("timed out") }
}

/**
 * Returns the views depth-first, each parent before its children.
 */
fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
fun Activity.texts() = window.decorView.all().filterIsInstance<TextView>().map { it.text.toString() }
/**
 * Clicks the first Button whose text equals the label; it throws if there is none.
 */
fun Activity.click(label: String) = window.decorView.all().first { it is Button && it.text == label }.performClick()
