/*
 * Converts degree-minute-second values to decimal degrees and normalizes latitudes, longitudes and
 * general angles into fixed ranges, with normalizedLatitude built on normalizedValue180.
 */
package de.zalrarix.gis.util

import kotlin.math.abs

fun toDecimalDegree(deg: Int, min: Int, sec: Double): Double {
    require(min in 0..59) { "Min out of range: $min" }
    require(sec >= 0.0 && sec < 60.0) { "Sec out of range: $sec" }
    // The sign of deg applies to the whole value, so -12°30'0" gives -12.5.
    val sign = if (deg >= 0) 1 else -1
    return sign * (abs(deg) + min / 60.0 + sec / 3600.0)
}

fun normalizedLatitude(latDeg: Double): Double {
    // The angle is brought into (-180, 180] first, then folded across the pole. For example, 100
    // gives 80, -100 gives -80 and 200 gives -20.
    return normalizedValue180(latDeg).let {
        when {
            it > 90 -> 180 - it
            it < -90 -> -180 - it
            else -> it
        }
    }
}

fun normalizedLongitude(lonDeg: Double): Double {
    // rem keeps the sign of lonDeg, so -190 stays -190 here and is folded to 170 below.
    return lonDeg.rem(360).let {
        when {
            it > 180 -> it - 360
            it < -180 -> 360 + it
            else -> it
        }
    }
}

fun normalizedValue180(angleDeg: Double): Double {
    return when {
        angleDeg <= -180 || angleDeg > 180 -> {
            // IEEEremainder yields a value in [-180, 180]; for 190 it gives 10, so the result is
            // -170.
            val angleMod360 = IEEEremainder(angleDeg + 180, 360.0)
            if (angleMod360 <= 0.0) angleMod360 + 180 else -180 + angleMod360
        }
        else -> angleDeg
    }
}

fun normalizedValue360(angleDeg: Double): Double {
    return when {
        angleDeg < 0 || angleDeg >= 360 -> {
            val angleMod360 = IEEEremainder(angleDeg, 360.0)
            // For -90 the remainder is -90, which becomes 270.
            if (angleMod360 < 0) angleMod360 + 360 else angleMod360
        }
        else -> angleDeg
    }
}

fun normalizeLongitudeRelativeToPoint(lonDeg: Double, refLonDeg: Double): Double {
    val longitudeDiffLimit = 180.0
    return when {
        abs(lonDeg - refLonDeg) <= longitudeDiffLimit -> lonDeg
        // Only one 360° shift is applied, so -170 relative to 170 gives 190.
        lonDeg < refLonDeg -> lonDeg + 2 * longitudeDiffLimit
        else -> lonDeg - 2 * longitudeDiffLimit
    }
}
