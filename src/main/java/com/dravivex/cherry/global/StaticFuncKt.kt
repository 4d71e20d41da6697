/*
 * Provides stateless top-level helpers for an Android app: date boundaries built with Calendar
 * from the current clock or from a "yyyy-MM-dd" string, package version lookups, soft keyboard
 * control, album image path resolution through content providers, Glide and OkHttp request pieces,
 * bottom dialog sizing, and notch checks through vendor classes loaded by reflection. The
 * functions keep no state of their own and read what they need from a passed Context, system
 * services or SpUtils. getAlbumImagePath passes content URIs to the private getImagePath, which
 * reads one DATA column. notDisplay runs the vendor notch checks in a fixed order and stops at the
 * first true. The reflective checks swallow failures and fall back to false or a zero size.
 */
@file:JvmName("StaticFuncKt")

package com.dravivex.cherry.global

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import com.bumptech.glide.request.RequestOptions
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.model.bean.OtherUserBean

import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 *  判断是否开启飞行模式
 */
fun isAirModeOn(context: Context): Boolean {
    // The setting is read with a default of 0, so a missing setting counts as off, and only the
    // exact value 1 gives true.
    return Settings.System.getInt(
            context.contentResolver, Settings.System.AIRPLANE_MODE_ON, 0) == 1
}


/**
 *  计算本周开始时间
 */
fun getTimeOfWeekStart(): Long {
    // Calendar.getInstance follows the default locale, so firstDayOfWeek can be Sunday or Monday.
    // A Wednesday afternoon therefore gives midnight of that week's first day under the locale's
    // rule.
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.clear(Calendar.MINUTE)
    calendar.clear(Calendar.SECOND)
    calendar.clear(Calendar.MILLISECOND)
    calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
    return calendar.timeInMillis
}

/**
 *  计算这月开始时间
 */
fun getTimeOfMonthStart(): Long {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.clear(Calendar.MINUTE)
    calendar.clear(Calendar.SECOND)
    calendar.clear(Calendar.MILLISECOND)
    // Year and month stay as they are, so any moment on the 17th gives midnight on the 1st of the
    // same month, in local time.
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    return calendar.timeInMillis
}


/**
 *  计算今年开始时间
 */
fun getTimeOfYearStart(): Long {
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.clear(Calendar.MINUTE)
    calendar.clear(Calendar.SECOND)
    calendar.clear(Calendar.MILLISECOND)
    // Day 1 of the current year, at the midnight set above.
    calendar.set(Calendar.DAY_OF_YEAR, 1)
    return calendar.timeInMillis
}


/**
 * 获取版本名称
 *
 * @param context
 * @return
 */
fun getAppVersionName(context: Context): String? {
    // Starts as "", so both a failed lookup and a null or empty versionName return "". null is
    // never returned in practice.
    var versionName: String? = ""
    try {
        // ---get the package info---
        val pm: PackageManager = context.packageManager
        val pi = pm.getPackageInfo(context.packageName, 0)
        versionName = pi.versionName
        if (versionName == null || versionName.isEmpty()) {
            return ""
        }
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
    }

    return versionName
}

/**
 * 获取当前周第一天
 */
@Throws(ParseException::class)
fun getWeekStartandEndDate(todayTime: String?): Long {//todayTime:今天的日期，类型为String
    // Parsing leaves the time at 00:00, so the result is midnight of the computed day. A string
    // that does not match the pattern throws ParseException.
    val nowTime = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    var calendar = Calendar.getInstance()
    calendar.time = nowTime.parse(todayTime)

    // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this always moves back to Monday,
    // whatever the locale. Thursday (5) adds 2-5 = -3. Sunday (1) adds -6 and reaches the previous
    // Monday. Monday adds 0.
    calendar.add(Calendar.DAY_OF_WEEK, (if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
        -6
    } else {
        2 - calendar.get(Calendar.DAY_OF_WEEK)
    }))


    return calendar.time.time
}

/**
 * 获取当前月第一天
 */
@Throws(ParseException::class)
fun getMonthStartAndEndDate(todayTime: String?): Long {//todayTime:今天的日期，类型为String
    val nowTime = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    var calendar = Calendar.getInstance()
    calendar.time = nowTime.parse(todayTime)


    // Only the day changes, so the parsed midnight is kept. A date on the 20th gives midnight on
    // the 1st of that month.
    calendar.set(Calendar.DATE, 1)

    return calendar.time.time
}

/**
 * 获取季度开始时间
 */
