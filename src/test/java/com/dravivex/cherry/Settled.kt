package com.dravivex.cherry

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/**
 * Ends a test only when the work it started is over, so that none of it reaches the next test: the tests of a JVM
 * share one main looper, and a late post (a network answer, a picture load, the login screen's one-minute code
 * countdown) would otherwise run in a later test, even in its set-up before it has an application.
 *
 * After the test it waits until no other thread runs the app's work (a call to the backend, its answer, a picture
 * decode, a task of the app's schedulers) and nothing is due on the main looper; then it closes every screen that is
 * still open, pause, stop and destroy and its window removed, as the system does once a screen is finished or left,
 * which stops what the screens run on their own; then it waits again for what the closing started.
 */
class Settled : TestRule {
    private val created = LinkedHashSet<Activity>()
    private val started = HashSet<Activity>()
    private val resumed = HashSet<Activity>()

    private val screens = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { created += activity }
        override fun onActivityStarted(activity: Activity) { started += activity }
        override fun onActivityResumed(activity: Activity) { resumed += activity }
        override fun onActivityPaused(activity: Activity) { resumed -= activity }
        override fun onActivityStopped(activity: Activity) { started -= activity }
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) { created -= activity }
    }

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            val app = RuntimeEnvironment.getApplication()
            app.registerActivityLifecycleCallbacks(screens)
            var failure: Throwable? = null
            try {
                base.evaluate()
            } catch (t: Throwable) {
                failure = t
            }
            try {
                settle()
                created.reversed().forEach { close(it) }
                settle()
            } catch (t: Throwable) {
                failure?.addSuppressed(t) ?: run { failure = t }
            } finally {
                app.unregisterActivityLifecycleCallbacks(screens)
            }
            failure?.let { throw it }
        }
    }

    private fun close(activity: Activity) {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        if (activity in resumed) instrumentation.callActivityOnPause(activity)
        if (activity in started) ReflectionHelpers.callInstanceMethod<Any>(activity, "performStop",
            ClassParameter.from(Boolean::class.javaPrimitiveType, true), ClassParameter.from(String::class.java, "stop"))
        instrumentation.callActivityOnDestroy(activity)
        activity.window.peekDecorView()?.takeIf { it.parent != null }?.let { activity.windowManager.removeViewImmediate(it) }
    }

    /** Runs the main looper until it and every other thread have had nothing of the app's to do for a few rounds. */
    private fun settle() {
        var quiet = 0
        idleUntil { if (working() || !shadowOf(Looper.getMainLooper()).isIdle) quiet = 0 else quiet++; quiet >= 3 }
    }

    private fun working() = Thread.getAllStackTraces().any { (thread, frames) ->
        thread != Thread.currentThread() && frames.any { frame -> WORK.any { frame.className.startsWith(it) } }
    }

    private companion object {
        /** Frames that show a thread doing the app's work: its code and stand-ins, calls, decodes and scheduled tasks. */
        val WORK = listOf("com.dravivex.", "app.nfc.", "backend.", "device.", "okhttp3.RealCall", "retrofit2.",
            "com.bumptech.glide.load.engine.DecodeJob", "io.reactivex.internal.schedulers.", "kotlinx.coroutines.DispatchedTask")
    }
}
