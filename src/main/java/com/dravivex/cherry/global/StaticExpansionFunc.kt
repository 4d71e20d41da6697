/*
 * Gathers app-wide extension helpers. These turn network failure text and server codes into user
 * messages, parse QR-code JSON, check strings, convert and format temperatures, format times,
 * query NFC and permissions, capture bitmaps, resolve MediaStore image Uris and tidy location
 * fields. The temperature helpers share one piece of state, the SpUtils int "degreeCelsiusInt": 1
 * selects Fahrenheit and any other value selects Celsius. Several message branches call
 * clearCookie, so producing an error text can also log the user out and broadcast that event.
 */
package com.dravivex.cherry.global

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.nfc.Tag
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.WindowManager

import com.baidu.location.BDLocation
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.model.bean.BeanQrcodeInfo

import java.io.File
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

/***
 *
 * 判断网络异常
 */
fun String.checkFailedString(ctx: Context?) = requestFailedCheck(this, ctx)
/**
 * Both extensions pass their receiver to the private requestFailedCheck overload that matches its
 * type. Each returns a message and may clear the login state as a side effect.
 */
fun Int.checkFailedCode(ctx: Context?) = requestFailedCheck(this, ctx)

/**
 * Tests the text by substring in a fixed order, so the first match wins. For example, text holding
 * both the hostname error and "403" gives the no-network message. The three login-expired branches
 * also call clearCookie.
 */
private fun requestFailedCheck(str: String, ctx: Context?): String {
    UtilsLogs.d("TAG", str)
    // With a null ctx every branch yields null, so the elvis chain after the when also gets null
    // from ctx and the result is an empty string.
    return when {
        str.contains("No address associated with hostname") -> {
            ctx?.getString(R.string.no_network)
        }
        str.contains("登录失效") -> {
            (ctx?.getString(R.string.login_timeout)).also { clearCookie() }
        }
        str == "loginError" -> {
            (ctx?.getString(R.string.login_timeout)).also { clearCookie() }
        }
        // "403" is matched anywhere in the text, so any failure text containing those digits is
        // handled as an expired login and clears the token.
        str.contains("403") -> {
            (ctx?.getString(R.string.login_timeout)).also { clearCookie() }
        }

        else -> {
            // Any text not matched above, including an empty string, maps to the generic network
            // error.
            ctx?.getString(R.string.error_network)
        }
    } ?: ctx?.getString(R.string.login_timeout) ?: ""
}

/**
 * 检查服务端错误码
 */
private fun requestFailedCheck(code: Int, context: Context?): String {
    // Codes 306, 902 and -305 clear the login state, while 501 shows the same login-timeout text
    // without clearing it. Codes 702 and 703 give an empty message. Unlisted codes append the
    // number, so 42 gives "未知错误42".
    val errorBackMsg =
        when (code) {
            0 -> context?.getString(R.string.request_succeed)
            888 -> context?.getString(R.string.nomore)
            999 -> "位置错误999"
            111 -> context?.getString(R.string.user_does_not_exist)
            112 -> context?.getString(R.string.request_timeout)
            301 -> context?.getString(R.string.request_authorization_failed)
            302 -> context?.getString(R.string.please_reauthorize)
            303 -> context?.getString(R.string.WeChat_link_timeout)
            304 -> "微信获取用户信息失败"
            306 -> (context?.getString(R.string.login_timeout)).also { clearCookie() }
            307 -> context?.getString(R.string.weibo_login_fail)
            501 -> context?.getString(R.string.login_timeout)
            502 -> "保存图片失败"
            503 -> "图片未空"
            504 -> "图片过大"
            505 -> "更新文件为空或不存在APK文件"
            601 -> "未完成"
            602 -> context?.getString(R.string.requests_frequent)
            700 -> context?.getString(R.string.submit_fail)
            701 -> "数据超出范围"
            702, 703 -> ""
            704 -> context?.getString(R.string.delete_fail)
            800 -> "您已经点过赞了"
            801 -> "修改密码失败"
            802 -> "点赞失败"
            803 -> "不能关注自己"
            804 -> context?.getString(R.string.repeat_attention)
            902 -> (context?.getString(R.string.login_timeout)).also { clearCookie() }
            903 -> "未知错误903"
            904 -> "已申请过注销"
            901 -> "验证码错误"

            -305 -> {
                (context?.getString(R.string.login_timeout)).also { clearCookie() }
            }

            else -> "未知错误$code"
        }
    // Literal branches never give null, so null here comes only from a null context.
    return errorBackMsg ?: ""
}

