/*
 * Handles JPush broadcasts. On every broadcast it reads the current JPush registration ID and
 * stores it in shared preferences under "jpush_register_id", then branches on the intent action.
 * The registration, custom-message and notification-received actions are only logged. A
 * notification-opened action parses the extra JSON. If the user is logged in, it starts
 * ActivityCenter with the uoid, head and nick values in a nested bundle; otherwise it shows a
 * not-logged-in toast. The companion holds a bundle-dumping helper and a background check, and the
 * private helpers query running tasks through ActivityManager.
 */
package com.dravivex.cherry.jpush

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.ui.activity.center.ActivityCenter

import org.json.JSONException
import org.json.JSONObject

class MyReceiver : BroadcastReceiver() {

    companion object{
        private const val TAG = "JPush"
        /**
         * Builds a debug string with one line per bundle key and skips the notification ID and
         * connection-change entries. EXTRA_EXTRA is expanded into one line per JSON key, so extras
         * {"a":"1"} give "key:<EXTRA_EXTRA>, value: [a - 1]". Empty or unparsable extras add
         * nothing to the string.
         */
        private fun printBundle(bundle: Bundle): String {
            val sb = StringBuilder()
            for (key in bundle.keySet()) {
                if (key == JPushInterface.EXTRA_NOTIFICATION_ID) {
                    // 通知ID不记录
                } else if (key == JPushInterface.EXTRA_CONNECTION_CHANGE) {
                    // 连接状态不记录
                } else if (key == JPushInterface.EXTRA_EXTRA) {
                    if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                        UtilsLogs.i(TAG, "This message has no Extra data")
                        continue
                    }
                    try {
                        val json = JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA))
                        val it = json.keys()
                        while (it.hasNext()) {
                            val  myKey = it.next().toString()
                            sb.append("\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]")
                        }
                    } catch (e: JSONException) {
                        UtilsLogs.e(TAG, "Get message extra JSON error!")
                    }
                } else {
                    if (key == JPushInterface.EXTRA_ALERT) {
                        UtilsLogs.e(TAG, bundle.getString(key))
                    }
                    sb.append("\nkeys:$key, values:" + bundle.getString(key))
                }
            }
            return sb.toString()
        }
        // 判断app是否处于后台
        fun isBackground(context: Context): Boolean {
            val activityManager = context
                    .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val appProcesses: List<ActivityManager.RunningAppProcessInfo> = activityManager.runningAppProcesses
            // Only the process whose name equals the package name is checked. Any importance other
            // than IMPORTANCE_FOREGROUND, such as visible or service, is reported as background.
            // If no matching process is listed, the method returns false, so the app is treated as
            // foreground.
            for (appProcess in appProcesses) {
                if (appProcess.processName == context.packageName) {
                    UtilsLogs.d(context.packageName,"此appimportace =" + appProcess.importance +"," + "context.getClass().getName()=" + context.javaClass.name )
                    return if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        true
                    } else {
                        false
                    }
                }
            }
            return false
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        UtilsLogs.d(TAG, "[MyReceiver] onReceive - " + intent.action + ", extras: ")
        val registrationId = JPushInterface.getRegistrationID(context)
        UtilsLogs.d("shareLink", registrationId + '['+']')
        // This runs for every action, so the stored registration ID is refreshed on each
        // broadcast, before the action is examined.
        SpUtils.putString(MyApplication.mContext,"jpush_register_id",registrationId)

        when (intent.action) {
            JPushInterface.ACTION_REGISTRATION_ID -> {  //SDK向JPush服务器注册
                UtilsLogs.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle?.getString(JPushInterface.EXTRA_REGISTRATION_ID))
            }
            JPushInterface.ACTION_MESSAGE_RECEIVED -> { //收到消息(这里的消息和通知不同，是不会显示到通知栏的)
                UtilsLogs.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle?.getString(JPushInterface.EXTRA_MESSAGE))
            }
            JPushInterface.ACTION_NOTIFICATION_RECEIVED -> { //收到通知的回调
                UtilsLogs.d(TAG, "[MyReceiver] 接收到推送下来的通知")
                // The result is null when the intent carries no extras, and 0 when the bundle
                // lacks this key.
                val notificationId = bundle?.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)
                UtilsLogs.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: $notificationId")
            }
            JPushInterface.ACTION_NOTIFICATION_OPENED -> { //用户打开了通知
                UtilsLogs.d(TAG, "[MyReceiver] 用户点击打开了通知")
                var am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // getRunningTasks(1) returns at most the top task, and firstOrNull keeps an empty
                // list from throwing. The component is only logged.
                var topComponent = am.getRunningTasks(1).firstOrNull()?.topActivity
                UtilsLogs.e(TAG, "${topComponent?.className}【】")
                val extraJson = bundle?.getString(JPushInterface.EXTRA_EXTRA)
                UtilsLogs.d(TAG, "onReceive: $extraJson")
                if(extraJson != null){
                    try {
                        var json = JSONObject(extraJson)
                        // getString throws JSONException when uoid, head or nick is missing.
                        // Control then jumps to the catch and no screen is opened, so all three
                        // keys are required.
                        val uoid = json.getString("uoid")
                        val avatar = json.getString("head")
                        val nick = json.getString("nick")
                        // uoid cannot be null after getString, so only loginStatus decides between
                        // opening ActivityCenter and showing the toast.
                        if(uoid != null && MyApplication.loginStatus){
                            val mIntent = Intent(context, ActivityCenter::class.java)
                            // NEW_TASK is needed because the receiver's context is not an
                            // activity. CLEAR_TOP removes the activities above an existing
                            // ActivityCenter in that task.
                            mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            val mBundle = Bundle()
                            // The target screen reads these values from the nested bundle stored
                            // under "bundle attentionadapter to center". The keys, including their
                            // spaces and case, must match what it looks up.
                            mBundle.putInt("select type key", 20417)
                            mBundle.putString("Jpush uoid", uoid)
                            mBundle.putString("jpush head", avatar)
                            mBundle.putString("jpush nick", nick)
                            mIntent.putExtra("bundle attentionadapter to center", mBundle)
                            context.startActivity(mIntent)
                        } else {
                            UtilsToast.showToast(MyApplication.mContext,MyApplication.mContext!!.getString(R.string.unlogin_state))
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

            }
        }
    }

    /**
     * Queries the top running task and then up to 100 running tasks, matching them against a fixed
     * package name. The method returns Unit, and the values it computes stay local.
     */
    private fun toActivity(context: Context) {
        isRunningForeground(context)
        isRunningForeground(context)

        //获取ActivityManager
        val am: ActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        //获得当前运行的task(任务)
        val taskInfo = am.getRunningTasks(1)

        //当前正在运行的app
        val targetPackage = taskInfo.firstOrNull()?.topActivity?.packageName
        if (!TextUtils.isEmpty(targetPackage)&&("com.haoontech.jiuducaijing" == targetPackage)) {
        }
        // The loop skips tasks whose top activity is in another package. It stops at the first
        // task whose top and base activities both belong to the fixed package.
        val runningTasks = am.getRunningTasks(100)
        for (runningTaskInfo in runningTasks) {
            val topActivity = runningTaskInfo.topActivity
            if (topActivity?.packageName != "com.haoontech.jiuducaijing") {
                continue
            }
            val baseActivity = runningTaskInfo.baseActivity
            if (baseActivity?.packageName == "com.haoontech.jiuducaijing") {
                break
            }
        }
    }

    // 判断栈顶Activity是否属于目标应用
    private fun isRunningForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val topActivity = activityManager.getRunningTasks(1).firstOrNull()?.topActivity
        val topPackageName = topActivity?.packageName
        // A null or empty package name, for example when no task is reported, counts as not
        // running in the foreground.
        if (TextUtils.isEmpty(topPackageName)) {
            return false
        } else {
            if ("com.haoontech.jiuducaijing" == topPackageName) {
                //目前正在前台
                return true
            }
            return false
        }
    }

    // 判断指定Activity是否为某个运行中任务的根Activity
    private fun isExistMainActivity(context: Context, activity: Class<*>): Boolean {
        // resolveActivity gives the component this intent would launch, or null if nothing
        // matches. That component is compared with the base activity of each of at most 10 running
        // tasks.
        val intent = Intent(context, activity)
        val info = intent.resolveActivity(context.packageManager)
        if (info == null) {
            return false
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val infos = am.getRunningTasks(10)
        for (i in infos) {
            if (i.baseActivity == info) {
                return true
            }
        }
        return false
    }
}
