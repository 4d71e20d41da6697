/*
 * Computes a temperature in degrees Celsius from an NFC tag, either from cached NDEF records or,
 * when they are absent, by reading pages directly over NfcA. decryptTemperature picks a payload
 * layout from a flag byte in the "Lb" record, may decrypt the coefficients with a private key, and
 * falls back to readTemperature. Every successful path ends in one of two formulas: linear
 * interpolation divided by 100, or a line fitting 1/T against the log of a normalized reading.
 * Layout problems come back as negative sentinel values, while I/O errors propagate.
 */
package app.nfc.temperature

import android.nfc.Tag
import android.nfc.tech.Ndef
import android.nfc.tech.NfcA
import app.nfc.temperature.api.SignApi
import app.nfc.temperature.api.TemperatureSource
import app.nfc.temperature.crypto.CryptoUtil
import app.status.DetailStatus
import app.status.SignRequest
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.Arrays
import kotlin.jvm.internal.Ref

class NfcTemperatureReader : TemperatureSource {

    // 无可用 NDEF 记录时，直接通过 NfcA 读取页数据计算温度
    @Throws(IOException::class, InterruptedException::class)
    fun readTemperature(tag: Tag?): Double {
        // Closes and reconnects NfcA before any command, and closes it again after the coefficient
        // page is read.
        val nfcA: NfcA = NfcA.get(tag)
        val timeoutMs = 250
        var formula = 1
        nfcA.setTimeout(timeoutMs) //超时时间250ms
        nfcA.close()
        nfcA.connect()
        val cmdRead = ByteArray(2)
        cmdRead[0] = 48
        cmdRead[1] = 3
        var rData = nfcA.transceive(cmdRead)
        // Byte 2 of the page-3 response picks the layout. A value of 29 or 0 uses voltage page 52
        // and coefficient page 54. Any other value uses pages 36 and 32 with wide-range scaling.
        val linkedMedCore = (rData[2].toInt() == 29 || rData[2].toInt() == 0)
        // 系数所在页
        val coefPage = if (linkedMedCore) 54 else 32
        // 电压所在页
        val voltagePage = if (linkedMedCore) 52 else 36
        // Only the second layout receives this write. The first layout instead reads page 14, and
        // a first byte of 1 there switches to the linear formula.
        if (!linkedMedCore) {
            val writeCmd = byteArrayOf(
                162.toByte(),
                50,
                170.toByte(),
                170.toByte(),
                170.toByte(),
                170.toByte()
            )
            nfcA.transceive(writeCmd)
        } else {
            cmdRead[0] = 48
            cmdRead[1] = 14
            rData = nfcA.transceive(cmdRead)
            if (rData[0].toInt() == 1) {
                formula = 2
            }
        }
        Thread.sleep(200L)
        cmdRead[0] = 48
        cmdRead[1] = voltagePage.toByte()
        rData = nfcA.transceive(cmdRead)
        val t: Double
        // The reading is a little-endian 16-bit value. For example, bytes 0x34 then 0x12 give
        // 0x1234 = 4660. Masking with 255 stops bytes above 0x7F from sign-extending.
        if (voltagePage == 52) {
            t = (rData[5].toInt() and 255 shl 8 or (rData[4].toInt() and 255)).toDouble()
        } else {
            t = (rData[1].toInt() and 255 shl 8 or (rData[0].toInt() and 255)).toDouble()
        }
        cmdRead[0] = 48
        cmdRead[1] = coefPage.toByte()
        rData = nfcA.transceive(cmdRead)
        val coefList = TempDecoder.parseValues(rData, formula == 2)
        nfcA.close()
        // Only the log formula uses the scaled values. The linear branch uses raw t and the
        // unscaled coefList[2] and coefList[3].
        val scaledTemp = scaleReading(!linkedMedCore, t)
        val scaledLow = scaleReading(!linkedMedCore, coefList[2])
        val scaledHigh = scaleReading(!linkedMedCore, coefList[3])
        // Maps t from coefList[2]..coefList[3] onto coefList[0]..coefList[1]. With coefficients
        // 2000, 4000, 100, 300 and t = 200, this gives (100 × 2000 / 200 + 2000) / 100 = 30.0.
        if (formula == 2) {
            // 线性插值，结果除以100
            return ((t - coefList[2]) * (coefList[1] - coefList[0]) / (coefList[3] - coefList[2]) + coefList[0]) / 100
        } else {
            // 在两个标定点之间按 ln 值对 1/T 线性插值
            val lnB = Math.log(scaledLow)
            val lnC = Math.log(scaledHigh)
            val lnTemp = Math.log(scaledTemp)

            // The line passes through (lnB, 1/coefList[0]) and (lnC, 1/coefList[1]). A reading
            // equal to coefList[2] therefore returns coefList[0] minus 273.15.
            val a = 1 / coefList[0]
            val b = 1 / coefList[1]
            val c = (a - (b - a) / (lnC - lnB) * lnB)
            val d = (b - a) / (lnC - lnB)
            return (1 / (c + d * lnTemp) - 273.15)
        }
    }

