package com.dravivex.lmsdk

import android.content.Context

/**
 * Gives NfcMeasureUtil the private key for encrypted tags. No key ships with this project and
 * none is made up: requestPri returns an empty string, so encrypted tags cannot be decrypted.
 */
object ConversionForLm {
    fun requestPri(context: Context?): String = ""
}
