/*
 * Tests the ellipsoid side of the library through GIS.ellipsoidFactory and its WGS84 instance. It
 * covers ellipsoid construction and equality, coordinate normalisation, bounds in longitude and
 * latitude (including bounds that cross the antimeridian), the bounds builder, geodesic and rhumb
 * interpolators, the generators that split a segment into points, and the EGM96 geoid model fed
 * with a synthetic grid. Every test builds its own inputs from the shared factory.
 */
package de.zalrarix.gis.geo

import de.zalrarix.gis.GIS
import de.zalrarix.gis.util.toDecimalDegree
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import kotlin.math.abs

class GeoTest {
    private val factory = GIS.ellipsoidFactory
    private val wgs84 = factory.WGS84

    /**
     * Compares both angles in degrees with one tolerance, 1e-9 by default, and names the
     * coordinate in the failure message.
     */
    private fun assertAt(lonDeg: Double, latDeg: Double, c: GeoCoordinate, eps: Double = 1e-9) {
        assertEquals(lonDeg, c.lonDeg, eps, "lon of $c")
        assertEquals(latDeg, c.latDeg, eps, "lat of $c")
    }

    @Test
    fun ellipsoids() {
        // The semi-minor axis is derived as a · (1 − 1/inverseFlattening): 6378137 −
        // 6378137/298.257223563 ≈ 6356752.314245, checked to a micrometre.
        assertEquals(6378137.0, wgs84.semiMajorAxis)
        assertEquals(298.257223563, wgs84.inverseFlattening)
        assertEquals(6356752.314245, wgs84.semiMinorAxis, 1e-6)
        assertFalse(wgs84.isSphere)

        // An infinite inverse flattening means zero flattening, so b equals a exactly and the
        // ellipsoid counts as a sphere.
        val sphere = factory.createEllipsoid("sphere", 6371000.0, Double.POSITIVE_INFINITY)
        assertTrue(sphere.isSphere)
        assertEquals(6371000.0, sphere.semiMinorAxis)
        assertFalse(wgs84.isCompatibleWith(sphere))

        // Equality and hash code include the name, as the renamed copy shows, while
        // isCompatibleWith looks only at the shape.
        val same = factory.createEllipsoid("WGS84", 6378137.0, 298.257223563)
        assertEquals(wgs84, same)
        assertEquals(wgs84.hashCode(), same.hashCode())
        val renamed = factory.createEllipsoid("renamed", 6378137.0, 298.257223563)
        assertNotEquals(wgs84, renamed)
        assertTrue(wgs84.isCompatibleWith(renamed))

        // A zero semi-major axis and a negative inverse flattening are both refused with
        // IllegalArgumentException.
        assertThrows<IllegalArgumentException> { factory.createEllipsoid("flat", 0.0, 300.0) }
        assertThrows<IllegalArgumentException> { factory.createEllipsoid("flat", 6371000.0, -1.0) }
    }

    @Test
    fun coordinatesAndBounds() {
        // Longitude 190 wraps to 190 − 360 = −170, but a latitude past the pole is not folded back
        // and throws.
        assertAt(-170.0, 10.0, wgs84.createGeoCoordinate(190.0, 10.0))
        assertThrows<RuntimeException> { wgs84.createGeoCoordinate(0.0, 90.5) }

        // createGeoBounds takes the west and south edges, then the width and height in degrees: 10
        // + 20 gives east 30, and 40 + 10 gives north 50.
        val bounds = wgs84.createGeoBounds(10.0, 40.0, 20.0, 10.0)
        assertEquals(30.0, bounds.eastBoundLongitude)
        assertEquals(50.0, bounds.northBoundLatitude)
        assertTrue(bounds.contains(wgs84.createGeoCoordinate(20.0, 45.0)))
        assertFalse(bounds.contains(31.0, 45.0))
        assertFalse(bounds.contains(20.0, 51.0))
        // A box from 25 to 35 sticks out past east 30, so it intersects without being enclosed; a
        // box starting at 31 misses entirely.
        assertTrue(bounds.encloses(wgs84.createGeoBounds(12.0, 41.0, 5.0, 5.0)))
        assertFalse(bounds.encloses(wgs84.createGeoBounds(25.0, 41.0, 10.0, 5.0)))
        assertTrue(bounds intersects wgs84.createGeoBounds(25.0, 41.0, 10.0, 5.0))
        assertFalse(bounds intersects wgs84.createGeoBounds(31.0, 41.0, 10.0, 5.0))
        // A width above 360 degrees cannot be represented and is rejected.
        assertThrows<IllegalArgumentException> { wgs84.createGeoBounds(0.0, 0.0, 361.0, 1.0) }
    }