/**
 * Empties the in-memory token, removes the stored "SP_DATA_YEARS_TEMP" value, and posts the logout
 * value on the "VIEW_MODEL_LOGIN_STATE" channel so observers can react.
 */
private fun clearCookie() {
    MyApplication.lkmdTok = ""
    SpUtils.putString(key = "SP_DATA_YEARS_TEMP", value = null)
    LiveEventBus.get("VIEW_MODEL_LOGIN_STATE", String::class.java).post("VIEW_MODEL_LOGIN_OUT_SUCCEED")
}

/**
 * Returns epoch milliseconds, read in the device time zone. A new formatter is built on each call.
 */
fun String?.getStringToDate(): Long {
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    var date = Date()
    try {
        // If the text is null or does not match "yyyy-MM-dd HH:mm:ss", the current time is returned
        // instead.
        date = sdf.parse(this ?: "")!!
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return date.time
}

/**
 * 医院身份识别
 */
fun String.hosLoginCheck() =
    if (this.contains("url") && this.contains("type") && this.contains("accountName") && this.contains("password")
        && (this.contains("http") || this.contains("https"))
    ) {
        // The checks above only test substrings, so JSONObject or getString still throw
        // JSONException when the text isn't valid JSON or a key isn't at the top level.
        val qrJson = JSONObject(this)
        val url = qrJson.getString("url")
        val type = qrJson.getString("type")
        val accountName = qrJson.getString("accountName")
        val password = qrJson.getString("password")

        // The constructor takes accountName, password, type, url, which is not the order the
        // fields are read in.
        BeanQrcodeInfo(accountName, password, type, url)
    } else null

/**
 * 学校识别
 */
fun String.schoolCheck() =
    if (this.contains("gid") && this.contains("name") && this.contains("code")) {
        // Returns the whole parsed object without reading any field; invalid JSON throws
        // JSONException here.
        JSONObject(this)
    } else null

//手机号校验
fun String.isMobile(): Boolean =
    when {
        TextUtils.isEmpty(this) -> {
            false
        }
        else -> {
            // Must match the whole string: eleven digits, a leading 1, then 2, 3, 5, 7 or 8.
            // "15012345678" passes; "12345" and "16012345678" fail.
            Regex("[1][23578]\\d{9}").matches(this)
        }
    }

//替换所有空格
fun String.replaceBlank() = Pattern.compile("\t|\r|\n|\\s*").matcher(this).replaceAll("")

//是否是数字（最多一位小数）
fun String.isNumber() = Pattern.compile("^[0-9]+([.][0-9])?\$").matcher(this).matches()
/**
 * Only type 1 gets a warning. The thresholds 25, 45 and the stored "SP_ERROR_TEMP" (default 38.5)
 * are Celsius values passed through temp2ndUnit, so the receiver must be in the display unit. In
 * Fahrenheit mode 45 becomes 113, so a reading of 113.0 gives the high-error text. The fever text
 * needs "SP_HIGH_TEMP_VO" true.
 */
fun Double.tempValueRange(context: Context, temType: Int): String {
    val special = SpUtils.getBoolean(context, "SP_HIGH_TEMP_VO", false)
    val errorTemp = SpUtils.getFloat(context, "SP_ERROR_TEMP", 38.5f)
    return when (temType) {
        1 -> {
            when {
                this < 25.0.temp2ndUnit() -> {
                    context.getString(R.string.static_string_temp_value_body_error_low)
                }
                this >= 45.0.temp2ndUnit() -> {
                    context.getString(R.string.static_string_temp_value_body_error_high)
                }
                this >= errorTemp.toDouble().temp2ndUnit() && special -> {
                    context.getString(R.string.static_string_temp_value_body_high)
                }
                else -> ""
            }
        }
        // Codes 101–104 are not listed here, so they fall to the no-reference text.
        2, 3, 4, 1000 -> ""
        else -> {
            context.getString(R.string.static_string_temp_value_no_reference)
        }
    }
}

/**
 * Reads two hex characters per byte, so "0aFF" gives [10, -1]. With an odd length the last
 * character is dropped, and a non-hex pair throws NumberFormatException. Null, empty or blank
 * input gives an empty array.
 */
fun String?.myTobytes(): ByteArray {
    return if (this.isNullOrEmpty() || "" == this.trim { it <= ' ' }) {
        ByteArray(0)
    } else {
        val byteValue = ByteArray(this.length / 2)
        var value: String
        var j = 0
        while (j < this.length / 2) {
            value = this.substring(j * 2, j * 2 + 2)
            byteValue[j] = value.toInt(16).toByte()
            j++
        }
        byteValue
    }
}

/**
 * A two-character name keeps only its last character after "*", so "AB" becomes "*B". Lengths 3
 * and 4 go to getStarString with the index ranges shown. Null and all other lengths come back
 * unchanged.
 */
fun String?.secretName(): String? {
    return when (this?.length) {
        2 -> "*${this.substring(1)}"
        3 -> getStarString(this, 1, 2)  //中间 *
        4 -> getStarString(this, 2, 3)//中间2个 *
        else -> {
            this
        }
    }
}

/**
 * Only an exactly empty string gets the default text; blank strings pass through.
 */
fun String.checkTempTypeMsg(context: Context): String {
    return if (this == "") context.getString(R.string.static_all_default_temp_content)
    else this
}

fun Double.unitTranslate1f0(): String {
    // Truncates toward zero to two decimals, working from the Double's string form, so 36.789
    // gives "36.78" and -1.239 gives "-1.23".
    val str = BigDecimal(this.toString()).setScale(2, BigDecimal.ROUND_DOWN).toString()
    return if (str.length <= 3) "${str}0"
    else str
}

fun Double.unitTranslate1f0(newScale: Int): String {
    // Same truncation at the caller's scale. With scale 1, 5.07 becomes "5.0", and that
    // three-character result is padded to "5.00".
    val str = BigDecimal(this.toString()).setScale(newScale, BigDecimal.ROUND_DOWN).toString()
    return if (str.length <= 3) "${str}0"
    else str
}

// 摄氏度与华摄氏度转换
fun Double.doubleTemp2ndStringTemp(context: Context, newScale:Int): String {
    // In Fahrenheit mode the Celsius receiver is converted before truncation. For example, 37.0 at
    // scale 1 becomes 98.60000000000001, then "98.6".
    val winType = SpUtils.getInt(context, "degreeCelsiusInt", 0)
    val result = if (winType == 1) {
        this * 1.8 + 32
    } else {
        this
    }
    val str =
        BigDecimal(result.toString()).setScale(newScale, BigDecimal.ROUND_DOWN).toString()
    return if (str.length <= 3) "${str}0"
    else str
}

//转2位
fun Double.temp2nd(context: Context? = MyApplication.mContext): Double {
    // Inverse of temp2ndUnit: in Fahrenheit mode it turns a display value back into Celsius, then
    // truncates to two decimals through unitTranslate1f0. For example, 212.0 gives 100.0.
    val winType = SpUtils.getInt(context, "degreeCelsiusInt", 0)
    val result = if (winType == 1) {
        //华   转   摄
        val a = this - 32
        a / 1.8
    } else this
    return result.unitTranslate1f0().toDouble()
}

fun Double.temp2ndUnit(context: Context? = MyApplication.mContext): Double {
    // Unlike temp2nd, there is no truncation, so callers get the full converted Double.
    val winType = SpUtils.getInt(context, "degreeCelsiusInt", 0)
    return if (winType == 1) {
        //摄    转  华
        this * 1.8 + 32
    } else {
        this
    }
}

fun Double.tempToString(): String {
    // DecimalFormat rounds (half-even) to exactly two decimals instead of truncating, so 36.5
    // gives "36.50". The decimal separator follows the default locale.
    val dataFormat = DecimalFormat("0.00")
    return dataFormat.format(this)
}

// 华氏度下固定返回 10
fun Float.offsetValue(context: Context): Float {
    val winType = SpUtils.getInt(context, "degreeCelsiusInt", 0)
    return if (winType == 1) {
        10f
    } else {
        this
    }
}

// 按设置把摄氏度转为华氏度
fun Float.unitTranslate1f0(context: Context): Float {
    // Same name as the Double truncation helpers, but this overload only converts the unit. The
    // math runs in Double and the result is narrowed back to Float.
    val winType = SpUtils.getInt(context, "degreeCelsiusInt", 0)
    return if (winType == 1) {
        //摄    转  华
        (this * 1.8 + 32).toFloat()
    } else {
        this
    }
}
fun Long?.translateString(): String {
    // The Long is formatted as epoch milliseconds in the device time zone.
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(this)
}
/**
 * Returns null for null. A time from another calendar year, or older than 372 days, shows the full
 * date. Older than a day shows month-day. Within a day, or in the future, shows the full date
 * again. A "month" is fixed at 31 days.
 */
fun Long?.getTimeFormatText(context: Context): String? {
    val minute: Long = 60 * 1000 // 1分钟
    val hour: Long = 60 * minute // 1小时
    val day: Long = 24 * hour // 1天
    val month: Long = 31 * day // 月
    val year: Long = 12 * month // 年
    if (this == null)
        return null
    val diff: Long = System.currentTimeMillis() - this
    val yTimeLine = SimpleDateFormat("yyyy", Locale.CHINA).format(this)
    val yThisYear = SimpleDateFormat("yyyy", Locale.CHINA).format(System.currentTimeMillis())
    if (diff > year || yTimeLine != yThisYear) {
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(this)
    }
    if (diff > month) {
        return SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(this)
    }
    if (diff > day) {
        return SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(this)
    }
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(this)
}
/**
 * @return 返回对应的单位
 */
fun Context.getDefaultUnit(): String =
    if (SpUtils.getInt(this, "degreeCelsiusInt", 0) == 1) "℉" else "℃"


/**
 * Codes 101–104 reuse the labels of 1–4. Only code 1000 keeps tystr, and only if it is non-null
 * and non-empty. Every other code ignores tystr, and unknown codes get the custom label.
 */
fun Int.tempType2ndTypeString(context: Context, tystr: String?): String? {
    var translate: String? = tystr
    when (this) {
        1 -> {
            translate = context.getString(R.string.body_temperature)
        }
        2 -> {
            translate = context.getString(R.string.measure_a_type_2)
        }
        3 -> {
            translate = context.getString(R.string.measure_a_type_3)
        }
        4 -> {
            translate = context.getString(R.string.measure_a_type_4)
        }
        1000 -> {
            // 自定义类型：未给名称时使用默认名称
            if (translate == null || "" == translate) {
                translate = context.getString(R.string.measure_a_type_custom)
            }
        }
        1012001 -> {
            translate = context.getString(R.string.measure_a_type_buggy)
        }
        20553541 -> {
            translate = context.getString(R.string.measure_a_type_box)
        }
        101 -> {
            translate = context.getString(R.string.body_temperature)
        }
        102 -> {
            translate = context.getString(R.string.measure_a_type_2)
        }
        103 -> {
            translate = context.getString(R.string.measure_a_type_3)
        }
        104 -> {
            translate = context.getString(R.string.measure_a_type_4)
        }
        else -> {
            translate = context.getString(R.string.measure_a_type_custom)
        }
    }
    return translate
}

/**
 * Uses the list stored under "all pic array " (with its trailing space) when it isn't empty, and
 * picStrings otherwise. Types 1–4 and 101–104 pick indexes 0–3, so the list needs four entries;
 * every other type picks index 0.
 */
fun Int.tempType2ndBackImageUrl(): String {
    val backStringsList = mutableListOf<String>()
    if (SpUtils.getDataList("all pic array ", String::class.java).isNotEmpty()) {
        backStringsList.addAll(SpUtils.getDataList("all pic array ", String::class.java))
    } else {
        backStringsList.addAll(picStrings.toList())
    }
    val translate =
        when (this) {
            1 -> {
                backStringsList[0]
            }
            2 -> {
                backStringsList[1]
            }
            3 -> {
                backStringsList[2]
            }
            4 -> {
                backStringsList[3]
            }
            101 -> {
                backStringsList[0]
            }
            102 -> {
                backStringsList[1]
            }
            103 -> {
                backStringsList[2]
            }
            104 -> {
                backStringsList[3]
            }
            else -> {
                backStringsList[0]
            }
        }
    return translate
}

fun Context.isDebug(): Boolean {
    // True only when the FLAG_DEBUGGABLE bit is set in the app's ApplicationInfo flags.
    return applicationInfo != null && applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}

fun Context.checkPermission(perms: Array<String>): Boolean {
    // Returns true only when every permission in perms is granted, as EasyPermissions reports it.
    return EasyPermissions.hasPermissions(this, *perms)
}

fun Context?.hasNfc(): Boolean {
    if (this == null) {
        return false
    }
    // Hardware check only: a device with NFC switched off still has an adapter and returns true. A
    // null context returns false.
    val manager = getSystemService(Context.NFC_SERVICE) as NfcManager
    val adapter = manager.defaultAdapter
    return adapter != null
}

fun Context?.openNfcStatus(): Boolean {
    if (this == null) {
        return false
    }
    // Reports whether NFC is switched on; a null context returns false.
    val adapter = NfcAdapter.getDefaultAdapter(this)
    return adapter.isEnabled
}

fun Context.Api28DisPlay() {
    // The receiver must be an Activity; any other Context throws ClassCastException.
    val window = (this as Activity).window
    val lp = window.attributes
    // On API 28 and above, content is kept out of the display cutout. Writing the attributes back
    // is what applies the change; on older APIs the unchanged attributes are written back.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        lp.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
    }
    window.attributes = lp
}

