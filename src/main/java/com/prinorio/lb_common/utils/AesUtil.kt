/*
 * Encrypts a UTF-8 string with AES/ECB/PKCS5Padding under a fixed in-code key and returns the
 * result as one-line Base64, or an empty string if any step throws.
 */
package com.prinorio.lb_common.utils

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AesUtil {
    fun encrypt(str: String): String {
        return try {
            val secretKeySpec = SecretKeySpec("AES_KEY_16_BYTES".toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec)
            // Base64.DEFAULT breaks its output into lines, so the replace calls strip the
            // separators and leave one line.
            Base64.encodeToString(cipher.doFinal(str.toByteArray(charset("utf-8"))), Base64.DEFAULT)
                .replace("\n", "")
                .replace("\t", "")
                .replace("\r", "")

        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