    @Test
    fun boundsAcrossTheAntimeridian() {
        // West 170 with width 30 covers 170..180 and -180..-160.
        val across = wgs84.createGeoBounds(170.0, 0.0, 30.0, 10.0)
        // The east edge wraps: 170 + 30 − 360 = −160.
        assertEquals(-160.0, across.eastBoundLongitude)
        assertTrue(across.contains(-175.0, 5.0))
        assertTrue(across.contains(180.0, 5.0))
        assertFalse(across.contains(5.0, 5.0))
        assertFalse(across.contains(-150.0, 5.0))
        assertFalse(across intersects wgs84.createGeoBounds(0.0, 0.0, 10.0, 10.0))
        // The box −165..−155 overlaps the wrapped part −180..−160, and 175..−175 lies wholly
        // inside.
        assertTrue(across intersects wgs84.createGeoBounds(-165.0, 0.0, 10.0, 10.0))
        assertTrue(across.encloses(wgs84.createGeoBounds(175.0, 1.0, 10.0, 5.0)))
    }

    @Test
    fun boundsBuilder() {
        // An empty builder is undefined, reports NaN as its width and contains no point.
        val builder = factory.createGeoBoundsBuilder(wgs84)
        assertFalse(builder.isDefined)
        assertTrue(builder.widthDeg.isNaN())
        assertFalse(builder.containsCoordinate(0.0, 0.0))

        // Adding 170 and then −170 spans 20 degrees across the antimeridian rather than 340
        // degrees the other way round, which gives west 170, east −170 and a centre of 170 + 10 =
        // 180.
        builder.addCoordinate(170.0, 10.0)
        builder.addCoordinate(wgs84.createGeoCoordinate(-170.0, 20.0))
        assertEquals(20.0, builder.widthDeg)
        assertEquals(10.0, builder.heightDeg)
        assertEquals(170.0, builder.westBoundLongitude)
        assertEquals(-170.0, builder.eastBoundLongitude)
        assertAt(180.0, 15.0, builder.centerPoint)
        assertTrue(builder.containsCoordinate(-175.0, 15.0))
        assertFalse(builder.containsCoordinate(160.0, 15.0))

        // The bounds built from it are anchored at the south-west corner (lon 170, lat 10) and
        // keep the wrap.
        val bounds = builder.toGeoBounds()
        assertAt(170.0, 10.0, bounds.refPoint)
        assertEquals(20.0, bounds.widthDeg)
        assertTrue(bounds.contains(-175.0, 15.0))

        builder.reset()
        assertFalse(builder.isDefined)

        // This ellipsoid has the WGS84 axes and would pass isCompatibleWith, yet coordinates from
        // it and from WGS84 cannot share one builder.
        val other = factory.createEllipsoid("other", 6378137.0, 298.257223563)
        assertThrows<IllegalArgumentException> {
            factory.createGeoBoundsBuilder(wgs84.createGeoCoordinate(0.0, 0.0), other.createGeoCoordinate(1.0, 1.0))
        }
    }

    @Test
    fun geodesicLine() {
        val berlin = wgs84.createGeoCoordinate(13.4, 52.5)
        val paris = wgs84.createGeoCoordinate(2.35, 48.86)
        // Fractions run from 0 at Berlin to 1 at Paris; 1.5 lies outside that range and throws.
        val line = wgs84.getGeoLineInterpolator(berlin, paris, GeoLineType.GEODESIC)
        assertEquals(878450.0, line.distanceMeters, 10.0)
        // The spherical initial bearing is -113.2 degrees; the ellipsoid moves it by less than 0.3.
        val azimuth = line.getAzimuthDegAt(0.0)
        assertEquals(-113.2, azimuth, 0.3)
        assertAt(13.4, 52.5, line.getLocationAt(0.0))
        assertAt(2.35, 48.86, line.getLocationAt(1.0))
        assertThrows<RuntimeException> { line.getLocationAt(1.5) }

        // The navigator gives exactly the same distance as the ellipsoid's interpolator. Starting
        // from Berlin with the start azimuth and that distance lands back on Paris within 1e-9
        // degrees.
        assertEquals(line.distanceMeters, GIS.navigator.geodesicLine(berlin, paris).distanceMeters)
        assertAt(2.35, 48.86, GIS.navigator.geodesicPoint(berlin, azimuth, line.distanceMeters))
    }