@Throws(ParseException::class)
fun getQuarterStartAndEndDate(todayTime: String?): Long {//todayTime:今天的日期，类型为String
    val nowTime = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    var calendar = Calendar.getInstance()
    calendar.time = nowTime.parse(todayTime)
    var year: Int = calendar.get(Calendar.YEAR);
    // Calendar.MONTH is 0-based. A May date gives 4+1 = 5, which falls in 4..6 and selects that
    // year's April 1 string for getStringToDate.
    var month: Int = calendar.get(Calendar.MONTH) + 1 //月份是从0开始的，所以需要加一
    return if (month in 1..3) {
        "$year-01-01 00:00:00".getStringToDate()  //这里我采用的是格式化date类型所以补上了时分秒
    } else if (month in 4..6) {
        "$year-04-01 00:00:00".getStringToDate()
    } else if (month in 7..9) {
        "$year-07-01 00:00:00".getStringToDate()
    } else {
        "$year-010-01 00:00:00".getStringToDate()
    }

}
/**
 *字符串*转为***
 */
fun getStarString(content: String, begin: Int, end: Int): String {
    var content = content
    // Both indexes must be valid positions below content.length and begin must be less than end.
    // Any other input returns content unchanged. Because end equal to the length is rejected, the
    // last character is never masked.
    if (begin >= content.length || begin < 0) {
        return content
    }
    if (end >= content.length || end < 0) {
        return content
    }
    if (begin >= end) {
        return content
    }
    var starStr = ""
    for (i in begin until end) {
        starStr = starStr + "*"
    }
    // Characters begin until end become stars. For example "abcdefgh" with 2 and 5 gives "ab" +
    // "***" + "fgh".
    return content.substring(0, begin) + starStr + content.substring(end, content.length)
}

/**
 * 获取版本号 ，用来与服务器的做app更新判断的
 *
 * @param context
 * @return
 */
fun getAppVersionCode(context: Context): Int {
    // -1 marks a failed lookup, since a real versionCode is compared against the server's value.
    var versionCode = -1
    try {
        // ---get the package info---
        val pm: PackageManager = context.packageManager
        val pi = pm.getPackageInfo(context.packageName, 0)
        versionCode = pi.versionCode
    } catch (e: Exception) {
        Log.e("VersionInfo", "Exception", e)
    }

    return versionCode
}

/**
 * 获取持久化的userInfo中的user name ，具体如下:
 *  1. 如果userInfo中有phone字段，则返回该字段，如果为null,跳转到步骤2
 *  2. 如果userInfo中有weixin字段，则返回该字段，如果为null,跳转到步骤3
 *  3. 如果userInfo中有weibo字段，则返回该字段，如果为null,跳转到步骤4
 *  4. 返回"账号为空"
 *
 * @return 上诉的顺序进行获取
 */
fun getUserName(): String {
    // A missing or unreadable entry leaves user null, and the chain then falls through to the
    // fallback text. Only null skips a field, so an empty phone string is still returned as the
    // name.
    val user: OtherUserBean? = SpUtils.getData("userInfo", OtherUserBean::class.java)
    return user?.phone ?: user?.weixin ?: user?.weibo ?: "账号为空"
}

/**
 * popup软键盘自动弹出部分
 */