    override fun requestSign(sign: String): DetailStatus {
        // Starts at state -1 with a null detail, so the caller keeps that status if the request
        // errors or emits nothing.
        val result: Ref.ObjectRef<DetailStatus> = Ref.ObjectRef<DetailStatus>()
        result.element = DetailStatus()
        result.element!!.detail = null
        result.element!!.state = -1
        // blockingSubscribe holds the calling thread until the request finishes, even though the
        // request runs on the io scheduler.
        TempDecoder.retrofit().create(SignApi::class.java).postSign(SignRequest("123", sign))
            .subscribeOn(Schedulers.io()).blockingSubscribe(SignResultObserver(result))
        return result.element!!
    }

    /**
     * Returns x/(32768 - x), so 16384 gives 1.0. An input of 32768 gives infinity, and larger
     * inputs go negative, which makes a later log NaN.
     */
    fun normalize(voltage: Double): Double {
        return voltage / (32768.0 - voltage)
    }

    /**
     * The wide form (65536 - x)/(x - 32768) is positive only between 32768 and 65536; for example,
     * 49152 gives 16384/16384 = 1.0.
     */
    fun scaleReading(wideRange: Boolean, value: Double): Double {
        return if (wideRange) (65536 - value) / (value - 32768) else value / (32768 - value)
    }

    @Throws(IOException::class)
    override fun conversionData(ndef: Ndef): Double {
        // Works only on the cached message and counts only the first "La" and the first "Lc"
        // record.
        val ndefMessage = ndef.cachedNdefMessage
        var laRecordIdx = -1
        var lcRecordIdx = -1
        // Returns -999.9 when there is no cached message, no "Lc" record, or no "La" record.
        // Returns -1000.1 when the "La" payload fails its checks (byte 11 must be 1) or the Lc
        // payload is under 4 bytes.
        var result = -999.9 //记录未找到
        var rawVoltage: Double
        if (ndefMessage == null) {
            return result
        }
        // 遍历记录
        for (i in ndefMessage.records.indices) {
            if (ndefMessage.records[i].type!!
                    .contentEquals("La".toByteArray())
            ) {
                laRecordIdx = i
                break
            }
        }
        for (i in ndefMessage.records.indices) {
            if (ndefMessage.records[i].type!!
                    .contentEquals("Lc".toByteArray())
            ) {
                lcRecordIdx = i
                break
            }
        }
        var voltageBytes: ByteArray? = null
        var coeffBytes: ByteArray? = null
        if (lcRecordIdx == -1) {
            return result
        }
        val rec = ndefMessage.records[lcRecordIdx]
        val payload = rec.payload
        if (laRecordIdx != -1) {
            val laPayload = ndefMessage.records[laRecordIdx].payload
            if (laPayload.size > 11 && laPayload[0].toInt()
                    .toChar() == 'L'
            ) {
                val isMulti = ndefMessage.records[laRecordIdx].payload[11]

                //获取电压数据包
                if (isMulti != 0.toByte() && isMulti == 1.toByte()) {
                    if (payload.size < 4) {
                        return -1000.1
                    }
                    // The first 4 Lc bytes hold the voltage and the rest hold the coefficients.
                    // The coefficient block is empty when the payload is exactly 4 bytes.
                    voltageBytes = Arrays.copyOfRange(payload, 0, 4) //前四字节 即电压数据包
                    coeffBytes = Arrays.copyOfRange(payload, 4, payload.size) //其余字节 系数包
                } else {
                    return -1000.1
                }
                rawVoltage = TempDecoder.parseRaw(voltageBytes) //解析成真实电压
                ndef.close()

                val coefficient = TempDecoder.parseValues(coeffBytes)
                val dataLen = 32768.0
                // Uses the same calibration line as readTemperature's log branch, with normalize
                // written out inline.
                val t = rawVoltage / (32768.0 - rawVoltage)
                val lnB = Math.log(coefficient[2] / (dataLen - coefficient[2]))
                val lnC = Math.log(coefficient[3] / (dataLen - coefficient[3]))
                val lnTemp = Math.log(t)

                val a = 1 / coefficient[0]
                val b = 1 / coefficient[1]

                val c = a - (b - a) / (lnC - lnB) * lnB
                val d = (b - a) / (lnC - lnB)

                val temperatureK = 1.0 / (c + d * lnTemp)
                return (temperatureK - 273.15)
            }
            result = -1000.1 //unknownError
        }
        return result
    }

