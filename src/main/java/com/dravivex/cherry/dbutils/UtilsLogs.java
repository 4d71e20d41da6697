/*
 * Wraps android.util.Log behind one static switch, sIsLogEnabled, which every public method checks
 * first, so nothing is logged unless it is true. The tagged d, i, w and e methods and trace() put
 * a location prefix before the message. getContent builds that prefix from the stack frame that
 * getCurrentStackTraceElement picks at a fixed depth. traceStack writes the caller and then the
 * whole chain of frames above it.
 */
package com.dravivex.cherry.dbutils;

import android.util.Log;

import com.dravivex.cherry.global.MyApplication;
import com.dravivex.cherry.global.StaticExpansionFuncKt;

/**
 * @ComponentName 日志工具类
 * @ClassName UtilsLogs
 */
public class UtilsLogs {
    /**
     * Evaluated once, when the class is first initialised. Any later change in debug state is not
     * seen.
     */
    private static boolean sIsLogEnabled = StaticExpansionFuncKt.isDebug(MyApplication.Companion.getMContext());
    private static String sApplicationTag = "LogDemo";
    /**
     * Gives "tag:class.method:line", for example "LogDemo:com.x.Foo.bar:42".
     */
    private static final String TAG_CONTENT_PRINT = "%s:%s.%s:%d";

    /**
     * 获取当前堆栈元素;在调用的时候只能在本方法本方法结束才能调用的方法
     *
     * @return 当前栈
     */
    private static StackTraceElement getCurrentStackTraceElement() {
        // Index 4 skips the frames of the stack-reading calls, this method and the public logging
        // method, and lands on the code that called that public method. It only works when called
        // directly from such a method: any extra wrapper layer shifts the frame that gets
        // reported.
        return Thread.currentThread().getStackTrace()[4];
    }

    /**
     * 只打印当前方法信息比如TAG为ApplicationTag,内容为类名.方法名.行数
     */
    public static void trace() {
        if (sIsLogEnabled) {
            Log.d(sApplicationTag, getContent(getCurrentStackTraceElement()));
        }
    }

    /**
     * 获取内容
     *
     * @param traceElement 堆栈
     * @return 将特定堆栈，转换成文本字符串
     */
    private static String getContent(StackTraceElement traceElement) {
        return String.format(TAG_CONTENT_PRINT, sApplicationTag, traceElement.getClassName()
                , traceElement.getMethodName(), traceElement.getLineNumber());
    }

    /**
     * 打印调用堆栈
     */
    public static void traceStack() {
        if (sIsLogEnabled) {
            // Logs at ERROR priority under the application tag.
            traceStack(sApplicationTag, Log.ERROR);
        }
    }

    /**
     * 自定义打印堆栈
     *
     * @param tag      自定义TAG
     * @param priority 优先级，不同优先级不同颜色
     */
    public static void traceStack(String tag, int priority) {
        if (sIsLogEnabled) {
            // ste[4] is logged in full on its own line. The loop then walks the remaining outer
            // frames from index 5 and joins them into a single second line.
            StackTraceElement[] ste = Thread.currentThread().getStackTrace();
            StringBuilder sb = new StringBuilder();
            Log.println(priority, tag, ste[4].toString());
            String lastClass = null;
            for (int i = 5; i < ste.length; i++) {
                String cls = ste[i].getFileName();
                // Only the part of the file name before ".java" is kept as the class label.
                int noClsIndex = cls.indexOf(".java");
                if (noClsIndex >= 0) {
                    cls = cls.substring(0, noClsIndex);
                }
                // The label is left out when it repeats the previous frame's label. For example,
                // you get "Foo.a:10->.b:20->Bar.c:5->".
                if (lastClass == null || !lastClass.equals(cls))
                    sb.append(cls);
                sb.append(".");
                sb.append(ste[i].getMethodName());
                sb.append(":");
                sb.append(ste[i].getLineNumber());
                sb.append("->");
                lastClass = cls;
            }
            Log.println(priority, tag, sb.toString());
        }
    }

    /**
     * 打印调试
     *
     * @param tag      标签
     * @param messages 信息
     */
    public static void d(String tag, String messages) {
        if (sIsLogEnabled) {
            // The message follows the location prefix, after a '>'.
            Log.d(tag, getContent(getCurrentStackTraceElement()) + ">" + messages);
        }
    }

    public static void d(String msg) {
        if (sIsLogEnabled) {
            // Unlike the two-argument form, this adds no location prefix and always uses the
            // application tag.
            Log.d(sApplicationTag, msg);
        }
    }

    public static void i(String tag, String messages) {
        if (sIsLogEnabled)
            Log.i(tag, getContent(getCurrentStackTraceElement()) + ">" + messages);
    }

    public static void w(String tag, String messages) {
        if (sIsLogEnabled)
            Log.w(tag, getContent(getCurrentStackTraceElement()) + ">" + messages);
    }

    public static void e(String tag, String messages) {
        if (sIsLogEnabled)
            Log.e(tag, getContent(getCurrentStackTraceElement()) + ">" + messages);
    }
}
