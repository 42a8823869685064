package com.at.video

import android.os.Looper
import com.at.stub.StubServer
import org.robolectric.Shadows.shadowOf

/** The stub API server for the tests, on a free port of this machine, and the app pointed at it. */
object TestServer {
    val server: StubServer by lazy { StubServer().start().also { System.setProperty("api.host", it.url) } }

    /** Runs the main looper until check holds or 5 s have passed. */
    fun waitFor(check: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (check()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Runs block while every API call fails, then waits for check. */
    fun failing(block: () -> Unit, check: () -> Boolean) {
        server.failing = true
        try {
            block()
            if (!waitFor(check)) throw AssertionError("no failure shown")
        } finally {
            server.failing = false
        }
    }
}