    @Throws(Exception::class)
    override fun decryptTemperature(tag: Tag, privateKey: String): Double {
        // Connects Ndef, closing NfcA first if it holds the tag, since Android allows one
        // connected technology per tag.
        val nfcA = NfcA.get(tag)
        var iLb = -1
        var iLc = -1
        var localizationIndex = -1
        val ndef = Ndef.get(tag)
        if (!ndef.isConnected && !nfcA.isConnected) ndef.connect() else if (nfcA.isConnected) {
            nfcA.close()
            ndef.connect()
        }
        // Missing records fall back to the page reader, here and at the end when Lb, or both Lc
        // and "l:c", are absent. An "l:c" record is used only when no Lc exists.
        val ndefMsg = ndef.cachedNdefMessage ?: return readTemperature(tag)
        val records = ndefMsg.records
        var message: ByteArray? = null
        var cfg: ByteArray? = null
        for (i in records.indices) {
            if (records[i].type!!.contentEquals("Lb".toByteArray())) {
                iLb = i
                break
            }
        }
        for (i in records.indices) {
            if (records[i].type!!.contentEquals("Lc".toByteArray())) {
                iLc = i
                break
            }
        }
        for (i in records.indices) {
            if (records[i].type!!.contentEquals("l:c".toByteArray())) {
                localizationIndex = i
                break
            }
        }
        if (iLc == -1) iLc = localizationIndex
        if (iLb != -1 && iLc != -1) {
            val payloadB = records[iLb].payload
            if (payloadB.size < 11) return -1003.toDouble()
            // Byte 10 of the Lb payload is the layout flag. The payload needs at least 11 bytes
            // and a leading 'L', or the method returns -1003.
            val lbByte = payloadB[10]
            if (records[iLb].payload[0].toInt()
                    .toChar() != 'L'
            ) return -1003.toDouble() else {
                var payload = records[iLc].payload
                // The comparison is signed, so only flags 0x10 to 0x7F trigger the refresh. The
                // refresh goes over NfcA, then the Lc payload is re-read at the same index from a
                // new Ndef, with -1003 if that index is gone.
                if (lbByte >= 16) {
                    val refreshCmd =
                        byteArrayOf(162.toByte(), 89, 0, 0, 0, 1)
                    ndef.close()
                    nfcA.connect()
                    nfcA.transceive(refreshCmd)
                    nfcA.setTimeout(250)
                    val newNdef = Ndef.get(tag)
                    val refreshedRecords = newNdef.cachedNdefMessage?.records
                    if (iLc >= refreshedRecords!!.size) return -1003.toDouble()
                    payload = refreshedRecords[iLc].payload
                }
                var isEncrypt = false
                // Flags 0x00, 0x01, 0x10 and 0x11 use 4 voltage bytes followed by the
                // coefficients. Of these, only 0x01 and 0x11 select the linear formula.
                if (lbByte == 0x00.toByte() || lbByte == 0x01.toByte() || lbByte == 0x10.toByte() || lbByte == 0x11.toByte()) {
                    isEncrypt = lbByte == 0x01.toByte() || lbByte == 0x11.toByte()
                    if (payload.size < 4) return -1003.toDouble()
                    message = Arrays.copyOfRange(payload, 0, 4)
                    cfg = Arrays.copyOfRange(payload, 4, payload.size)
                } else {
                    // Other flags need 0x44 bytes: the first 64 are decrypted and bytes 64 to 67
                    // hold the voltage. A decryption failure returns -1000.0, but whatever
                    // loadPrivateKey throws propagates.
                    isEncrypt = lbByte == 0x03.toByte() || lbByte == 0x13.toByte()
                    if (payload.size < 0x44) return -1003.toDouble()
                    val userPrivateKey = CryptoUtil.loadPrivateKey(privateKey)
                    val publicKeyBytes = Arrays.copyOfRange(payload, 0x40, 0x44) //0x40 起四字节 电压数据
                    val tmpData = Arrays.copyOfRange(payload, 0x0, 0x40) //前 0x40 字节 需私钥解密
                    message = publicKeyBytes
                    try {
                        cfg = Arrays.copyOfRange(
                            CryptoUtil.decrypt(tmpData, userPrivateKey.encoded),
                            0,
                            payload.size
                        )
                    } catch (e: Exception) {
                        return -1000.0
                    }
                }


                Thread.sleep(200)
                val voltage = TempDecoder.parseRaw(message)
                val coefficient = TempDecoder.parseValues(cfg, isEncrypt)
                ndef.close()
                // Equal calibration readings would divide by zero in both formulas, so they are
                // rejected with -1005.
                if (coefficient[3] - coefficient[2] == 0.0) return -1005.toDouble()

                val normVolt = normalize(voltage)
                val normLowerTemp = normalize(coefficient[2])
                val normUpperTemp = normalize(coefficient[3])

                return if (isEncrypt) {
                    ((voltage - coefficient[2]) * (coefficient[1] - coefficient[0]) / (coefficient[3] - coefficient[2]) + coefficient[0]) / 100
                } else {
                    val lnLow = Math.log(normLowerTemp)
                    val lnHigh = Math.log(normUpperTemp)
                    val lnVolt = Math.log(normVolt)

                    val a = 1 / coefficient[0]
                    val b = 1 / coefficient[1]
                    // Uses the same line as readTemperature's, anchored at lnLow. A zero
                    // denominator makes this branch's value -1005.
                    val denom = lnLow - lnHigh //分母
                    if (denom != 0.0) {
                        val slope = (a - b) / denom
                        val intercept = a - slope * lnLow
                        val kelvinTemp = 1 / (intercept + slope * lnVolt)
                        return (kelvinTemp - 273.15)
                    } else {
                        //error
                        -1005.toDouble()
                    }
                }
            }
        }
        return readTemperature(tag)
    }
}
