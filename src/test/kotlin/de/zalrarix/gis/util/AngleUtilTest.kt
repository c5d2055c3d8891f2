/*
 * Checks conversion of degrees, minutes and seconds to decimal degrees and the functions that fold
 * angles into fixed ranges.
 */
package de.zalrarix.gis.util

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class AngleUtilTest {
    @Test
    fun decimalDegrees() {
        assertEquals(10.5, toDecimalDegree(10, 30, 0.0))
        // The sign of the degrees applies to the whole angle, so -10 degrees 30 minutes is -10.5,
        // not -9.5.
        assertEquals(-10.5, toDecimalDegree(-10, 30, 0.0))
        // 51 + 7/60 + 30/3600 = 51.125.
        assertEquals(51.125, toDecimalDegree(51, 7, 30.0))
        // Minutes or seconds of 60 are rejected.
        assertThrows<IllegalArgumentException> { toDecimalDegree(10, 60, 0.0) }
        assertThrows<IllegalArgumentException> { toDecimalDegree(10, 0, 60.0) }
    }

    @Test
    fun normalisation() {
        assertEquals(-170.0, normalizedLongitude(190.0))
        assertEquals(170.0, normalizedLongitude(-190.0))
        // 540 wraps to 180, not -180, as normalizedValue180 below turns -180 into 180.
        assertEquals(180.0, normalizedLongitude(540.0))
        // Latitude reflects at the poles: 100 is 10 past the north pole, giving 80.
        assertEquals(80.0, normalizedLatitude(100.0))
        assertEquals(-80.0, normalizedLatitude(-100.0))
        // 200 degrees goes over the north pole, down to the equator at 180 and 20 degrees past it.
        assertEquals(-20.0, normalizedLatitude(200.0), 1e-12)
        assertEquals(20.0, normalizedLatitude(-200.0), 1e-12)
        assertEquals(-60.0, normalizedLatitude(300.0), 1e-12)
        assertEquals(-170.0, normalizedValue180(190.0))
        assertEquals(180.0, normalizedValue180(-180.0))
        assertEquals(170.0, normalizedValue180(-190.0))
        assertEquals(330.0, normalizedValue360(-30.0))
        assertEquals(10.0, normalizedValue360(370.0))
        // 360 becomes 0, and -30 becomes 330.
        assertEquals(0.0, normalizedValue360(360.0))
        // The longitude moves by 360 to sit near the reference: -170 seen from 170 is 190, while
        // 10 seen from 20 stays 10.
        assertEquals(190.0, normalizeLongitudeRelativeToPoint(-170.0, 170.0))
        assertEquals(-190.0, normalizeLongitudeRelativeToPoint(170.0, -170.0))
        assertEquals(10.0, normalizeLongitudeRelativeToPoint(10.0, 20.0))
    }
}
