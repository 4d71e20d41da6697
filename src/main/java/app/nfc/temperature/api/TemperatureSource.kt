package app.nfc.temperature.api

import android.nfc.Tag
import android.nfc.tech.Ndef
import app.status.DetailStatus
import java.io.IOException

/**
 * Where a temperature comes from: a tag (decrypted with the private key where the tag needs it),
 * a tag's NDEF message, and the server's check of a signature.
 */
interface TemperatureSource {
    @Throws(Exception::class)
    fun decryptTemperature(tag: Tag, privateKey: String): Double

    fun requestSign(sign: String): DetailStatus

    @Throws(IOException::class)
    fun conversionData(ndef: Ndef): Double
}