fun openSoftInput(et: EditText) {
    val inputManager = et.context.getSystemService(
            Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The system service is cast to InputMethodManager and asked to show the keyboard for et
    // specifically.
    inputManager.showSoftInput(et, InputMethodManager.SHOW_FORCED)

}
/**
 * 隐藏键盘
 */
fun hideSoftInput(et: EditText) {
    val inputManager = et.context.getSystemService(
            Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The window token of et identifies the window whose keyboard is hidden. et must therefore be
    // attached for the token to exist.
    inputManager.hideSoftInputFromWindow(et.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}


/**
 * 获取安卓版本号
 */
fun getAndroidVersion(): Int {
    return Build.VERSION.SDK_INT
}

/**
 * 获取存储卡的目录
 */
fun getSDPath(): File? {
    var sdDir: File? = null
    // null is returned whenever the state is anything but mounted, for example when storage is
    // removed or shared. Callers must handle that case.
    val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED   //判断sd卡是否存在
    if (sdCardExist) {
        sdDir = Environment.getExternalStorageDirectory()//获取根目录
    }
    return sdDir
}

/**
 * 打开apk安装界面
 */
fun promptInstall(context: Context, data: Uri) {
    var intent = Intent(Intent.ACTION_VIEW).setDataAndType(data, "application/vnd.android.package-archive")
    // NEW_TASK lets the installer start from a non-Activity context such as an application
    // context.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}


/**
 * 日期是否是今天
 * true:是
 * false:不是
 */
@Throws(ParseException::class)
fun IsToday(day: String): Boolean {
    var date = Calendar.getInstance()
    var valueDate = Calendar.getInstance()
    var dateTime = Date(System.currentTimeMillis())
    date.time = dateTime
    var simpleDateFormat = ThreadLocal<SimpleDateFormat>()
    if (simpleDateFormat.get() == null) {
        simpleDateFormat.set(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA))
    }
    // The string is parsed to local midnight, so only the calendar day matters, not a time of day.
    valueDate.time = simpleDateFormat.get()?.parse(day)
    // Both the year and the day-of-year must match. The same day number in another year gives
    // false.
    return valueDate.get(Calendar.YEAR) == date.get(Calendar.YEAR) && (valueDate.get(Calendar.DAY_OF_YEAR) - date.get(Calendar.DAY_OF_YEAR) == 0)
}


/**
 * 用来保存相机拍照时候的图片
 */
fun createPhotoSaveFile(): File {
    // The name is fixed, so any earlier photo is deleted and every call yields a fresh empty file
    // at the same path. An IOException, such as a missing parent directory, is only printed, and
    // the File is returned anyway.
    var pictureFile = File(DEFAULT_PHOTO_FILE_PATH, "wenban_photo")
    try {
        if (pictureFile.exists()) {
            pictureFile.delete()
        }
        pictureFile.createNewFile()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return pictureFile
}

/**
 *位置非空判断
 */
fun checkLocationIsNotNull(location: String?): Boolean {
    // The literal text "null" counts as empty, as does any string that contains it, such as
    // "30.1,null".
    if (location == "null" || location == "" || location == null) {
        return false
    }
    if (location.contains("null")) {
        return false
    }
    return true

}


/**
 * 解析相册返回数据中的图片路径
 */
fun getAlbumImagePath(context: Context, data: Intent?): String? {
    // A missing intent returns this fixed message string, not null.
    if (data == null) return "get alum image path failed"
    var imagePath: String? = null
    val uri = data.getData()
    // Document URIs are resolved by provider authority. Other URIs are resolved by scheme below.
    if (DocumentsContract.isDocumentUri(context, uri)) {
        val docId = DocumentsContract.getDocumentId(uri)
        if (uri == null)
            throw NullPointerException()
        if ("com.android.providers.media.documents" == uri.authority) {
            // Media document ids have the form "type:number", so "image:42" gives 42. That id is
            // matched against the _ID of the external images table.
            val id = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            val selection = MediaStore.Images.Media._ID + "=" + id
            imagePath = getImagePath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
        } else if ("com.android.providers.downloads.documents" == uri.authority) {
            // Newer systems give ids that are no number, such as "raw:/storage/.../a.jpg" (the
            // path itself) or "msf:42" (no row of the public downloads, so no path).
            if (docId.startsWith("raw:")) {
                imagePath = docId.substring(4)
            } else if (docId.toLongOrNull() != null) {
                val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docId))
                imagePath = getImagePath(context, contentUri, null)
            }
        }
    } else {
        if (uri == null)
            throw NullPointerException()
        // A content URI is queried directly, and a file URI already holds the path. Any other
        // scheme leaves null, and a URI without a scheme throws here.
        if (uri.scheme!!.equals("content", ignoreCase = true)) {

            imagePath = getImagePath(context, uri, null)

        } else if (uri.scheme!!.equals("file", ignoreCase = true)) {

            imagePath = uri.path

        }
    }

    // null means no branch produced a path, or the query found no row or no DATA column.
    return imagePath


}


/**
 * 处理图片路径
 *
 * @param context   上下文
 * @param uri       图片的URI
 * @param selection 路径选择
 * @return
 */
/**
 * The picture path behind a downloads document id: "raw:" ids carry the path itself, "msf:" ids a
 * MediaStore image _id and plain numbers a row of the public downloads, whose path [readPath] reads.
 */
fun downloadsImagePath(docId: String, readPath: (Uri) -> String?): String? = when {
    // The path follows the four-character prefix, so "raw:/storage/a.jpg" gives "/storage/a.jpg".
    docId.startsWith("raw:") -> docId.substring(4)
    // "msf:42" becomes the external images URI with id 42. An msf tail that is not a number throws
    // NumberFormatException, and so does any other id that is not all digits.
    docId.startsWith("msf:") -> readPath(ContentUris.withAppendedId(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, docId.substring(4).toLong()))
    else -> readPath(ContentUris.withAppendedId(
            Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docId)))
}

/**
 * selection is a raw where clause with no arguments. null queries uri as given, which for a
 * single-item URI returns just that item's row.
 */
private fun getImagePath(context: Context, uri: Uri, selection: String?): String? {

    var path: String? = null
    // Only the first row's DATA column is read, and the cursor is closed whether or not a row was
    // found. A result without that column gives no path.
    val cursor = context.contentResolver.query(uri, null, selection, null, null)
    if (cursor != null) {
        if (cursor.moveToFirst()) {
            val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            if (columnIndex != -1) path = cursor.getString(columnIndex)
        }
        cursor.close()
    }
    return path

}


/**
 * 获取图片参数
 *
 * @return RequestOptions
 */
fun getGlideOptions(): RequestOptions {
    // The placeholder shows while loading and again on failure. centerCrop fills the target and
    // trims the overflow.
    val options = RequestOptions().placeholder(R.drawable.placeholder)
            .centerCrop().error(R.drawable.placeholder)
    return options
}


/**
 * 返回Glide中图片的配置
 */
fun showImageOptions(): RequestOptions {
    // Same placeholders as getGlideOptions but without centerCrop, so the ImageView's own scale
    // type applies.
    return RequestOptions().placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder)

}