    @Test
    fun rhumbLine() {
        val dover = wgs84.createGeoCoordinate(toDecimalDegree(1, 20, 17.0), toDecimalDegree(51, 7, 32.0))
        val calais = wgs84.createGeoCoordinate(toDecimalDegree(1, 51, 9.0), toDecimalDegree(50, 57, 48.0))
        // The cast holds because the RHUMB type yields a RhumbLineInterpolator, whose fixed
        // rhumbAzimuthDeg equals the azimuth at any fraction.
        val line = wgs84.getGeoLineInterpolator(dover, calais, GeoLineType.RHUMB) as RhumbLineInterpolator
        assertEquals(40235.0, line.distanceMeters, 0.5)
        assertEquals(116.6362, line.rhumbAzimuthDeg, 1e-4)
        assertEquals(line.rhumbAzimuthDeg, line.getAzimuthDegAt(0.5))
        // Latitude runs linearly with the distance along a rhumb line.
        assertEquals((dover.latDeg + calais.latDeg) / 2, line.getLocationAt(0.5).latDeg, 1e-9)
        // Travelling from Dover along the rhumb azimuth for the line's distance reproduces Calais,
        // so rhumbPoint and the interpolator agree.
        assertAt(calais.lonDeg, calais.latDeg, GIS.navigator.rhumbPoint(dover, line.rhumbAzimuthDeg, line.distanceMeters))

        // 170E to 170W on the equator goes east across the antimeridian: 20 degrees of arc.
        val across = GIS.navigator.rhumbLine(wgs84.createGeoCoordinate(170.0, 0.0), wgs84.createGeoCoordinate(-170.0, 0.0))
        // The equatorial distance matches an arc on the mean radius (2a + b)/3 ≈ 6371008.77 m,
        // about 2223901 m for 20 degrees, not an arc on the equatorial radius a.
        val meanRadius = (2 * wgs84.semiMajorAxis + wgs84.semiMinorAxis) / 3
        assertEquals(90.0, across.rhumbAzimuthDeg)
        assertEquals(Math.toRadians(20.0) * meanRadius, across.distanceMeters, 1e-6)
        // The midpoint lies on the antimeridian and may be reported as 180 or −180, hence the
        // absolute value.
        assertEquals(180.0, abs(across.getLocationAt(0.5).lonDeg), 1e-9)
    }

    @Test
    fun lineGenerators() {
        for (type in GeoLineType.values()) {
            // MERIDIAN needs one shared longitude and PARALLEL one shared latitude, so those types
            // get matching ends; every other type gets a diagonal.
            val (from, to) = when (type) {
                GeoLineType.MERIDIAN -> wgs84.createGeoCoordinate(10.0, 0.0) to wgs84.createGeoCoordinate(10.0, 60.0)
                GeoLineType.PARALLEL -> wgs84.createGeoCoordinate(0.0, 50.0) to wgs84.createGeoCoordinate(60.0, 50.0)
                else -> wgs84.createGeoCoordinate(0.0, 0.0) to wgs84.createGeoCoordinate(60.0, 50.0)
            }
            val generator = factory.getGeoLineGenerator(wgs84, type)
            val fine = mutableListOf<GeoCoordinate>()
            // With 6 as the sixth argument the test allows at most 2^6 + 1 = 65 points, and the
            // first and last points must be the given ends.
            generator.addLineSegment(from, to, 1000.0, 6, fine, false)
            assertAt(from.lonDeg, from.latDeg, fine.first())
            assertAt(to.lonDeg, to.latDeg, fine.last())
            assertTrue(fine.size <= 65, "$type: ${fine.size} points")
            // The list already holds the start, and the final true keeps it from being added
            // again, so the second entry is a new point.
            val coarse = mutableListOf(from)
            generator.addLineSegment(from.lonDeg, from.latDeg, to.lonDeg, to.latDeg, 100000.0, 6, coarse, true)
            assertNotEquals(coarse[0], coarse[1])
            assertAt(to.lonDeg, to.latDeg, coarse.last())
            // A 100 km limit still splits the curved types, but into fewer points than the 1 km
            // limit; every other type adds only its two ends.
            if (type == GeoLineType.GEODESIC || type == GeoLineType.RHUMB) {
                assertTrue(coarse.size in 3 until fine.size, "$type: ${coarse.size} of ${fine.size}")
            } else {
                assertEquals(2, fine.size)
            }
        }
        val list = mutableListOf<GeoCoordinate>()
        // A meridian segment whose longitudes differ, or a parallel segment whose latitudes
        // differ, throws.
        assertThrows<RuntimeException> { factory.getGeoLineGenerator(wgs84, GeoLineType.MERIDIAN).addLineSegment(0.0, 0.0, 1.0, 10.0, 1.0, 3, list, false) }
        assertThrows<RuntimeException> { factory.getGeoLineGenerator(wgs84, GeoLineType.PARALLEL).addLineSegment(0.0, 0.0, 10.0, 1.0, 1.0, 3, list, false) }
    }

