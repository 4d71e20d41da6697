/*
 * Exercises the global extension helpers: failure codes and messages mapped to string resources,
 * with expired sessions logging out; temperature conversion and range texts driven by the
 * degreeCelsiusInt and SP_HIGH_TEMP_VO preferences; QR JSON recognised by its keys; location and
 * date helpers; and album paths from the Downloads documents provider.
 */
package com.dravivex.cherry.global

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.DocumentsContract
import com.baidu.location.BDLocation
import com.dravivex.cherry.R
import com.dravivex.cherry.Settled
import com.dravivex.cherry.dbutils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StaticExpansionFuncTest {
    @get:Rule val settled = Settled()
    private val ctx = RuntimeEnvironment.getApplication()

    /**
     * A logout shows as the token emptied and this cached preference removed.
     */
    private fun loggedIn() {
        MyApplication.lkmdTok = "tok"
        SpUtils.putString(ctx, "SP_DATA_YEARS_TEMP", "[]")
    }

    @Test
    fun failedCodesAndMessagesMapToTextsAndExpiredSessionsLogOut() {
        loggedIn()
        assertEquals(ctx.getString(R.string.repeat_attention), 804.checkFailedCode(ctx))
        // An unknown code gives a fixed text followed by the code itself.
        assertEquals("未知错误4711", 4711.checkFailedCode(ctx))
        assertEquals(ctx.getString(R.string.no_network), "No address associated with hostname".checkFailedString(ctx))
        assertEquals(ctx.getString(R.string.error_network), "timeout".checkFailedString(ctx))
        // Neither the known code nor the network messages log out.
        assertEquals("tok", MyApplication.lkmdTok)
        // Each of the five expiry cases gets a fresh login first, since the one before cleared it;
        // each must give the timeout text, empty the token and remove the preference, whose null
        // default comes back only when the key is gone.
        for (expire in listOf({ 306.checkFailedCode(ctx) }, { (-305).checkFailedCode(ctx) }, { 902.checkFailedCode(ctx) },
                { "HTTP 403 Forbidden".checkFailedString(ctx) }, { "loginError".checkFailedString(ctx) })) {
            loggedIn()
            assertEquals(ctx.getString(R.string.login_timeout), expire())
            assertEquals("", MyApplication.lkmdTok)
            assertNull(SpUtils.getString(ctx, "SP_DATA_YEARS_TEMP", null))
        }
    }

    @Test
    fun temperaturesFollowTheChosenUnitAndRanges() {
        // 1 selects Fahrenheit: 37 ℃ × 9/5 + 32 = 98.6 ℉, and 98.6 ℉ converts back to 37 ℃ within
        // rounding.
        SpUtils.putInt(ctx, "degreeCelsiusInt", 1)
        assertEquals("98.6", 37.0.doubleTemp2ndStringTemp(ctx, 1))
        assertEquals(37.0, 98.6.temp2nd(ctx), 0.011)
        assertEquals("℉", ctx.getDefaultUnit())
        // For type 1, 76 ℉ is below the accepted range and 113 ℉ above it; 101.5 ℉ is inside it
        // and, with the alarm off, gets no text.
        assertEquals(ctx.getString(R.string.static_string_temp_value_body_error_low), 76.0.tempValueRange(ctx, 1))
        assertEquals(ctx.getString(R.string.static_string_temp_value_body_error_high), 113.0.tempValueRange(ctx, 1))
        assertEquals("", 101.5.tempValueRange(ctx, 1))
        // With the alarm on, the default threshold (38.5 ℃ = 101.3 ℉) applies.
        SpUtils.putBoolean(ctx, "SP_HIGH_TEMP_VO", true)
        assertEquals(ctx.getString(R.string.static_string_temp_value_body_high), 101.5.tempValueRange(ctx, 1))
        // At the same reading, type 2 gets no text and type 7 gets the no-reference text.
        assertEquals("", 101.5.tempValueRange(ctx, 2))
        assertEquals(ctx.getString(R.string.static_string_temp_value_no_reference), 101.5.tempValueRange(ctx, 7))
        SpUtils.putInt(ctx, "degreeCelsiusInt", 0)
        // Back in Celsius; the last argument matches the decimals shown, one in "98.6" and two in
        // "36.50".
        assertEquals("36.50", 36.5.doubleTemp2ndStringTemp(ctx, 2))
        // A reading equal to the 38.5 ℃ threshold already counts as high.
        assertEquals(ctx.getString(R.string.static_string_temp_value_body_high), 38.5.tempValueRange(ctx, 1))
    }

    @Test
    fun qrCodesAreRecognisedByTheirJsonKeys() {
        // A hospital login needs url, type, accountName and password; a missing key, or a url such
        // as "ftp", gives null.
        val hos = """{"url":"https://hos.example/","type":"2","accountName":"a","password":"p"}""".hosLoginCheck()!!
        assertEquals("https://hos.example/", hos.url)
        assertNull("""{"url":"https://hos.example/","type":"2","accountName":"a"}""".hosLoginCheck())
        assertNull("""{"url":"ftp","type":"2","accountName":"a","password":"p"}""".hosLoginCheck())
        assertEquals("g1", """{"gid":"g1","name":"n","code":"c"}""".schoolCheck()!!.getString("gid"))
        assertNull("""{"gid":"g1","name":"n"}""".schoolCheck())
    }

    @Test
    fun locationPartsNameProvinceCityAndDistrict() {
        val loc = BDLocation().apply { country = "中国"; province = "浙江"; city = "杭州"; district = "西湖" }
        assertEquals("杭州", loc.getCty())
        assertEquals("浙江杭州西湖", loc.getMyAddr())
    }

    @Test
    fun aMissingDateTextGivesTheCurrentTime() {
        val before = System.currentTimeMillis()
        // The fallback is the current time, so it is at least the time read just before.
        assertTrue((null as String?).getStringToDate() >= before)
    }

    /** The Downloads provider: ids that are no number, and a row without a path column. */
    @Test
    fun albumPicturesFromDownloads() {
        // The package manager is given a documents provider for the Downloads authority, and
        // queries to the downloads authority reach NoPathProvider.
        val docs = "com.android.providers.downloads.documents"
        val provider = ComponentName("com.android.providers.downloads", "DownloadStorageProvider")
        shadowOf(ctx.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            authority = docs; packageName = provider.packageName; name = provider.className })
        shadowOf(ctx.packageManager).addIntentFilterForProvider(provider, IntentFilter(DocumentsContract.PROVIDER_INTERFACE))
        Robolectric.setupContentProvider(NoPathProvider::class.java, "downloads")
        val picked = { id: String -> getAlbumImagePath(ctx, Intent().setData(DocumentsContract.buildDocumentUri(docs, id))) }
        // An id with the raw: prefix yields the path after it; the other two give null.
        assertEquals("/storage/emulated/0/Download/a.jpg", picked("raw:/storage/emulated/0/Download/a.jpg"))
        assertNull(picked("msf:42"))
        assertNull(picked("7"))
    }

    /**
     * Answers every query with one row holding only an _id of 7, whatever the URI or projection.
     */
    class NoPathProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(arrayOf("_id")).apply { addRow(arrayOf(7)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