/**
 *
 * 获取指标的上传json串
 */
fun getDMeasContent(datetime: Long): String {

    // Built by concatenation with the number unquoted. 1600 gives {"date":1600}.
    return "{\"date\":" + datetime + "}"
}

/**
 * 检查是否有蓝牙功能
 *
 */
fun hasBluetooth(): Boolean {
    // getDefaultAdapter returns null on devices without Bluetooth hardware. The result only says
    // whether an adapter exists, not whether it is turned on.
    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    if (bluetoothAdapter == null) {
        return false
    } else {
        return true
    }
}

/**
 * 底部Dialog
 *
 * @param view  dialog的内容布局
 * @params size dialog宽度占屏幕的比例 例：0.7
 * @params touchClose 点击屏幕之外，dialog自动关闭
 */
fun setBottomDialog(
        context: Context?, dialog: Dialog, view: View, size: Double?, touchClose: Boolean?,
        gravity: Int, x: Int, y: Int) {
    //设置点击屏幕之外关闭dialog
    dialog.setCanceledOnTouchOutside(touchClose!!)
    //设置布局
    dialog.setContentView(view)
    // touchClose, the window, context and size must all be non-null. Each missing one throws
    // NullPointerException here or in the width expression below.
    val window = dialog.window ?: throw NullPointerException()
    //设置窗口的出现的位置
    window.setGravity(gravity)
    //设置窗口动画
    window.setWindowAnimations(R.style.dialogstyle)
    val setLayoutParams = window.attributes
    //设置宽高
    setLayoutParams.x = x
    setLayoutParams.y = y
    // The width is screen width times size, truncated to Int. For example 1080 × 0.7 = 756 pixels.
    setLayoutParams.width =
            (context?.resources?.displayMetrics?.widthPixels?.times(
                    size ?: throw NullPointerException())
                    ?: throw NullPointerException()).toInt()
    setLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    view.measure(0, 0)
    //设置透明度,范围0是完全透明，1是完全不透明
    setLayoutParams.alpha = 9f

    // window.attributes is assigned again so the window applies the edited gravity offsets and
    // size. It comes before show so the dialog opens already laid out.
    window.attributes = setLayoutParams
    dialog.show()

}


/**
 * 检测是否是OPPO手机并判断是否有刘海屏（欧珀手机刘海屏判断用）
 * @param context
 * @return
 */
fun hasNotchInOppo(context: Context): Boolean {
    // A vendor system feature flag. Devices that do not declare it return false.
    return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
}

/**
 * 检测是否是VIVO手机并判断是否有刘海屏（vivo手机刘海屏判断用）
 * @param context
 * @return
 */
fun hasNotchInVivo(context: Context): Boolean {
    var ret = false
    try {
        val classLoader = context.classLoader
        val clazz = classLoader.loadClass("android.util.FtFeature")
        val method = clazz.getMethod("isFeatureSupport")
        // The vendor method is looked up and invoked statically. Any failure, such as the class
        // being absent on other devices, is printed and leaves false.
        ret = method.invoke(clazz, 0x00000020) as Boolean
    } catch (e: Exception) {
        e.printStackTrace()

    }

    return ret
}

