package app.nfc.temperature

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.tech.Ndef
import com.dravivex.cherry.Settled
import com.dravivex.cherry.TestServer
import device.NfcThermometerTag
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class TemperatureFacadeTest {
    @get:Rule val settled = Settled()
    private fun record(type: String, vararg payload: Int) =
        NdefRecord(NdefRecord.TNF_WELL_KNOWN, type.toByteArray(), ByteArray(0), ByteArray(payload.size) { payload[it].toByte() })

    /**
     * A tag with "Lb" in [mode] (the last byte: plain, not encrypted, calibration) and "Lc": voltage 20000, then
     * 25.000 °C at 10000 and 40.000 °C at 20000, which reads 40.0.
     */
    private fun plainTag(mode: Int, uid: Byte, pages: Int) = NfcThermometerTag(byteArrayOf(4, 1, 2, 3, 4, 5, uid),
        NdefMessage(record("Lb", 'L'.code, 0, 0, 0, 0, 0, 0, 0, 0, 0, mode),
            record("Lc", 0x20, 0x4E, 0, 0, 0xA8, 0x61, 0x10, 0x27, 0x40, 0x9C, 0x20, 0x4E)), pages).tag()

    @Test
    fun decoderGivesTheTagsTemperature() {
        assertEquals(40.0, TemperatureFacade().decryptTemperature(plainTag(0x00, 6, 64), ""), 1e-6)
    }

    @Test
    fun linearTagsGiveTheirTemperature() {
        // Linear calibration in hundredths of a degree: voltage 16000, then 30.00 °C at 10000 and 40.00 °C at 20000.
        val words = intArrayOf(0x80, 0x3E, 0, 0, 0xB8, 0x0B, 0x10, 0x27, 0xA0, 0x0F, 0x20, 0x4E)
        val lb = record("Lb", 'L'.code, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x01)
        val ndefTag = NfcThermometerTag(byteArrayOf(4, 1, 2, 3, 4, 5, 7), NdefMessage(lb, record("Lc", *words)), 64).tag()
        assertEquals(36.0, TemperatureFacade().decryptTemperature(ndefTag, ""), 1e-6)
        // Without an "Lb" record the tag's pages are read: page 14 selects the linear formula, page 53 holds the
        // voltage and pages 54-55 the calibration.
        val b = ByteArray(words.size) { words[it].toByte() }
        val pageTag = NfcThermometerTag(byteArrayOf(4, 1, 2, 3, 4, 5, 8), NdefMessage(record("Tx", 0)), 64)
            .page(3, 0, 0, 29, 0).page(14, 1).page(53, *b.copyOfRange(0, 4)).page(54, *b.copyOfRange(4, 8)).page(55, *b.copyOfRange(8, 12))
        assertEquals(36.0, TemperatureFacade().decryptTemperature(pageTag.tag(), ""), 1e-6)
    }

    @Test
    fun refreshModeTagIsRefreshedThenRead() {
        // "Lb" mode 0x10: the decoder writes the tag's refresh page before it reads "Lc".
        assertEquals(40.0, TemperatureFacade().decryptTemperature(plainTag(0x10, 9, 96), ""), 1e-6)
    }

    @Test
    fun unreadableTagsGiveTheDecodersMarks() {
        fun read(vararg records: NdefRecord) =
            TemperatureFacade().decryptTemperature(NfcThermometerTag(byteArrayOf(4, 9, 9, 9, 9, 9, 9), NdefMessage(records), 64).tag(), "")
        val lc = record("Lc", 0x20, 0x4E, 0, 0, 0xA8, 0x61, 0x10, 0x27, 0x40, 0x9C, 0x10, 0x27)
        // A short "Lb" record, one not starting with 'L', and equal raw calibration points.
        assertEquals(-1003.0, read(record("Lb", 'L'.code, 0, 0), lc), 0.0)
        assertEquals(-1003.0, read(record("Lb", 'X'.code, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), lc), 0.0)
        assertEquals(-1005.0, read(record("Lb", 'L'.code, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), lc), 0.0)
        // An "La" record whose byte 11 is not 1 names no voltage packet.
        val la = record("La", 'L'.code, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        val laTag = NfcThermometerTag(byteArrayOf(4, 9, 9, 9, 9, 9, 8), NdefMessage(la, lc), 64).tag()
        assertEquals(-1000.1, TemperatureFacade().conversionData(Ndef.get(laTag)), 0.0)
    }

    @Test
    fun signRequestReturnsTheServersAnswer() {
        TestServer.server
        val status = TemperatureFacade().requestSign("signature-44")
        assertEquals(0, status.state)
        val sha = MessageDigest.getInstance("SHA-256").digest("123:signature-44".toByteArray())
        assertEquals(sha.joinToString("") { "%02x".format(it) }, status.detail!!.text)
    }
}
