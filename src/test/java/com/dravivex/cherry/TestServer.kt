package com.dravivex.cherry

import android.os.Looper
import backend.BackendServer
import org.robolectric.Shadows.shadowOf

/**
 * The backend stand-in for tests: started once per test JVM on a free port, with the network client pointed at it
 * through the system property cherry.server.url. Use TestServer.server (e.g. server.lastSmsCode(phone)).
 */
object TestServer {
    val server: BackendServer by lazy {
        BackendServer.start(0).also { System.setProperty("cherry.server.url", it.url()) }
    }
}

/**
 * Runs the main looper until [done] holds: network answers come back on OkHttp/RxJava threads and are posted to the
 * main looper. Fails after [timeoutMs].
 */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
        Thread.sleep(10)
    }
}