    @Test
    fun interpolatedLineGenerator() {
        val from = wgs84.createGeoCoordinate(0.0, 0.0)
        val to = wgs84.createGeoCoordinate(90.0, 60.0)
        // This generator is tied to one interpolator. With a 1 m limit and the argument 3 it
        // yields 2^3 + 1 = 9 points, and it refuses a segment that starts anywhere other than that
        // interpolator's start.
        val generator = factory.createGeoLineGenerator(wgs84.getGeoLineInterpolator(from, to, GeoLineType.GEODESIC))
        val points = mutableListOf<GeoCoordinate>()
        generator.addLineSegment(from, to, 1.0, 3, points, false)
        assertEquals(9, points.size)
        assertAt(0.0, 0.0, points.first())
        assertAt(90.0, 60.0, points.last())
        assertThrows<IllegalArgumentException> { generator.addLineSegment(1.0, 0.0, 90.0, 60.0, 1.0, 3, points, false) }
    }

    @Test
    fun egm96GeoidHeights() {
        val models = GIS.geoidHeightModelFactory
        // Only EGM96 is known, and a buffer that holds one row of 1440 two-byte posts instead of
        // all 721 rows is refused.
        assertThrows<IllegalArgumentException> { models.getGeoidHeightModel("EGM2008") }
        assertThrows<RuntimeException> { models.getGeoidHeightModel("EGM96", ByteArray(1440 * 2)) }

        // Post (row, col) holds 10 * row - col centimetres, big-endian.
        val grid = ByteArray(721 * 1440 * 2)
        // The grid has 721 rows of 1440 posts spaced 0.25 degrees apart, with row 0 at latitude 90
        // and column 0 at longitude 0, as the lookups below confirm.
        for (row in 0 until 721) for (col in 0 until 1440) {
            val value = 10 * row - col
            // Negative values such as −25 are stored in two's complement, high byte first (from
            // shr 8), then the low byte.
            grid[2 * (row * 1440 + col)] = (value shr 8).toByte()
            grid[2 * (row * 1440 + col) + 1] = value.toByte()
        }
        val model = models.getGeoidHeightModel("EGM96", grid)
        assertEquals("EGM96", model.reference)
        fun height(lonDeg: Double, latDeg: Double) = model.getGeoidHeightAboveEllipsoidMeters(wgs84.createGeoCoordinate(lonDeg, latDeg))
        assertEquals(-0.25, height(25.0 / 4, 90.0), 1e-12)        // row 0, col 25
        assertEquals(0.09, height(0.25, 89.75), 1e-12)            // row 1, col 1
        // A point between posts is interpolated bilinearly: (0 − 1 + 10 + 9)/4 = 4.5 cm.
        assertEquals(0.045, height(0.125, 89.875), 1e-12)          // mean of 0, -1, 10 and 9
        // Longitude −0.125 lies between column 1439 (at −0.25, holding −1439 cm) and column 0
        // (holding 0 cm), so the mean of −719.5 cm reaches across the wrap.
        assertEquals(-7.195, height(-0.125, 90.0), 1e-12)         // cols 1439 and 0 of row 0
        assertEquals(71.99, height(0.25, -90.0), 1e-12)           // row 720, col 1
        val location = wgs84.createGeoCoordinate(0.25, 89.75)
        // Here the geoid lies 0.09 m above the ellipsoid. So 100 m above the ellipsoid is 99.91 m
        // above the geoid, and 100 m above the geoid is 100.09 m above the ellipsoid.
        assertEquals(99.91, model.toHeightAboveGeoidMeters(location, 100.0), 1e-12)
        assertEquals(100.09, model.toHeightAboveEllipsoidMeters(location, 100.0), 1e-12)
    }
}