/**
 * 检测是否是Huawei手机并判断是否有刘海屏（华为手机刘海屏判断用）
 */
fun hasNotchInHuawei(context: Context): Boolean {
    var ret = false
    try {
        val classLoader = context.classLoader
        val McClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        val getMethod = McClass.getMethod("hasNotchInScreen")
        // The Huawei utility is invoked statically with no arguments. On other devices loadClass
        // fails and the result stays false.
        ret = getMethod.invoke(McClass) as Boolean
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return ret
}


/**
 * 通过华为的接口判断是否有刘海屏
 */
fun hasNotchInScreen(context: Context): Boolean {
    // Only a successful call returns its answer. ClassNotFoundException falls through to the final
    // false, and every other failure returns false directly.
    try {
        try {
            val cl = context.classLoader
            val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
            return get.invoke(hwNotchSizeUtil) as Boolean
        } catch (e: ClassNotFoundException) {
            UtilsLogs.e("test", "hasNotchInScreen ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            UtilsLogs.e("test", "hasNotchInScreen NoSuchMethodException")
            return false
        } catch (e: Exception) {
            UtilsLogs.e("test", "hasNotchInScreen Exception")
            return false
        }

    } catch (e: Throwable) {
    }

    return false

}

/**
 * 获取华为手机刘海屏的尺寸，获取失败时返回[0, 0]
 */
fun getNotchSize(context: Context): IntArray {
    // The zero pair is the answer for any failure. On success the vendor's array is returned as
    // is, without a length check.
    val ret = intArrayOf(0, 0)
    try {
        try {
            val cl = context.classLoader
            val hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("getNotchSize")
            return get.invoke(hwNotchSizeUtil) as IntArray
        } catch (e: ClassNotFoundException) {
            Log.e("test", "getNotchSize ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("test", "getNotchSize NoSuchMethodException")
            return ret
        } catch (e: Exception) {
            Log.e("test", "getNotchSize Exception")
            return ret
        }

    } catch (e: Throwable) {
    }

    return ret
}

/**
 * 有刘海屏时把view的高度设置为height
 */
fun notDisplay(context: Context, view: View, height: Int) {
    // The checks run in a fixed order: vivo, Huawei, then OPPO. The first true replaces the view's
    // layout params with full width and the given height. With no notch found, the view is left
    // unchanged.
    if (hasNotchInVivo(context)) {
        var llp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

        view.layoutParams = llp
    } else if (hasNotchInHuawei(context)) {
        var llp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        view.layoutParams = llp
    } else if (hasNotchInOppo(context)) {
        var llp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        view.layoutParams = llp
    } else if (hasNotchInScreen(context)) {
    }

}


/**
 * 文件上传中的必要参数
 * 方便复用
 */
fun getPostImageParamsMap(typeValue: String): HashMap<String, String> {
    // A new map on every call, holding only the "type" entry.
    val map = HashMap<String, String>()
    map["type"] = typeValue
    return map
}

/**
 * 文件上传中的必要参数
 * 方便复用
 */
fun getPostImageMultipartBodyPar(file: File, fileName: String = "file.jpg", name: String = "file"): MultipartBody.Part {

    // The file is sent as image/jpeg whatever it contains, under part name "file" and filename
    // "file.jpg" unless the caller gives others.
    val body = MultipartBody.Part.createFormData(name, fileName, RequestBody.create(MediaType.parse("image/jpeg"), file))
    return body
}

/**
 *  删除图片
 */
fun deleteImage(fileName: String, fileUri: Uri, context: Context) {
    val file = File(fileName)
    if (file.exists()) {

        file.delete()
        // Targets the external images table, where rows are matched by their DATA path.
        var str = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val where = MediaStore.Images.Media.DATA + "=?"
        // Both the file and its MediaStore row, matched by path, are removed, and a scan broadcast
        // follows; a media store that finds no row by path removes fileUri's. Nothing happens when
        // the file does not exist.
        try {
            context.contentResolver.delete(str, where, arrayOf(fileName))
        } catch (e: SecurityException) {
            context.contentResolver.delete(fileUri, null, null)
        }

        var intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = fileUri
        context.sendBroadcast(intent)

    }
}

/**
 *  拷贝所选项中的文字，当前为空实现
 */
fun copy2clipboard(context: Context, text: String) {
}
