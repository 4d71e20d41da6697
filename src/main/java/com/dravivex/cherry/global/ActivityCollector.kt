/*
 * Keeps a process-wide list of activities that callers add to and remove from, and can finish them
 * all and end the process.
 */
package com.dravivex.cherry.global

import android.app.Activity
import android.os.Process
import java.util.ArrayList
import kotlin.system.exitProcess

object ActivityCollector {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    /**
     * Returns the backing list itself, so changes made through it alter the tracked set.
     */
    val activityList: ArrayList<Activity>
        get() = activities

    fun finishAll() {
        for (activity in activities) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        activities.clear()
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }
}
