// Stand-in for the JPush SDK's JPushInterface (the push service is not here). It keeps whether push
// runs and a registration id per install, and sends the app the broadcasts the SDK sends to MyReceiver:
// the registration when init gives the install its id, and, through the hook openNotification, a
// notification that arrives and is opened.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush_stand_in";
    private static boolean stopped = true;

    public static void setDebugMode(boolean debug) {}

    /** Gives this install a registration id once, as the SDK does on its first start, and announces it. */
    public static void init(Context context) {
        if (getRegistrationID(context).isEmpty()) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("rid", UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
            Bundle extras = new Bundle();
            extras.putString(EXTRA_REGISTRATION_ID, getRegistrationID(context));
            send(context, ACTION_REGISTRATION_ID, extras);
        }
    }

    /**
     * The hook a test or run uses: while push runs, a notification (alert text, the sender's extras
     * JSON) arrives and the user opens it.
     */
    public static void openNotification(Context context, int id, String alert, String extrasJson) {
        if (stopped) return;
        Bundle extras = new Bundle();
        extras.putInt(EXTRA_NOTIFICATION_ID, id);
        extras.putString(EXTRA_ALERT, alert);
        extras.putString(EXTRA_EXTRA, extrasJson);
        send(context, ACTION_NOTIFICATION_RECEIVED, extras);
        send(context, ACTION_NOTIFICATION_OPENED, extras);
    }

    private static void send(Context context, String action, Bundle extras) {
        String app = context.getPackageName();
        context.sendBroadcast(new Intent(action).setPackage(app).addCategory(app).putExtras(extras));
    }

    public static void resumePush(Context context) { stopped = false; }

    public static void stopPush(Context context) { stopped = true; }

    public static boolean isPushStopped(Context context) { return stopped; }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("rid", "");
    }
}