fun View?.getViewBp(): Bitmap? {
    if (this == null) {
        return null
    }
    // The drawing cache is enabled before measuring and laying out the view at its current size
    // and x/y position. The copy is then cut from the cache before the cache is turned off and
    // destroyed.
    this.isDrawingCacheEnabled = true

    this.buildDrawingCache()

    this.measure(
        View.MeasureSpec.makeMeasureSpec(
            this.width,
            View.MeasureSpec.EXACTLY
        ),
        View.MeasureSpec.makeMeasureSpec(this.height, View.MeasureSpec.EXACTLY)
    )

    this.layout(
        this.x.toInt(), this.y.toInt(), this.x.toInt() + this.measuredWidth,
        this.y.toInt() + this.measuredHeight
    )

    val bitmap = Bitmap.createBitmap(
        this.drawingCache, 0, 0,
        this.measuredWidth,
        this.measuredHeight
    )
    this.isDrawingCacheEnabled = false
    this.destroyDrawingCache()
    return bitmap
}

fun Activity.shotActivity(): Bitmap {
    // Unlike getViewBp, the decor view is not measured again, so the bitmap uses the size from the
    // last layout pass.
    val dView = this.window.decorView
    dView.isDrawingCacheEnabled = true
    dView.buildDrawingCache()

    val rBitmap = Bitmap.createBitmap(
        dView.drawingCache, 0, 0,
        dView.measuredWidth, dView.measuredHeight
    )
    dView.isDrawingCacheEnabled = false
    dView.destroyDrawingCache()
    return rBitmap
}

