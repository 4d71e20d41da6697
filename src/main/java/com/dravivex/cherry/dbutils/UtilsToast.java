package com.dravivex.cherry.dbutils;

import android.content.Context;
import android.widget.Toast;

/**
 * @ComponentName Toast工具类
 * @ClassName UtilsToast
 */
public class UtilsToast {
    /**
     * One shared Toast is reused, so rapid calls replace its text instead of queuing. The first
     * context passed is kept for all later toasts.
     */
    private static Toast toast;

    /**
     * 弹出Toast
     *
     * @param context Context
     * @param msg 文本消息
     */
    public static void showToast(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
    /**
     * 弹出Toast
     *
     * @param context Context
     * @param resId 文本消息
     */
    public static void showToast(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context,resId,Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }
}
