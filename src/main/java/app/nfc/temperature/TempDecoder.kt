package app.nfc.temperature

import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import retrofit2.Retrofit

/** Reads the voltage and calibration packets of a tag, and builds the client of the sign request. */
object TempDecoder {
    private fun word(bytes: ByteArray, i: Int) = ((bytes[i + 1].toInt() and 255) shl 8 or (bytes[i].toInt() and 255)).toDouble()

    /**
     * The calibration block, laid out as NfcMeasureUtil reads it on a Celsius tag: little-endian
     * 16-bit words low temperature, low raw value, high temperature, high raw value; temperatures are
     * signed thousandths of a degree. Returns [low temperature in kelvin, high temperature in kelvin,
     * low raw value, high raw value]; for the [linear] formula the temperatures stay the raw words
     * (hundredths of a degree); no block gives four NaN.
     */
    fun parseValues(bytes: ByteArray?, linear: Boolean = false): DoubleArray {
        if (bytes == null) return DoubleArray(4) { Double.NaN }
        val kelvin = { v: Double -> if (linear) v else (if (v > 43776) v - 65536 else v) / 1000 + 273.15 }
        return doubleArrayOf(kelvin(word(bytes, 0)), kelvin(word(bytes, 4)), word(bytes, 2), word(bytes, 6))
    }

    /** The voltage packet: its first two bytes, little-endian, as the raw reading; no packet gives NaN. */
    fun parseRaw(bytes: ByteArray?): Double = if (bytes == null) Double.NaN else word(bytes, 0)

    /** The client of the sign request: the app's server, with no session token. */
    fun retrofit(): Retrofit = MyRetrofitClient.build("https://api.service.example/cherry/")
}
