package app.nfc.temperature.crypto

import android.util.Base64
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.spec.PKCS8EncodedKeySpec
import javax.crypto.Cipher

/** RSA with a PKCS#8 private key, for the encrypted calibration block of a tag. */
object CryptoUtil {
    /** The key as Base64 text of its PKCS#8 encoding. */
    fun loadPrivateKey(key: String): PrivateKey =
        KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))

    /** Decrypts data with the PKCS#8-encoded private key; throws when the key does not fit. */
    fun decrypt(data: ByteArray, key: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(key)))
        return cipher.doFinal(data)
    }
}
