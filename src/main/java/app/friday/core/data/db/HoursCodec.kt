package app.friday.core.data.db

import kotlin.ranges.coerceIn

/**
 * Codec for the 24-hour usage histogram: 24 hours x 2 bytes (big-endian), stored as one 48-byte BLOB.
 * Each hour's value is its active screen-time in seconds, clamped to 0..3600 so the two-byte slot never
 * overflows (an hour is at most 3600 seconds). Missing hours encode and decode as 0.
 * Pure logic only: no android.*.
 */
object HoursCodec {
    const val HOURS = 24
    private const val BYTES_PER_HOUR = 2
    private const val BYTE_MASK = 0xFF
    private const val BYTE_BITS = 8
    private const val MAX_SECONDS = 3600

    fun encode(seconds: List<Int>): ByteArray {
        val out = ByteArray(HOURS * BYTES_PER_HOUR)
        for (h in 0 until HOURS) {
            // Missing hours become 0 and entries past 24 are ignored. For example, 3600 encodes as
            // bytes 14 and 16, since 14*256+16 = 3600.
            val v = (seconds.getOrElse(h) { 0 }).coerceIn(0, MAX_SECONDS)
            out[h * 2] = (v shr BYTE_BITS).toByte()
            out[h * 2 + 1] = (v and BYTE_MASK).toByte()
        }
        return out
    }

    fun decode(bytes: ByteArray): List<Int> = List(HOURS) { h ->
        val highH = bytes.getOrElse(h * 2) { 0 }.toInt() and BYTE_MASK
        val lowH = bytes.getOrElse(h * 2 + 1) { 0 }.toInt() and BYTE_MASK
        (highH shl BYTE_BITS) or lowH
    }
}