fun Bitmap.zoomBitmap(w: Int, h: Int): Bitmap {
    val width = this.width
    val height = this.height

    val matrix = Matrix()
    val scaleWidth = w.toFloat() / width
    val scaleHeight = h.toFloat() / height
    // The x and y scales are set separately, so the aspect ratio changes unless w:h matches the
    // source. For example, 200×100 scaled to 100×100 halves only the width.
    matrix.postScale(scaleWidth, scaleHeight)
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

fun File.getImageContentUri(context: Context): Uri? {
    val filePath = this.absolutePath
    val cursor = context.contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ",
        arrayOf(filePath), null
    )
    // Looks up an existing MediaStore row by absolute path. If there is none and the file exists,
    // a new row is inserted and its Uri returned. A media store that refuses a row by path gets the
    // picture by its name instead, with the file's bytes copied in.
    return if (cursor != null && cursor.moveToFirst()) {
        val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
        cursor.close()
        // The Uri is the fixed external-images base with the row id appended.
        val baseUri = Uri.parse("content://media/external/images/media")
        Uri.withAppendedPath(baseUri, "" + id)
    } else {
        cursor?.close()
        if (this.exists()) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, filePath)
            try {
                // The Uri from this insert is the value of the try expression and becomes the
                // result; it is null if the insert gives none.
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } catch (e: IllegalArgumentException) {
                // The path-based row was refused, so DATA is cleared and a row keyed by file name
                // is inserted. The file is copied into it, and the result is that Uri through
                // also.
                values.clear()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
                    context.contentResolver.openOutputStream(uri)?.use { out -> inputStream().use { it.copyTo(out) } }
                }
            }
        } else {
            null
        }
    }
}

/**
 * Each location field counts as missing when it is null or the literal text "null", and a single
 * space is used in its place.
 */
fun BDLocation.getAddr() = if (addrStr != null && addrStr != "null") addrStr else " "
fun BDLocation.getMyAddr(): String {
    // Each part may be that single space, so a missing city gives province + " " + district.
    val province = this.getPv()
    val city = this.getCty()
    val district = this.getDist()
    // Joined with no separators, in the order province, city, district.
    return province + city + district
}

fun BDLocation.getCty() = if (city != null && city != "null") city else " "
fun BDLocation.getPv() = if (province != null && province != "null") province else " "
fun BDLocation.getCoun() = if (country != null && country != "null") country else " "
fun BDLocation.getDist() = if (district != null && district != "null") district else " "


fun Tag.myRead() {
}
