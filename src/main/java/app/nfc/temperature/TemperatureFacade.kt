/*
 * Forwards each TemperatureSource call unchanged to one NfcTemperatureReader created with the
 * facade.
 */
package app.nfc.temperature

import android.nfc.Tag
import android.nfc.tech.Ndef
import app.nfc.temperature.api.TemperatureSource
import app.status.DetailStatus
import java.io.IOException

/**
 * 门面模式：给外部提供简单入口，内部依赖具体实现（策略）。
 */
class TemperatureFacade : TemperatureSource {

    /**
     * Exposed as a plain public field, which gives callers the reader's other methods, such as
     * readTemperature.
     */
    @JvmField
    val reader: NfcTemperatureReader = NfcTemperatureReader()

    @Throws(Exception::class)
    override fun decryptTemperature(tag: Tag, privateKey: String): Double {
        return reader.decryptTemperature(tag, privateKey)
    }

    override fun requestSign(sign: String): DetailStatus {
        return reader.requestSign(sign)
    }

    @Throws(IOException::class)
    override fun conversionData(ndef: Ndef): Double {
        return reader.conversionData(ndef)
    }
}
