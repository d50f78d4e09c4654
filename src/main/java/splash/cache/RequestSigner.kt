/*
 * Every digest byte becomes two hex digits, so the result is always 32 characters; the time is
 * appended in decimal before hashing.
 */
package splash.cache

import java.security.MessageDigest

/**
 * Signs a splash request: the MD5 of app id, secret and time (seconds) joined, as lowercase hex.
 */
object RequestSigner {
    fun sign(appId: String, secret: String, time: Long): String =
        MessageDigest.getInstance("MD5").digest((appId + secret + time).toByteArray())
            .joinToString("") { "%02x".format(it) }
}
