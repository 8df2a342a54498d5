package app.friday.core.data.db

import androidx.room.TypeConverter

/**
 * Stores a list of flags (such as the days of a week) as a string of `0`/`1` characters, one per
 * entry, so the order and length survive the round trip.
 */
class BoolListConverters {
    @TypeConverter
    fun fromBools(value: List<Boolean>): String = value.joinToString("") { if (it) "1" else "0" }

    @TypeConverter
    fun toBools(value: String): List<Boolean> = value.map { it == '1' }
}
